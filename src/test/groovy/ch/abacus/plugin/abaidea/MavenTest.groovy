/*
 * Exercises the Maven tasks on a fixture whose aggregate pom.xml lists a runner module that
 * depends on junit. Before any test, mvn installs the clean plugin from the stubs folder into the
 * local repository. The tests then read the regenerated pom's module list or inspect
 * ~/.m2/repository directly. They therefore rely on, and change, the real local repository of the
 * user running them.
 */
package ch.abacus.plugin.abaidea

import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The Maven tasks: aggregate pom, mavenClean with the stand-in of stubs/abaclean-maven-plugin, mavenDependency. */
class MavenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * Tests create and delete files here, in the same repository that mvn uses.
     */
    static final File REPOSITORY = new File(System.getProperty('user.home'), '.m2/repository')

    @BeforeClass
    static void installCleanPlugin() {
        GradleBuild.shell('mvn', '-B', '-q', '-f', 'stubs/abaclean-maven-plugin/pom.xml', 'install')
    }

    /**
     * Builds a minimal POM in the Maven 4.0.0 namespace, with body pasted after the version; an
     * empty body gives a bare artifact.
     */
    static String pom(String artifact, String body) {
        """<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>ch.abacus</groupId><artifactId>${artifact}</artifactId><version>1.0</version>${body}</project>"""
    }

    static GradleBuild fixture(File dir) {
        def build = new GradleBuild(dir)
        new File(build.dir, 'pom.xml').text = pom('aggregate', '<packaging>pom</packaging><modules><module>runner</module></modules>')
        new File(build.dir, 'runner').mkdir()
        new File(build.dir, 'runner/pom.xml').text = pom('runner',
                '<dependencies><dependency><groupId>junit</groupId><artifactId>junit</artifactId><version>4.13.2</version></dependency></dependencies>')
        build
    }

    static List modules(GradleBuild build) {
        // POM elements carry a namespace, so they are matched by localPart rather than by plain
        // name.
        build.xml('pom.xml').'**'.findAll { it.name().localPart == 'module' }*.text()
    }

    @Test
    void pomListsTheProjectsAndTheRunner() {
        def build = fixture(tmp.root)
        build.succeed('-Pmaven=true', '-Pprojects=GL,atkbase,bou,adre_web', 'pom')
        // The projects keep the order they were given, mapped to their repository folders, and the
        // existing runner module comes last.
        assert modules(build) == ['GL/java', 'abajava/atkbase', 'orde/bou', 'adre/java/adre_web', 'runner']
    }

    @Test
    void pomForLohnUsesTheProjectsFolder() {
        def build = fixture(tmp.root)
        build.succeed('-Pmaven=true', '-Pteam=lohn', '-Pprojects=GL,atkbase', 'pom')
        assert modules(build) == ['projects/GL', 'projects/atkbase', 'runner']
    }

    @Test
    void mavenCleanRemovesTheInstalledAbacusArtifacts() {
        // A fake installed artifact; mavenClean is expected to remove its whole fixture folder
        // while keeping the plugin under ch/abacus/maven.
        def installed = new File(REPOSITORY, 'ch/abacus/fixture/1.0')
        installed.mkdirs()
        new File(installed, 'fixture-1.0.pom').text = pom('fixture', '')
        def out = fixture(tmp.root).succeed('-Pmaven=true', '-Pprojects=GL', 'mavenClean')
        assert out.contains('Removed') && !installed.parentFile.exists()
        assert new File(REPOSITORY, 'ch/abacus/maven/abaclean-maven-plugin').isDirectory()
    }

    @Test
    void mavenDependencyFetchesTheSourcesOfTheAggregate() {
        def build = fixture(tmp.root)
        // The generated pom lists GL/java as a module, so that folder needs a pom.xml for the
        // Maven reactor to load it.
        new File(build.dir, 'GL/java').mkdirs()
        new File(build.dir, 'GL/java/pom.xml').text = pom('GL', '')
        def sources = new File(REPOSITORY, 'junit/junit/4.13.2/junit-4.13.2-sources.jar')
        // Deleting the jar first means its presence afterwards shows that mavenDependency fetched
        // it.
        sources.delete()
        def out = build.succeed('-Pmaven=true', '-Pprojects=GL', 'mavenDependency')
        // Since ':pom' appears before ':mavenDependency' in the log, the pom is regenerated before
        // Maven runs, and Reactor Summary shows a multi-module Maven build.
        assert out.indexOf(':pom') < out.indexOf(':mavenDependency') && out.contains('Reactor Summary')
        assert sources.isFile()
    }
}
