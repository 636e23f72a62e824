/*
 * Applies Gradle's idea plugin and rewrites the generated IntelliJ project, module and workspace
 * XML through withXml hooks, passing the parsed root Node to helper classes for most edits. It
 * also registers an "aba" extension. That extension's version, jdkVersion and binUrl values set up
 * each subproject as a Java project with an integrationTest source set. The JDK name and language
 * level are set only after all projects are evaluated, so they see values that build scripts
 * assign to the extension. Maven-specific SVN roots and tasks depend on a truthy 'maven' property.
 */
package ch.abacus.plugin.abaidea

import ch.abacus.plugin.abaidea.helper.CodeStyle
import ch.abacus.plugin.abaidea.helper.CompilerConfiguration
import ch.abacus.plugin.abaidea.helper.FileEncoding
import ch.abacus.plugin.abaidea.helper.FileTemplates
import ch.abacus.plugin.abaidea.helper.Inspection
import ch.abacus.plugin.abaidea.helper.Maven
import ch.abacus.plugin.abaidea.helper.NotNull
import ch.abacus.plugin.abaidea.helper.RunConfigurations
import ch.abacus.plugin.abaidea.helper.SvnRoot
import ch.abacus.plugin.abaidea.helper.Tasks
import ch.abacus.plugin.abaidea.helper.Xml

import org.gradle.BuildAdapter
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.invocation.Gradle
import org.gradle.plugins.ide.idea.model.IdeaModel

public class IdeaCustomization implements Plugin<Project> {

    /**
     * Encoding handed to FileEncoding when the project XML is written.
     */
    def fileEncoding = "ISO-8859-1"

    @Override
    public void apply(Project project) {
        // Must come first, because every later block works through project.idea.
        project.apply(plugin: 'idea')

        // add custom extension
        project.extensions.create("aba", AbaInfos)

        // disable URL cache
        new URLConnection(new URL("file:///")) {
            {
                setDefaultUseCaches false
            }
            void connect() { }
        }

        /////// IPR ///////

        project.idea.project {
            wildcards = ['*.*']
            ipr {
                withXml { xmlProvider ->
                    def node = xmlProvider.asNode()
                    FileEncoding.set node, fileEncoding
                    CodeStyle.enableForProject node, project
                    CodeStyle.set node, project
                    Inspection.enableForProject node
                    Inspection.set node, project

                    // Output is redirected only when aba.idea.out is defined. For example, value
                    // '/tmp/out' for project 'core' gives '/tmp/out/core'.
                    if (project.hasProperty('aba.idea.out')) {
                        customizeProjectOutputFolder(node, project.getProperty('aba.idea.out'), project.name)
                    }

                    removeBytecodeTargetLevel node
                    addIssueNavigation node

                    Maven.setProjectManager node

                    CompilerConfiguration.set node
                    NotNull.set node

                    // hasProperty guards the lookup, so builds without a 'maven' property skip SVN
                    // root handling instead of failing.
                    if (project.hasProperty('maven') && project.maven) {
                        SvnRoot.updateSVNRoots(project, node)
                    }
                }
            }
        }

        /////// Java Projects ///////

        project.subprojects {
            apply plugin: 'java'
            apply plugin: 'idea'

            group 'ch.abacus'
            // Version is the root extension's version with '-LOCAL' appended, e.g. '5.1' becomes
            // '5.1-LOCAL'. Both are read once the root build script has set the extension.
            project.afterEvaluate {
                version project.aba.version + '-LOCAL'

                sourceCompatibility = aba.jdkVersion
            }

            // set the native library path for the tests
            test {
                // Tests get the directory from binUrl, without its file:// prefix, as their native
                // library path, so JNI libraries load during test runs.
                jvmArgs += "-Djava.library.path=" + (aba.binUrl() - 'file://')
                setMaxParallelForks 4
            }

            // integration test source set, similar to test
            sourceSets {
                integrationTest {
                    java.srcDir        file('src/integrationTest/java')
                    resources.srcDir   file('src/integrationTest/resources')
                    // Adding both main and test outputs lets integration tests use production
                    // classes and unit-test helpers.
                    compileClasspath  += main.output + test.output
                    runtimeClasspath  += main.output + test.output
                }
            }

            configurations {
                // Dependencies declared for compile and testCompile reach integration tests
                // without being declared again.
                integrationTestCompile.extendsFrom compile, testCompile
                integrationTestRuntime.extendsFrom runtime, testRuntime
            }

            idea {
                module {
                    testSourceDirs  += sourceSets.integrationTest.java.srcDirs
                    testSourceDirs  += sourceSets.integrationTest.resources.srcDirs
                    testSourceDirs  += file('publ_unit/src/test/java')
                    // Without this, integration-test-only dependencies would be missing from the
                    // module's TEST scope in the IDE.
                    scopes.TEST.plus += [ configurations.integrationTestCompile ]
                }
            }
        }

        /////// Module ///////

        project.idea.module {
            excludeDirs += project.file("formular")
            excludeDirs += project.file("lhnd")
            excludeDirs += project.file("libs")
            excludeDirs += project.file("lib-ulc")

            iml {
                withXml { xmlProvider ->
                    xmlProvider.asNode().attributes().put("org.jetbrains.idea.maven.project.MavenProjectsManager.isMavenModule", "true")
                }
            }
        }

        /////// IWS ///////

        project.idea.workspace.iws {
            withXml { xmlProvider ->
                def workspace = xmlProvider.asNode()
                FileTemplates.enableForProject workspace
                RunConfigurations.set project, workspace
                Xml.setSetting(workspace, "CompilerWorkspaceConfiguration", "COMPILER_PROCESS_HEAP_SIZE", 4096)
                Xml.setSetting(workspace, "CompilerWorkspaceConfiguration", "PARALLEL_COMPILATION", true)
                Xml.setSetting(workspace, "CompilerWorkspaceConfiguration", "COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS", "-Xms1g -Xmx4g")

                Maven.setMavenImportPreferences(workspace, project)
            }
        }

        // Runs once every project is evaluated, after build scripts may have changed
        // aba.jdkVersion.
        project.getGradle().addListener new BuildAdapter() {
            @Override
            void projectsEvaluated(Gradle gradle) {
                project.idea.project {
                    jdkName = project.aba.jdkVersion
                    languageLevel = project.aba.jdkVersion
                    vcs = "svn"
                }
            }
        }

        // Registers the language-level removal hook for the root module and for each subproject
        // module.
        removeModuleLanguageLevels project

        // create tasks for root project
        if (project.hasProperty('maven') && project.maven) {
            Tasks.configureTasks project
        }
    }

