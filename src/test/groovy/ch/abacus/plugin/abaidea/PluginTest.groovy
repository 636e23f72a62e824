/*
 * Checks what applying the plugin does to the fixture's subprojects. A show task prints selected
 * settings of :core, and the test matches the printed lines. A second test runs without
 * ABACUS_ROOT and expects the build to fail with the plugin's message.
 */
package ch.abacus.plugin.abaidea

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * Triple single quotes keep each ${...} unexpanded here, so Gradle evaluates them inside the
     * fixture build.
     */
    static final String SHOW = '''task show { doLast {
    def p = project(':core')
    println "ext=${project.aba.getClass().name}"
    println "group=${p.group} version=${p.version} source=${p.sourceCompatibility}"
    println "jvmArgs=${p.test.allJvmArgs.findAll { it.contains('library') }} forks=${p.test.maxParallelForks}"
    println "itest=${p.sourceSets.integrationTest.java.srcDirs*.path.any { it.endsWith('src/integrationTest/java') }}"
    println "extends=${p.configurations.integrationTestCompile.extendsFrom*.name.sort()}"
    println "testDirs=${['src/integrationTest/java', 'src/integrationTest/resources', 'publ_unit/src/test/java'].every { p.idea.module.testSourceDirs.contains(p.file(it)) }}"
    println "scope=${p.idea.module.scopes.TEST.plus*.name.contains('integrationTestCompile')}"
} }'''

    @Test
    void applyingSetsUpSubprojects() {
        def build = new GradleBuild(tmp.root, SHOW)
        // -q hides Gradle's own log lines, so the output is mostly the println lines.
        def out = build.succeed('-q', 'show')
        assert out.contains('ext=ch.abacus.plugin.abaidea.AbaInfos')
        assert out.contains('group=ch.abacus version=trunk-LOCAL source=1.8')
        // The library path is df under ABACUS_ROOT, that is, under the build's temporary abacus
        // folder.
        assert out.contains("jvmArgs=[-Djava.library.path=${build.abacusRoot.absolutePath}/df] forks=4")
        assert out.contains('itest=true')
        assert out.contains('extends=[compile, testCompile]')
        assert out.contains('testDirs=true')
        assert out.contains('scope=true')
    }

    @Test
    void withoutInstallationTheBuildFails() {
        // With withRoot false, run removes ABACUS_ROOT from the child environment even when the
        // test JVM has it set.
        def result = new GradleBuild(tmp.root).run(['tasks'], false)
        assert result.exit != 0
        assert result.output.contains('Failed to find abac home dir. Use ABACUS_ROOT env variable to set.')
    }
}
