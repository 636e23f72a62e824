/*
 * Updates the SVN root entries in the project's .ipr XML via SvnRoot. When the project has a debug
 * property, it prints the resulting VcsDirectoryMappings element to standard output.
 */
package ch.abacus.plugin.abaidea.tasks

import ch.abacus.plugin.abaidea.helper.SvnRoot

import groovy.xml.XmlUtil

class UpdateSvnRootTask extends AbstractUpdateXmlTask {
	public static final String TASK_GROUP_NAME = TaskConst.UPDATE_IDEA_PROJECT_TASK_GROUP

	String group = TASK_GROUP_NAME
	String name = TaskConst.UPDATE_SVN_ROOT
	String description = 'Add the svn roots to the project ipr'
	
	String xmlFile = "${ project.name }.ipr"

	
	@Override
	def updateNode(node) {
		SvnRoot.updateSVNRoots(project, node)

		if (project.hasProperty('debug')) {
			// Only the first child whose name attribute matches is serialized. Without debug the
			// method returns null.
			def mappings	= node.find { it.@name.matches('VcsDirectoryMappings') } as Node
			return XmlUtil.serialize(mappings, System.out)
		}
	}	
}
