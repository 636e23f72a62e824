/*
 * Gradle task that, for each listed project, finds run configuration XML files under the working
 * directory, makes sure each has a default Application configuration, adds every environment
 * variable from the aba extension to it, and rewrites the file in place.
 */
package ch.abacus.plugin.abaidea.tasks

import ch.abacus.plugin.abaidea.helper.Xml
import groovy.io.FileType
import org.gradle.api.tasks.TaskAction

class ExtendRunConfigsTask extends AbstractExecTask {
    static final String WORK_DIR = "runconfigs"
    String description = "Adds environment variables to runconfigs"
    String group = TaskConst.RUN_CONFIG_GROUP
    List<String> projects = []

    @TaskAction
    def extend() {
        if (!projects?.isEmpty()) {
            println("add environment variables for run configs: ${projects.join(', ')}")
            return projects.each {extendRunConfigs(it)}
        }
    }

    def extendRunConfigs(String runConfigProject) {
        // Skips all file work when the aba extension supplies no environment variables.
        if (!getProject().aba.envVariables().isEmpty()) {

            return getConfigFiles(getWorkDir(runConfigProject)).each { config ->
                final configXml = new XmlParser().parse(config)
                final configuration = findDefaultConfigurationOrCreate(configXml, "Application", "Application")

                getProject().aba.envVariables().each {key, value ->
                    Xml.addEnv(configuration, key, value)
                }

                def fileWriter = new FileWriter(config)
                new XmlNodePrinter(new PrintWriter(fileWriter)).print(configXml)
                fileWriter.close()
            }
        }
    }

    static def findDefaultConfigurationOrCreate(vNode, vType, vFactoryName) {
        // The first configuration child whose type and factoryName both match is reused; otherwise
        // a new one is appended.
        def defaultConfiguration = vNode.configuration.find { it.@type == vType && it.@factoryName == vFactoryName }
        if (!defaultConfiguration) {
            defaultConfiguration = createDefaultConfiguration(vNode, vType, vFactoryName)
        }
        return defaultConfiguration
    }

    static def createDefaultConfiguration(vNode, vTypeName, vFactoryName) {
        vNode.appendNode("configuration", ['default': "true", type: vTypeName, factoryName: vFactoryName])
    }

    static def getWorkDir(String name) {
        def userDir = System.getProperty("user.dir")
        // Resolved against the JVM's user.dir, so a user.dir of /work and the name app give
        // /work/runconfigs/app.
        return "${userDir}/${WORK_DIR}/${name}"
    }

    static List<File> getConfigFiles(String configDir) {
        List files = []
        // Recurses into subdirectories and collects only regular files whose names match the
        // pattern.
        new File(configDir).traverse(type: FileType.FILES, nameFilter: ~/.*.run.xml/) { files += it}
        return files
    }
}
