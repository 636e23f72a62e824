/*
 * Checks out run configurations from Subversion for each listed project, then makes sure a default
 * run configuration exists under the project root. The class constants build both the repository
 * URL and the local directory name. The default file is handled after the checkouts and runs even
 * when the project list is empty.
 */
package ch.abacus.plugin.abaidea.tasks

import ch.abacus.plugin.abaidea.helper.RunConfigurations

import groovy.xml.MarkupBuilder

import org.gradle.api.tasks.TaskAction

class CheckoutRunConfigsTask extends AbstractExecTask {
  static final String WORK_DIR = "runconfigs"
  static final String PATH = "publ/project/$WORK_DIR"
  static final String REPO = "https://svn.vendor.example/repos/$PATH/"

  static final String CMD = "checkout"
  static final String OPT = "--non-interactive"

  String description = "Checkout run configs"
  String group = TaskConst.RUN_CONFIG_GROUP

  List<String> projects = []

  @TaskAction
  def checkout() {
    // An empty list skips all checkouts, but the default run config is still handled.
    if (!projects?.isEmpty()) {
      println("Checkout runConfigs for projects ${projects.join(', ')}")
      projects.each {
        println("Checkout $PATH/$it to directory $WORK_DIR/$it")
        // For project "foo", the checkout runs from REPO plus "foo" into ".", and the working
        // directory makes that user.dir/runconfigs/foo.
        execute(project.aba.svnExec() + [CMD, OPT, REPO + it, "."], getWorkDir(it))
      }
    }
    updateDefaultRunConfig()
  }

  /**
   * Resolves against the JVM's user.dir, not the Gradle root directory used by
   * updateDefaultRunConfig.
   */
  static getWorkDir(String name) {
    def userDir = System.getProperty("user.dir")
    return "$userDir/$WORK_DIR/$name"
  }

  def updateDefaultRunConfig() {
    def project = getProject()
    def runConfigDir = new File(project.getRootDir(), "runconfigs/default")
    def defaultRunConfigFile = new File(runConfigDir, "mandantchooser.run.xml")
    // An existing file is never overwritten, so local edits survive repeated runs.
    if (!defaultRunConfigFile.exists()) {
      println "Create default run config for Mandantchooser"
      runConfigDir.mkdirs()
      def writer = new FileWriter(defaultRunConfigFile)
      def xml = new MarkupBuilder(writer)
      RunConfigurations.create(project, xml)
      writer.close()
    } else {
      println "Mandantchooser run config found - do not change"
    }
  }
}
