/*
 * Covers the run-configuration tasks, the .ipr update tasks and the task order that -Pmaven=true
 * sets up. Each test builds a fixture, sometimes prepares or edits files, runs tasks and parses
 * the resulting XML. The Subversion server starts once before the tests, so that checkoutRunConfig
 * and the checkout inside updateProject can fetch from it. Several tests run ideaProject first,
 * because the update tasks change an existing fixture.ipr.
 */
package ch.abacus.plugin.abaidea

import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The run-configuration tasks, the .ipr update tasks and the task order that -Pmaven=true sets up. */
class RunConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @BeforeClass
    static void startServer() {
        GradleBuild.shell('stubs/svn-server/start')
    }

    static List<String> envNames(File runXml) {
        // find returns null when the file has no Application configuration, and the next property
        // access then throws.
        new XmlParser().parse(runXml).configuration.find { it.@type == 'Application' }.envs.env*.@name
    }

    @Test
    void checkoutRunConfigCreatesTheDefaultOnlyOnce() {
        def build = new GradleBuild(tmp.root)
        build.succeed('-Pmaven=true', '-PrunConfigs=default,GL', 'checkoutRunConfig')
        assert envNames(new File(build.dir, 'runconfigs/GL/GL.run.xml')).contains('ABACUS_ROOT')
        def chooser = new File(build.dir, 'runconfigs/default/mandantchooser.run.xml')
        def config = new XmlParser().parse(chooser).configuration[0]
        // The default chooser is expected to carry 13 environment entries.
        assert config.@name == 'Abacus Mandant Chooser' && config.envs.env.size() == 13
        assert config.option.find { it.@name == 'MAIN_CLASS_NAME' }.@value == 'ch.abacus.atk.mandantchooser.MandantChooser'
        // Overwriting the chooser with a marker makes any rewrite by the second run detectable.
        chooser.text = '<component/>'
        def out = build.succeed('-Pmaven=true', '-PrunConfigs=default', 'checkoutRunConfig')
        assert out.contains('Mandantchooser run config found') && chooser.text == '<component/>'
    }

    @Test
    void extendRunConfigAddsTheEnvironment() {
        def build = new GradleBuild(tmp.root)
        // The file sits two levels below runconfigs/local, so extendRunConfig is expected to
        // search subfolders.
        def runXml = new File(build.dir, 'runconfigs/local/sub/app.run.xml')
        runXml.parentFile.mkdirs()
        runXml.text = '<component name="ProjectRunConfigurationManager"><configuration type="Remote" factoryName="Remote"/></component>'
        build.succeed('-Pmaven=true', '-PrunConfigs=local', 'extendRunConfig')
        def names = envNames(runXml)
        assert names.size() == 13 && names.containsAll(['ABACUS_ROOT', 'PATH', 'LD_LIBRARY_PATH'])
    }

    static Node component(GradleBuild build, String name) {
        build.xml('fixture.ipr').component.find { it.@name == name } as Node
    }

    @Test
    void updateInspectionsReplacesTheProfile() {
        def build = new GradleBuild(tmp.root)
        build.succeed('ideaProject')
        def ipr = new File(build.dir, 'fixture.ipr')
        // Both the profile name and the USE_PROJECT_PROFILE flag are altered, so the task has to
        // restore both.
        ipr.text = ipr.text.replace('Project Default', 'Edited').replace('name="USE_PROJECT_PROFILE" value="true"', 'name="USE_PROJECT_PROFILE" value="false"')
        build.succeed('-Pmaven=true', '-Pdebug', 'updateInspections')
        def manager = component(build, 'InspectionProjectProfileManager')
        assert manager.option.find { it.@name == 'USE_PROJECT_PROFILE' }.@value == 'true'
        // Exactly one profile must remain, and its first option is the name 'Project Default'.
        assert manager.profile.size() == 1 && manager.profile[0].option[0].@value == 'Project Default'
    }

    @Test
    void updateCodeStyleHonoursCodestyles() {
        def build = new GradleBuild(tmp.root)
        build.succeed('ideaProject')
        build.succeed('-Pmaven=true', '-Pcodestyles=abacus', 'updateCodeStyle')
        def configuration = component(build, 'ProjectCodeStyleConfiguration')
        assert configuration.option.find { it.@name == 'USE_PER_PROJECT_SETTINGS' }.@value == 'true'
        assert configuration.code_scheme.size() == 1
    }

    @Test
    void updateProjectRunsCheckoutMavenAndRunConfigsInOrder() {
        def build = MavenTest.fixture(tmp.root)
        def out = build.succeed('-Pmaven=true', '-Pprojects=GL', 'updateProject')
        def order = [':checkoutSource', ':checkout', ':pom', ':mavenDependency', ':updateProject', ':checkoutRunConfig', ':extendRunConfig']
        // Appending a newline stops ':checkout' from matching inside ':checkoutSource'. If the
        // first position is at least 0 and the list equals its sorted copy, every later position
        // is also at least 0, so all tasks ran in order. sort(false) returns a copy and leaves
        // positions unchanged.
        def positions = order.collect { out.indexOf(it + '\n') }
        assert positions[0] >= 0 && positions == positions.sort(false)
        assert new File(build.dir, 'runconfigs/default/mandantchooser.run.xml').isFile()
    }

    @Test
    void ideaWithMavenCleansFirst() {
        def build = new GradleBuild(tmp.root)
        // A stale component that a merging ideaProject would keep; with -Pmaven=true,
        // cleanIdeaProject runs first, so it must be gone.
        new File(build.dir, 'fixture.ipr').text = '<project version="4"><component name="Stale"/></project>'
        def out = build.succeed('-Pmaven=true', 'idea')
        assert out.indexOf(':cleanIdeaProject') < out.indexOf(':ideaProject')
        assert !component(build, 'Stale') && component(build, 'Encoding')
    }
}
