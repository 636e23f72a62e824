/*
 * Makes a project use its own inspection profile and loads that profile from a bundled XML
 * resource. enableForProject sets USE_PROJECT_PROFILE, while set swaps any existing profile for
 * the parsed file. getInspectionFile chooses the file by the inspections property and falls back
 * to inspections.xml.
 */
package ch.abacus.plugin.abaidea.helper

import ch.abacus.plugin.abaidea.IdeaCustomization

static def enableForProject(def vProject) {
  def inspectionManager = Xml.findComponentOrCreate(vProject, 'InspectionProjectProfileManager')
  return Xml.changeOption(inspectionManager, 'USE_PROJECT_PROFILE', true)
}

static def set(def vProject, def project) {
  def inspectionManager = Xml.findComponentOrCreate(vProject, 'InspectionProjectProfileManager')
  // Only the first profile child is removed, so one existing profile is replaced rather than a
  // second being added.
  def existingProfile = inspectionManager.find { it.name() == 'profile' }
  if(existingProfile){inspectionManager.remove(existingProfile)}
  def inspectionFile = getInspectionFile(project)
  def inspections = new XmlParser().parse(inspectionFile)
  return inspectionManager.append(inspections)
}

static def getInspectionFile(def project) {
  if (project.hasProperty("inspections")) {
    // For example, inspections 'strict' loads inspections_strict.xml; a missing resource falls
    // through to the default.
    def stream = IdeaCustomization.class.getResourceAsStream("/ch/abacus/plugin/abaidea/inspections_${project.inspections}.xml")
    if (stream != null) {
      return stream
    }
  }
  // no matching resource: fall back to the bundled default
  return getDefaultInspectionFile()
}

static def getDefaultInspectionFile() {
  return IdeaCustomization.class.getResourceAsStream('/ch/abacus/plugin/abaidea/inspections.xml')
}
