/*
 * Writes run-configuration settings for a project in one of two ways. set edits an existing
 * workspace document through Xml helper calls, adjusting the default Application and JUnit
 * templates. create emits a single named Application configuration through a MarkupBuilder. Both
 * take the working directory and environment variables from project.aba and use the same
 * application VM option text. setModule and setShortenClasspath edit a parsed configuration node
 * in place, adding the child node first when it is absent.
 */
package ch.abacus.plugin.abaidea.helper

import groovy.xml.MarkupBuilder

static def set(project, workspace) {
    // The triple-quoted string keeps its line breaks and leading indentation, so the stored option
    // text has newlines and spaces between the flags.
    final abacusApplicationVMOptions = '''-Dch.abacus.marbleserver.communication=on
                                      -Dch.abacus.marbleserver.descriptors=off
                                      -Dch.abacus.marbleserver.profiling=on
                                      -Djava.net.preferIPv4Stack=true
                                      -Xverify:none'''
    
    // Holds the application flags plus -ea, which enables assertions, and headless AWT, so tests
    // can run without a display.
    final unitTestVMOptions = '''-Dch.abacus.marbleserver.communication=on
                                        -Dch.abacus.marbleserver.descriptors=off
                                        -Dch.abacus.marbleserver.profiling=on
                                        -Djava.net.preferIPv4Stack=true
                                        -Xverify:none
                                        -ea
                                        -Djava.awt.headless=true'''

    //Set default Application run configuration
    Xml.setDefaultConfigurationSetting workspace, 'Application', 'Application', "WORKING_DIRECTORY", project.aba.binUrl()
    Xml.setDefaultConfigurationSetting workspace, 'Application', 'Application', "VM_PARAMETERS", abacusApplicationVMOptions
    Xml.setDefaultConfigurationModule workspace, 'Application', 'Application', 'abacus-vi-run'
    // Each pair is written as its own env setting, so envVariables() must return something whose
    // each yields a key and a value, such as a map.
    project.aba.envVariables().each { key, value -> Xml.setDefaultEnvSetting workspace, 'Application', 'Application', key, value }

    //Set default JUnit run configuration
    Xml.setDefaultConfigurationSetting workspace, 'JUnit', 'JUnit', "WORKING_DIRECTORY", project.aba.binUrl()
    Xml.setDefaultConfigurationSetting workspace, 'JUnit', 'JUnit', "VM_PARAMETERS", unitTestVMOptions
    // hasProperty is checked first so a project without a maven property skips the module rather
    // than failing. JUnit gets the module only when maven is truthy, while Application always gets
    // it.
    if (project.hasProperty('maven') && project.maven) {
        Xml.setDefaultConfigurationModule workspace, 'JUnit', 'JUnit', 'abacus-vi-run'
    }
    project.aba.envVariables().each { key, value -> Xml.setDefaultEnvSetting workspace, 'JUnit', 'JUnit', key, value }
}

static def create(project, MarkupBuilder xml) {
    final abacusApplicationVMOptions = '''-Dch.abacus.marbleserver.communication=on
                                      -Dch.abacus.marbleserver.descriptors=off
                                      -Dch.abacus.marbleserver.profiling=on
                                      -Djava.net.preferIPv4Stack=true
                                      -Xverify:none'''

    final mandantChooserConfigName = 'Abacus Mandant Chooser'

    return xml.component(name: 'ProjectRunConfigurationManager') {
       configuration(default:'false', name:mandantChooserConfigName, type:'Application', factoryName:'Application', singleton:"true") {
            envs{
                project.aba.envVariables().each {key, value ->
                    env name: key, value: value
                }
            }
            option name:"MAIN_CLASS_NAME", value:"ch.abacus.atk.mandantchooser.MandantChooser"
            option name:"VM_PARAMETERS", value:abacusApplicationVMOptions
            // The File is turned into a string by concatenation, giving "config=" plus the project
            // directory and mandantchooser.mcf, for example config=/work/proj/mandantchooser.mcf.
            option name:"PROGRAM_PARAMETERS", value:"config=" + new File(project.projectDir, 'mandantchooser.mcf')
            option name:"WORKING_DIRECTORY", value:project.aba.binUrl()

            module name:"abacus-vi-run"
            shortenClasspath name:"MANIFEST"
        }
    }
}

// Sets the name attribute of the configuration's module node, creating the node if missing
private static void setModule(configuration, name) {
    // An empty child list is falsy in Groovy, so a module node is appended only when none exists.
    // Without this step the attribute write below would have no node to set.
    if (!configuration.module) {
        configuration.appendNode('module')
    }
    configuration.module.@name = name
}

// Sets the name attribute of the configuration's shortenClasspath node, creating the node if missing
private static void setShortenClasspath(configuration, name) {
    // Follows the same pattern as setModule: a shortenClasspath child is added only if missing, so
    // the attribute write always has a node.
    if (!configuration.shortenClasspath) {
        configuration.appendNode('shortenClasspath')
    }
    configuration.shortenClasspath.@name = name
}
