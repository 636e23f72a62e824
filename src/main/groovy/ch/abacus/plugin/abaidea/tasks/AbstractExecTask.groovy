/*
 * Static helpers for running external commands from Gradle tasks. execute creates the working
 * directory on demand, forwards the process output to the console and blocks until the process
 * ends.
 */
package ch.abacus.plugin.abaidea.tasks

import org.gradle.api.DefaultTask

abstract class AbstractExecTask extends DefaultTask {

    static def checkIfIsInstalled(String cmd) {
        cmd.execute()
    }

    static def execute(cmd, dir) {
        def builder = new ProcessBuilder(cmd).directory(getWorkingDir(dir))
        if (isWindows()) {
            // On Windows, stdout goes straight to the console, so only stderr passes through
            // waitForProcessOutput.
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT)
        }
        def proc = builder.start()
        return proc.waitForProcessOutput(System.out, System.err)
    }

    static def getWorkingDir(String dir) {
        def workingFolder = new File(dir)
        if (workingFolder.exists() == false) {
            workingFolder.mkdirs()
        }
        workingFolder
    }

    static boolean isWindows() {
        return System.getProperty('os.name').toLowerCase().contains('win')
    }
}
