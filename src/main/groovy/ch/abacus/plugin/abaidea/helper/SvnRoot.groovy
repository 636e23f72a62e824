/*
 * Builds the version-control directory mappings inside an IDE project XML node, using
 * comma-separated project lists read from properties on a build project. configureSVNRoots appends
 * a new VcsDirectoryMappings component. updateSVNRoots refills an existing one, or creates it when
 * absent. Both hand off to configureDirectoryMappings, whose path helpers choose one of two
 * directory layouts depending on Tasks.isLohnProject.
 */
package ch.abacus.plugin.abaidea.helper

/**
 * Create svn mapping for each listed project<br/>
 * Configuration example:
 *
 * {@code
 * <mapping directory="$PROJECT_DIR$/projects/GL" vcs="svn" />
 * <mapping directory="$PROJECT_DIR$/projects/LO" vcs="svn" />
 * <mapping directory="$PROJECT_DIR$/projects/LODT" vcs="svn" />
 * <mapping directory="$PROJECT_DIR$/abamaster/resources" vcs="svn" />
 * }
 *
 * @param project project
 * @param node node component created
 */
public static def configureSVNRoots(project, node) {
  def directoryMapping = node.appendNode('component', [name: 'VcsDirectoryMappings'])
  configureDirectoryMappings(project, directoryMapping)
}

/**
 * Recreate svn mapping for each listed project<br/>
 *
 * @param project project
 * @param node node component overwritten
 */
public static def updateSVNRoots(project, node) {
  // The name attribute is matched as a regex, and the first matching child is reused so that a
  // second component is not appended.
  def modules = node.find {it.@name.matches('VcsDirectoryMappings')} as Node
  if (modules) {
    // Existing mappings are cleared before refilling, so entries left by earlier runs do not pile
    // up.
    modules.children().clear()
    configureDirectoryMappings(project, modules)
  } else {
    configureSVNRoots(project, node)
  }
}

// Each list property is optional, and a missing or empty one adds nothing. Mappings are appended
// in this fixed group order, then list order.
public static def configureDirectoryMappings(project, directoryMapping) {
  if (project.hasProperty("projects") && project.projects instanceof String && !project.projects.isEmpty()) {
    splitProjects(project.projects).each({
      directoryMapping.appendNode('mapping', [directory:getProjectsRoot(project, it), vcs:"svn"])
    })
  }
  if (project.hasProperty("prlProjects") && !project.prlProjects.isEmpty()) {
    splitProjects(project.prlProjects).each({
      // Each prl project yields two mappings, one for prl and one for prlx.
      directoryMapping.appendNode('mapping', [directory:getPrlRoot(project, it), vcs:"svn"])
      directoryMapping.appendNode('mapping', [directory:getPrlxRoot(project, it), vcs:"svn"])
    })
  }
  if (project.hasProperty("adxProjects") && !project.adxProjects.isEmpty()) {
    splitProjects(project.adxProjects).each({
      directoryMapping.appendNode('mapping', [directory:getAdxRoot(project, it), vcs:"svn"])
    })
  }
  if (project.hasProperty("resourceProjects") && !project.resourceProjects.isEmpty()) {
    splitProjects(project.resourceProjects).each({
      directoryMapping.appendNode('mapping', [directory:getResourceRoot(project, it), vcs:"svn"])
    })
  }
  // Only the presence of the property is checked; its value is never read.
  if (project.hasProperty("abalinguaConfig")) {
    directoryMapping.appendNode('mapping', [directory:getAbaLinguaRoot("config"), vcs:"svn"])
  }
}

// For Lohn projects, folders sit directly under the project directory; for all others, they are
// nested under a parent folder.
private static String getResourceRoot(project, def name) {
  if (Tasks.isLohnProject(project)) {
    return '$PROJECT_DIR$/resources/' + name
  } else {
    return '$PROJECT_DIR$/abamaster/' + name
  }
}

private static String getAdxRoot(project, def name) {
  if (Tasks.isLohnProject(project)) {
    return '$PROJECT_DIR$/adx/' + name
  } else {
    return '$PROJECT_DIR$/abajava/adx/' + name
  }
}

private static String getPrlRoot(project, def name) {
  if (Tasks.isLohnProject(project)) {
    return '$PROJECT_DIR$/prl/' + name
  } else {
    return '$PROJECT_DIR$/abazent/prl/' + name
  }
}

private static String getPrlxRoot(project, def name) {
  if (Tasks.isLohnProject(project)) {
    return '$PROJECT_DIR$/prlx/' + name
  } else {
    return '$PROJECT_DIR$/abazent/prlx/' + name
  }
}

private static String getAbaLinguaRoot(def name) {
  return '$PROJECT_DIR$/abalingua/' + name
}

// For a non-Lohn project, "atkX" maps to '$PROJECT_DIR$/abajava/atkX', while "GL" maps to
// '$PROJECT_DIR$/GL/java'.
private static String getProjectsRoot(project, def name) {
  if (Tasks.isLohnProject(project)) {
    return '$PROJECT_DIR$/projects/' + name
  } else if (isAtk(name)) {
    return '$PROJECT_DIR$/abajava/' + name
  } else {
    return '$PROJECT_DIR$/' + name + '/java'
  }
}

public static def splitProjects(def projects) {
  // For example, "GL, LO ,LODT" becomes [GL, LO, LODT].
  projects.split(',').collect {it.trim()}
}

public static boolean isAtk(def name) {
  // The prefix test is case-sensitive, so "ATK" does not match.
  return name.startsWith("atk")
}
