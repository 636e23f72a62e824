/*
 * Rewrites the project's .ipr file so it uses the plugin's code style. updateNode takes the file's
 * parsed root node and runs CodeStyle.enableForProject before CodeStyle.set.
 */
package ch.abacus.plugin.abaidea.tasks

import ch.abacus.plugin.abaidea.helper.CodeStyle

import groovy.xml.XmlUtil

class UpdateCodeStyleTask extends AbstractUpdateXmlTask {

    static final String TASK_GROUP_NAME = TaskConst.UPDATE_IDEA_PROJECT_TASK_GROUP

    String group = TASK_GROUP_NAME
    String name = TaskConst.UPDATE_CODE_STYLE
    String description = 'Update the code style of the project with the provided one'
    /**
     * Built from the project name, so a project called core edits core.ipr.
     */
    String xmlFile = "${project.name}.ipr"

    def updateNode(node) {
        //Turn the configuration and set use our own code style
        CodeStyle.enableForProject(node, project)
        CodeStyle.set(node, project)
        //the changes will be printed into the log
        if (project.hasProperty('debug')) {
            // Only runs with the debug property set. Matching is a full regex match on the name
            // attribute.
            def manager = node.find { it.@name.matches("ProjectCodeStyleSettingsManager") } as Node
            def profile = manager.find { it.@name.matches("PER_PROJECT_SETTINGS") } as Node
            XmlUtil.serialize(profile, System.out)
        }
    }

}
