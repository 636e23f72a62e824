/*
 * Gradle task that passes the aba extension's mavenExec() result and the directory "." to the
 * inherited execute method.
 */
package ch.abacus.plugin.abaidea.tasks

import org.gradle.api.tasks.TaskAction

class MavenDependencyTask extends AbstractExecTask {

    String group=TaskConst.MAVEN_TASK_GROUP
    String description="Update Maven dependencies"

    @TaskAction
    def updateDependency() {
        return execute(project.aba.mavenExec(), ".")
    }
}
