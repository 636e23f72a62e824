/*
 * Checks the IDEA files the plugin writes by running ideaProject, ideaModule or ideaWorkspace on
 * the fixture build and parsing the generated fixture.ipr, .iml and .iws with XmlParser. Two
 * static helpers find a named component and read a named option's value, and each test asserts
 * specific components, attributes and counts. Some tests run generation twice, or pass unknown
 * codestyle or inspection names. They check that repeated runs keep a single copy of an element
 * and that unknown names fall back to the default.
 */
package ch.abacus.plugin.abaidea

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class IdeaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    /**
     * find returns the first matching child or null; the cast lets callers keep navigating with
     * GPath.
     */
    static Node component(Node root, String name) {
        root.component.find { it.@name == name } as Node
    }

    /**
     * Safe navigation makes a missing option yield null instead of throwing, so tests can compare
     * against null or a value directly.
     */
    static String option(Node parent, String name) {
        parent.option.find { it.@name == name }?.@value
    }

    @Test
    void iprHoldsTheProjectSettings() {
        def build = new GradleBuild(tmp.root)
        // An output folder of /out is expected to become /out/fixture, the folder joined with the
        // root project name.
        build.succeed('ideaProject', '-Pmaven=true', '-Pprojects=GL,atkbase', '-PprlProjects=lo', '-Paba.idea.out=/out')
        def ipr = build.xml('fixture.ipr')
        assert component(ipr, 'Encoding').file.find { it.@url == 'PROJECT' }.@charset == 'ISO-8859-1'
        def codeStyle = component(ipr, 'ProjectCodeStyleSettingsManager')
        assert option(codeStyle, 'USE_PER_PROJECT_SETTINGS') == 'true'
        // This option is checked for nested content, not for a value attribute.
        assert codeStyle.option.find { it.@name == 'PER_PROJECT_SETTINGS' }.value
        def inspections = component(ipr, 'InspectionProjectProfileManager')
        assert option(inspections, 'USE_PROJECT_PROFILE') == 'true' && inspections.profile.size() == 1
        assert component(ipr, 'ProjectRootManager').output[0].@url == '/out/fixture'
        def compiler = component(ipr, 'CompilerConfiguration')
        // A missing bytecodeTargetLevel gives an empty NodeList, which is false in Groovy truth.
        assert !compiler.bytecodeTargetLevel && compiler.addNotNullAssertions[0].@enabled == 'false'
        assert component(ipr, 'IssueNavigationConfiguration').'**'.find { it.@name == 'issueRegexp' }
        assert component(ipr, 'MavenProjectsManager').'**'.find { it.@value == '$PROJECT_DIR$/pom.xml' }
        assert option(component(ipr, 'NullableNotNullManager'), 'myDefaultNotNull') == 'javax.annotation.Nonnull'
        def root = component(ipr, 'ProjectRootManager')
        // The fixture's jdkVersion '1.8' is expected as both the JDK name and the language level
        // JDK_1_8.
        assert root.'@project-jdk-name' == '1.8' && root.@languageLevel == 'JDK_1_8'
        // All mappings use svn even with -Pmaven=true: the source projects come first, then a prl
        // and a prlx folder for each prl project.
        assert component(ipr, 'VcsDirectoryMappings').mapping.collect { "${it.@directory} ${it.@vcs}" } == [
                '$PROJECT_DIR$/GL/java svn', '$PROJECT_DIR$/abajava/atkbase svn',
                '$PROJECT_DIR$/abazent/prl/lo svn', '$PROJECT_DIR$/abazent/prlx/lo svn']
    }

    @Test
    void aSecondRunReplacesTheIssueNavigationAndCodeScheme() {
        def build = new GradleBuild(tmp.root)
        // The second run starts from the .ipr the first run left behind, so the counts of 1 below
        // show these elements are replaced, not appended.
        2.times { build.succeed('ideaProject', '-Pcodestyles=abacus') }
        def ipr = build.xml('fixture.ipr')
        assert ipr.component.findAll { it.@name == 'IssueNavigationConfiguration' }.size() == 1
        assert component(ipr, 'ProjectCodeStyleConfiguration').code_scheme.size() == 1
    }

    @Test
    void withoutMavenTheVcsIsSvn() {
        def build = new GradleBuild(tmp.root)
        build.succeed('ideaProject')
        // Without -Pmaven only a single mapping is written.
        assert component(build.xml('fixture.ipr'), 'VcsDirectoryMappings').mapping*.@vcs == ['svn']
    }

    @Test
    void imlExcludesAndDropsLanguageLevels() {
        // The core module is given an explicit 1.7 level so the test can show that even a set
        // level is removed from every module file.
        def build = new GradleBuild(tmp.root, "project(':core') { idea.module.languageLevel = new org.gradle.plugins.ide.idea.model.IdeaLanguageLevel('1.7') }")
        build.succeed('ideaModule')
        def iml = build.xml('fixture.iml')
        // The attribute name contains dots, so it has to be read as a quoted property.
        assert iml.'@org.jetbrains.idea.maven.project.MavenProjectsManager.isMavenModule' == 'true'
        def excludes = iml.'**'.excludeFolder*.@url
        // Single quotes keep $MODULE_DIR$ literal, as it appears in the file.
        ['formular', 'lhnd', 'libs', 'lib-ulc'].each { assert excludes.contains('file://$MODULE_DIR$/' + it) }
        ['fixture.iml', 'core/core.iml', 'app/app.iml'].each {
            assert component(build.xml(it), 'NewModuleRootManager').@LANGUAGE_LEVEL == null
        }
    }

    @Test
    void iwsHoldsTheWorkspaceSettings() {
        def build = new GradleBuild(tmp.root)
        build.succeed('ideaWorkspace', '-Pmaven=true')
        def iws = build.xml('fixture.iws')
        assert option(component(iws, 'FileTemplateManagerImpl'), 'SCHEME') == 'Project'
        def runManager = component(iws, 'RunManager')
        // Both default templates, Application and JUnit, must carry the same settings.
        ['Application', 'JUnit'].each { type ->
            def config = runManager.configuration.find { it.@default == 'true' && it.@type == type }
            // The expected values derive from build.abacusRoot, because GradleBuild.run exports
            // that folder as ABACUS_ROOT to Gradle.
            assert option(config, 'WORKING_DIRECTORY') == "file://${build.abacusRoot.absolutePath}/df"
            assert option(config, 'VM_PARAMETERS').contains('-Dch.abacus.marbleserver.communication=on')
            assert config.module[0].@name == 'abacus-vi-run'
            assert config.envs.env.find { it.@name == 'ABACUS_ROOT' }.@value == build.abacusRoot.absolutePath
        }
        def compiler = component(iws, 'CompilerWorkspaceConfiguration')
        assert option(compiler, 'COMPILER_PROCESS_HEAP_SIZE') == '4096' && option(compiler, 'PARALLEL_COMPILATION') == 'true'
        def maven = component(iws, 'MavenImportPreferences')
        // The written mavenHome must be an existing directory on the machine that runs the test.
        assert new File(option(maven.'**'.MavenGeneralSettings[0], 'mavenHome')).isDirectory()
        assert maven.'**'.find { it.@value == 'development' }
    }

    @Test
    void codeStylesAndInspectionsFallBackToTheDefault() {
        def build = new GradleBuild(tmp.root)
        // The known style gives one code scheme, and the unknown inspection name still yields
        // exactly one profile.
        build.succeed('ideaProject', '-Pcodestyles=abacus', '-Pinspections=unknown')
        def ipr = build.xml('fixture.ipr')
        assert component(ipr, 'ProjectCodeStyleConfiguration').code_scheme.size() == 1
        assert component(ipr, 'InspectionProjectProfileManager').profile.size() == 1
        // cleanIdeaProject runs first so the scheme from the previous run is not merged into the
        // new file. With an unknown style, no ProjectCodeStyleConfiguration is written, but the
        // per-project settings remain.
        build.succeed('cleanIdeaProject', 'ideaProject', '-Pcodestyles=unknown')
        ipr = build.xml('fixture.ipr')
        assert !component(ipr, 'ProjectCodeStyleConfiguration')
        assert component(ipr, 'ProjectCodeStyleSettingsManager').option.find { it.@name == 'PER_PROJECT_SETTINGS' }.value
    }
}
