/*
 * Writes Maven settings into the project and workspace XML configuration nodes passed in.
 * setProjectManager registers the root pom.xml under a new MavenProjectsManager component.
 * setMavenImportPreferences runs the project's Maven-home commands and only edits the workspace
 * when they print something. It then sets the Maven home and four threads, and enables the
 * 'development' profile.
 */
package ch.abacus.plugin.abaidea.helper

static setProjectManager(node) {
    def projectManager = node.appendNode('component', [name: 'MavenProjectsManager'])
    def originalFiles = projectManager.appendNode('option', [name: 'originalFiles'])
    def list = originalFiles.appendNode('list')
    // Single quotes stop Groovy from interpolating $PROJECT_DIR$, so the placeholder is written
    // literally into the XML.
    list.appendNode('option', [value: '$PROJECT_DIR$/pom.xml'])
}

static setMavenImportPreferences(workspace, project) {
    def mavenHome = getMavenHomeDir(project)
    if (mavenHome) {
        def mavenImportPrefs = Xml.findComponentOrCreate(workspace, 'MavenImportPreferences')

        def generalSettings = Xml.findOptionOrCreate(mavenImportPrefs, 'generalSettings')
        def mavenGeneralSettings = generalSettings.MavenGeneralSettings
        if (!mavenGeneralSettings) {
            mavenGeneralSettings = generalSettings.appendNode('MavenGeneralSettings')
        }
        Xml.changeOption(mavenGeneralSettings, 'mavenHome', mavenHome)
        Xml.changeOption(mavenGeneralSettings, 'threads', '4')

        def enabledProfiles = Xml.findOptionOrCreate(mavenImportPrefs, 'enabledProfiles')
        def list = enabledProfiles.list[0]
        if (!list) {
            list = enabledProfiles.appendNode('list')
        }
        // The check keeps repeated runs from appending a second 'development' option.
        if (!list.children().any {
            it.@value == 'development'
        }) {
            list.appendNode('option', [value: 'development'])
        }
    }
}

static getMavenHomeDir(project) {
    // The Groovy `|` pipes the first process's output into the second and returns the second, so
    // waitFor and text apply to the end of the pipe.
    def proc = project.aba.mavenHomeCMD1().execute() | project.aba.mavenHomeCMD2().execute()
    proc.waitFor()
    def output = proc.text
    if (output) {
      // The result is the text after the first 'home: ' marker, so output 'Maven home:
      // /opt/maven\n' yields '/opt/maven'.
      return output.split('home: ')[1].trim()
    }
    return null
}
