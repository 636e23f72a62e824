/*
 * Rewrites the project's .ipr file so it uses the plugin's inspection profile. updateNode runs
 * Inspection.enableForProject, which gets only the node, before Inspection.set.
 */
package ch.abacus.plugin.abaidea.tasks

import ch.abacus.plugin.abaidea.helper.Inspection

import groovy.xml.XmlUtil

class UpdateInspectionsTask extends AbstractUpdateXmlTask {

    static final String TASK_GROUP_NAME = TaskConst.UPDATE_IDEA_PROJECT_TASK_GROUP

    String group = TASK_GROUP_NAME
    String name = TaskConst.UPDATE_INSPECTIONS
    String description = 'Update the inspections of the project with the provided ones'
    /**
     * Same file as the code-style task, so both edit one .ipr.
     */
    String xmlFile = "${project.name}.ipr"

    def updateNode(node) {
        //Turn the configuration and set use our own inspections
        Inspection.enableForProject(node)
        Inspection.set(node, project)
        //the changes will be printed into the log
        if (project.hasProperty('debug')) {
            // Debug-only dump of the profile node to standard output, after set has changed it.
            def manager = node.find { it.@name.matches("InspectionProjectProfileManager") } as Node
            def profile = manager.find { it.name() == "profile" } as Node
            XmlUtil.serialize(profile, System.out)
        }
    }

}
