/*
 * Base Gradle task that runs one SVN checkout per configured project. Subclasses supply url and
 * workDir closures, which map a project name to a repository path and to a local directory. The
 * checkout action joins that path onto the fixed repository root and runs the command through the
 * inherited execute helper.
 */
package ch.abacus.plugin.abaidea.tasks

import org.gradle.api.tasks.TaskAction

abstract class AbstractCheckoutTask extends AbstractExecTask {
    public static final String TASK_GROUP_NAME = TaskConst.CHECKOUT_TASK_GROUP
    private static final String REPO = "https://svn.example/repos/"
    private static final String CMD = "checkout"
    private static final String OPT = "--non-interactive"

    String group = TASK_GROUP_NAME
    def projects = []
    Closure<String> url = { it ->
        return ""
    }
    Closure<String> workDir = { it ->
        return ""
    }

    @TaskAction
    def checkout() {
        if (!projects?.isEmpty()) {
            println("Checkout for projects ${projects.join(', ')}")
            // Blank or null project names are skipped, but they still appear in the summary line
            // above.
            projects.findAll({ p -> p != null && !p.isEmpty() }).each {
                def dir = workDir(it)
                def u = url(it)
                println("Checkout ${u} to directory ${dir}")
                // The command is the svn executable list plus checkout options, and it checks out
                // into "." inside the user.dir-relative directory.
                execute(project.aba.svnExec() + [CMD, OPT, REPO + u, "."],
                        System.getProperty("user.dir") + "/" + dir)
            }
        }
    }

    /**
     * For example, version v2018_00_r1 gives "branches/v2018_00_r1".
     */
    def getBranch() {
        if (isTrunk()) {
            return "trunk"
        }

        "branches/${project.aba.version}"
    }

    def isTrunk() {
        return "trunk" == project.aba.version
    }

    def isLegacy() {
        return ['v2017_01_r4', 'v2017_01_r3', 'v2017_01_r2', 'v2017_00_r1', 'v2018_00_r1'].contains(project.aba.version)
    }
}
