/*
 * Test helper: a small multi-project fixture (subprojects core and app) that applies the plug-in
 * from the compiled classes and runs real Gradle on it, with ABACUS_ROOT at a temporary folder.
 */
package ch.abacus.plugin.abaidea

class GradleBuild {
    final File dir
    final File abacusRoot

    GradleBuild(File dir, String extra = '') {
        this.dir = dir
        abacusRoot = new File(dir, 'abacus')
        abacusRoot.mkdirs()
        def classes = new File(System.getProperty('plugin.classes', 'target/classes')).absolutePath
        new File(dir, 'settings.gradle').text = "rootProject.name = 'fixture'\ninclude 'core', 'app'\n"
        new File(dir, 'build.gradle').text = """buildscript { dependencies { classpath files('${classes}') } }
apply plugin: ch.abacus.plugin.abaidea.IdeaCustomization
aba { version = 'trunk'; jdkVersion = '1.8' }
${extra}
"""
    }

    /** Runs gradle with the given arguments; returns the exit code and the joined output. */
    Map run(List<String> args, boolean withRoot = true) {
        def builder = new ProcessBuilder(['gradle', '--no-daemon', '--stacktrace'] + args).directory(dir).redirectErrorStream(true)
        builder.environment().remove('ABACUS_ROOT')
        if (withRoot) {
            builder.environment().put('ABACUS_ROOT', abacusRoot.absolutePath)
        }
        def proc = builder.redirectInput(ProcessBuilder.Redirect.from(new File('/dev/null'))).start()
        def output = proc.inputStream.text
        [exit: proc.waitFor(), output: output]
    }

    /** Runs gradle and fails the test when the build fails. */
    String succeed(String... args) {
        def result = run(args as List)
        assert result.exit == 0: result.output
        result.output
    }

    Node xml(String name) {
        new XmlParser().parse(new File(dir, name))
    }

    static void shell(String... cmd) {
        def proc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(new File('/dev/null')).start()
        def output = proc.inputStream.text
        assert proc.waitFor() == 0: output
    }
}
