/*
 * Switches file templates to the project scheme by setting SCHEME to 'Project'.
 */
package ch.abacus.plugin.abaidea.helper

static def enableForProject (def vProject) {
  def fileTemplateManager = Xml.findComponentOrCreate(vProject, 'FileTemplateManagerImpl')
  return Xml.changeOption(fileTemplateManager, 'SCHEME', 'Project')
}