    static customizeProjectOutputFolder(Node ideaProject, String outputFolder, String projectName) {
        def projectRootManager = ideaProject.component.find { it.@name == "ProjectRootManager" } as Node
        // Only the first output child of ProjectRootManager is changed. If it has none, the url
        // stays unset.
        Node output = projectRootManager.output.find()
        if (output)
            output.@url = outputFolder + "/" + projectName
    }

    static removeBytecodeTargetLevel(Node ideaProject) {
        def compilerConfiguration = ideaProject.component.find { it.@name == "CompilerConfiguration" } as Node
        // Runs only when CompilerConfiguration has bytecodeTargetLevel children, so per-module
        // target overrides are dropped.
        if (compilerConfiguration.bytecodeTargetLevel)
            compilerConfiguration.remove(compilerConfiguration.bytecodeTargetLevel)
    }

    static addIssueNavigation(Node node) {
        // Each run replaces the component from an earlier run. issueRegexp matches keys such as
        // ABC-123, and $0 in linkRegexp inserts the whole match into the link.
        node.component.findAll { it.@name == "IssueNavigationConfiguration" }.each { node.remove(it) }
        def issueNav = node.appendNode("component", [name: "IssueNavigationConfiguration"])
        def links = issueNav.appendNode("option", [name: "links"])
        def linkList = links.appendNode("list")
        def navLink = linkList.appendNode("IssueNavigationLink")
        navLink.appendNode("option", [name: "issueRegexp", value: '[A-Z]+\\-\\d+'])
        navLink.appendNode("option", [name: "linkRegexp", value: 'https://jira.example/browse/$0'])
    }

    static removeModuleLanguageLevels(Project project) {
        // The root module is handled directly. Subprojects are reached through the closure, where
        // idea resolves to each subproject's model.
        removeModuleLanguageLevels(project.idea)
        project.subprojects {
            removeModuleLanguageLevels(idea)
        }
    }

    static removeModuleLanguageLevels(IdeaModel ideaModel) {
        // remove "LANGUAGE_LEVEL" attributes from modules
        ideaModel.module.iml.withXml {
            // With LANGUAGE_LEVEL removed from NewModuleRootManager, modules follow the
            // project-wide language level set in projectsEvaluated.
            it.asNode().component.find { it.@name == "NewModuleRootManager" }.attributes().remove("LANGUAGE_LEVEL")
        }
    }
}
