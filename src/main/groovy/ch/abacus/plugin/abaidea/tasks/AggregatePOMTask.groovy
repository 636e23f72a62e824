/*
 * Rewrites pom.xml in place so its top-level modules element lists one path per configured
 * project, followed by runner; a pom without that element is written back unchanged.
 */
package ch.abacus.plugin.abaidea.tasks

import groovy.xml.XmlUtil
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

/**
 * Generates an aggregate pom file whose modules are the local projects.
 */
class AggregatePOMTask extends DefaultTask {

  private static final String POM_FILE_NAME = 'pom.xml'

  String group = TaskConst.MAVEN_TASK_GROUP
  String description = 'Creates an aggreagate pom file for the local projects'

  /**
   * The names of the local projects
   */
  String[] projects = []

  @TaskAction
  def generateAggregatePOM() {
    def pom = new XmlParser().parse(POM_FILE_NAME)
    // The regex must match the whole name, so only a direct child named exactly modules is picked.
    Node modules = pom.find { it.name().matches("modules") } as Node
    if (modules) {
      // remove existing modules
      modules.children().clear()

      // add new modules
      projects.each {
        modules.appendNode('module', modulePath(it))
      }
      // Always appended last, so an empty projects array still yields one runner module.
      modules.appendNode('module', "runner")
    }

    // The writer opens only after parsing, overwriting the file that was just read.
    return new FileWriter(POM_FILE_NAME).withWriter { XmlUtil.serialize(pom, it) }
  }

  /**
   * First matching rule wins, e.g. atk_x gives abajava/atk_x, bou gives orde/bou, foo gives
   * foo/java.
   */
  def modulePath(module) {
    if (module.startsWith('atk')) {
      'abajava/' + module
    } else if (module.equals('bou')) {
      'orde/' + module
    } else if (module.startsWith('adre_web')) {
      'adre/java/' + module
    } else {
      module + '/java'
    }
  }
}
