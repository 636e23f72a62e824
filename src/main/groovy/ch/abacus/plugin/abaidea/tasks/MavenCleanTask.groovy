/*
 * Gradle task that passes the aba extension's mavenClean() result and the directory "." to the
 * inherited execute method.
 */
package ch.abacus.plugin.abaidea.tasks

import org.gradle.api.tasks.TaskAction

class MavenCleanTask extends AbstractExecTask {
    String group=TaskConst.MAVEN_TASK_GROUP
    String description="Clean Maven repository"

    @TaskAction
    def cleanRepository() {
        return execute(project.aba.mavenClean(), ".")
    }
}
