/*
 * Writes a code style into an IDE project XML tree, choosing between two component layouts based
 * on the project's codestyles property. enableForProject turns on per-project settings, and set
 * replaces the style content with XML parsed from a bundled classpath resource. Both methods
 * branch on isNewVersion, so they reach the same component only when given the same project.
 * getCodeStyleFile picks the resource named after the property and falls back to the default file.
 */
package ch.abacus.plugin.abaidea.helper

import ch.abacus.plugin.abaidea.IdeaCustomization

static def enableForProject(def vProject, def project) {
    def codeStyleManager = null
    // New layout uses ProjectCodeStyleConfiguration; the older one uses
    // ProjectCodeStyleSettingsManager.
    if (isNewVersion(project)) {
        codeStyleManager = Xml.findComponentOrCreate(vProject, 'ProjectCodeStyleConfiguration')
    } else {
        codeStyleManager = Xml.findComponentOrCreate(vProject, 'ProjectCodeStyleSettingsManager')
    }
    return Xml.changeOption(codeStyleManager, 'USE_PER_PROJECT_SETTINGS', true)
}

static def set(def vProject, def project) {
    if (isNewVersion(project)) {
        return setNew(vProject, project)
    }
    def codeStyleManager = Xml.findComponentOrCreate(vProject, 'ProjectCodeStyleSettingsManager')
    // In the older layout, the parsed style sits inside the PER_PROJECT_SETTINGS option; clearing
    // its children makes repeated runs replace the style instead of adding another.
    def perProjectSettings = codeStyleManager.option.find { it.@name == 'PER_PROJECT_SETTINGS' }
    if(! perProjectSettings) {
        perProjectSettings = codeStyleManager.appendNode('option', [name: 'PER_PROJECT_SETTINGS'])
    } else {
        perProjectSettings.children().clear()
    }
    def codeStyles = new XmlParser().parse(getCodeStyleFile(project))
    return perProjectSettings.append(codeStyles)
}

static def setNew(def vProject, def project) {
    def codeStyleManager = Xml.findComponentOrCreate(vProject, 'ProjectCodeStyleConfiguration')
    def code_scheme = codeStyleManager.code_scheme
    // Drops any existing code_scheme first so the component keeps only the newly parsed scheme.
    code_scheme.each { codeStyleManager.remove(it) }
    def codeStyles = new XmlParser().parse(getCodeStyleFile(project))
    return codeStyleManager.append(codeStyles)
}

// the 'abacus' code style uses the newer ProjectCodeStyleConfiguration layout
static def isNewVersion(def project) {
    // For example, codestyles 'abacus' gives true, while another value or a missing property gives
    // false.
    return project.hasProperty("codestyles") && project.codestyles == 'abacus'
}

static def getCodeStyleFile(def project) {
    if (project.hasProperty("codestyles")) {
        // For example, codestyles 'abacus' loads codestyles_abacus.xml from the plugin package.
        def stream = IdeaCustomization.class.getResourceAsStream("/ch/abacus/plugin/abaidea/codestyles_${project.codestyles}.xml")
        if (stream != null) {
            return stream
        }
    }
    // no matching resource: fall back to the bundled default
    return getDefaultCodeStyle()
}

static def getDefaultCodeStyle() {
    return IdeaCustomization.class.getResourceAsStream('/ch/abacus/plugin/abaidea/codestyles.xml')
}
