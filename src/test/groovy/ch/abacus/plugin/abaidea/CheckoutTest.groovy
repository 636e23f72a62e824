/*
 * Runs the plugin's checkout tasks in real Gradle builds against a local Subversion server, which
 * is started once for the class, each test in a fresh temporary folder. The checkout helper sets
 * aba.version in the fixture build script and runs the given tasks with -Pmaven=true. The
 * checkedOut helper then asserts that each expected file exists relative to the build folder. The
 * expected paths record how project names map to repository folders: atkbase lands under abajava,
 * bou under orde and adre_web under adre/java.
 */
package ch.abacus.plugin.abaidea

import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The checkout tasks against the Subversion stand-in of stubs/svn-server. */
class CheckoutTest {
    /**
     * A new root per test keeps one test's checkouts out of another's assertions.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * This runs once before any test, and the shell helper asserts exit code 0, so a failing start
     * script fails the whole class with the script output as the message.
     */
    @BeforeClass
    static void startServer() {
        GradleBuild.shell('stubs/svn-server/start')
    }

    GradleBuild checkout(String version, String... args) {
        // The extra line comes after the fixture's own aba block, so it overrides the default
        // version 'trunk'.
        def build = new GradleBuild(tmp.root, "aba.version = '${version}'")
        build.succeed(['-Pmaven=true'] + (args as List) as String[])
        build
    }

    static void checkedOut(GradleBuild build, String... files) {
        // The assert message is the relative path, so a failure names the file that is missing.
        files.each { assert new File(build.dir, it).isFile(): it }
    }

    @Test
    void checkoutSourceSkipsBlankNames() {
        // The blank entry between commas must be skipped; under the name/java layout seen for GL,
        // a blank name would leave a bare java folder, which the last assertion rules out.
        def build = checkout('trunk', '-Pprojects=GL, ,atkbase,bou,adre_web,publapps/lo', 'checkoutSource')
        checkedOut(build, 'GL/java/pom.xml', 'abajava/atkbase/pom.xml', 'orde/bou/pom.xml',
                'adre/java/adre_web/pom.xml', 'publapps/lo/java/pom.xml')
        assert !new File(build.dir, 'java').exists()
    }

    @Test
    void checkoutPrlAndPrlxOfALegacyBranch() {
        // On this legacy branch, prl and prlx files are expected under abazent.
        def build = checkout('v2018_00_r1', '-PprlProjects=lo', 'checkoutPrl', 'checkoutPrlx')
        checkedOut(build, 'abazent/prl/lo/lo.prl', 'abazent/prlx/lo/lo.prlx')
    }

    @Test
    void checkoutAdxOfABranch() {
        checkedOut(checkout('v2019_00_r1', '-PadxProjects=lo', 'checkoutAdx'), 'abajava/adx/lo/lo.adx')
    }

    @Test
    void checkoutResource() {
        checkedOut(checkout('trunk', '-PresourceProjects=images', 'checkoutResource'), 'abamaster/images/images.txt')
    }

    @Test
    void abalinguaConfig() {
        checkedOut(checkout('trunk', '-PabalinguaConfig=yes', 'abalinguaConfig'), 'abalingua/config/abalingua.properties')
    }

    @Test
    void lohnCheckoutsGoUnderTheirOwnFolders() {
        // Team lohn drops the usual layout: sources go to projects/GL with no java level, and prl
        // goes straight under prl.
        def build = checkout('trunk', '-Pteam=lohn', '-Pprojects=GL', '-PprlProjects=lo', 'checkoutSource', 'checkoutPrl')
        checkedOut(build, 'projects/GL/pom.xml', 'prl/lo/lo.prl')
    }

    @Test
    void combinedCheckoutUpdatesTheSvnRoots() {
        def build = new GradleBuild(tmp.root)
        // ideaProject runs first so that fixture.ipr exists for the checkout to update its VCS
        // mappings.
        build.succeed('ideaProject')
        build.succeed('-Pmaven=true', '-Pprojects=GL', '-PresourceProjects=images', '-PabalinguaConfig=yes',
                '-PupdateSvnRootOnCheckout=true', 'checkout')
        checkedOut(build, 'GL/java/pom.xml', 'abamaster/images/images.txt', 'abalingua/config/abalingua.properties')
        def mappings = build.xml('fixture.ipr').component.find { it.@name == 'VcsDirectoryMappings' }.mapping*.@directory
        // The mapping order follows the checkout order: source, then resource, then the abalingua
        // config.
        assert mappings == ['$PROJECT_DIR$/GL/java', '$PROJECT_DIR$/abamaster/images', '$PROJECT_DIR$/abalingua/config']
    }

    @Test
    void aMissingProjectFailsInSvnButNotTheBuild() {
        // A project that Subversion lacks leaves an empty nosuch/java folder, yet the build
        // succeeds and GL, listed after it, is still checked out.
        def build = checkout('trunk', '-Pprojects=nosuch,GL', 'checkoutSource')
        assert new File(build.dir, 'nosuch/java').list() == [] as String[]
        checkedOut(build, 'GL/java/pom.xml')
    }
}
