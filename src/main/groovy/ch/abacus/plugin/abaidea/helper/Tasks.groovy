/*
 * Registers the plugin's Gradle tasks on the root project, choosing which ones to create from
 * project properties such as projects, prlProjects, adxProjects, resourceProjects, abalinguaConfig
 * and runConfigs. Checkout tasks are created first and gathered under one combined checkout task,
 * then Maven POM and dependency tasks, then run-configuration tasks, and finally an update task
 * that chains checkout, dependency resolution and run configs. Later steps look up tasks by name
 * that earlier steps created, so the call order in configureTasks matters. When the team property
 * is lohn, the Lohn subclasses are used.
 */
package ch.abacus.plugin.abaidea.helper

import ch.abacus.plugin.abaidea.tasks.AbaLinguaConfigTask
import ch.abacus.plugin.abaidea.tasks.AbstractCheckoutTask
import ch.abacus.plugin.abaidea.tasks.AggregatePOMTask
import ch.abacus.plugin.abaidea.tasks.CheckoutAdxTask
import ch.abacus.plugin.abaidea.tasks.CheckoutPrlTask
import ch.abacus.plugin.abaidea.tasks.CheckoutPrlxTask
import ch.abacus.plugin.abaidea.tasks.CheckoutResourceTask
import ch.abacus.plugin.abaidea.tasks.CheckoutRunConfigsTask
import ch.abacus.plugin.abaidea.tasks.CheckoutSourceTask
import ch.abacus.plugin.abaidea.tasks.ExtendRunConfigsTask
import ch.abacus.plugin.abaidea.tasks.MavenCleanTask
import ch.abacus.plugin.abaidea.tasks.MavenDependencyTask
import ch.abacus.plugin.abaidea.tasks.TaskConst
import ch.abacus.plugin.abaidea.tasks.UpdateCodeStyleTask
import ch.abacus.plugin.abaidea.tasks.UpdateInspectionsTask
import ch.abacus.plugin.abaidea.tasks.UpdateSvnRootTask
import ch.abacus.plugin.abaidea.tasks.lohn.AggregatePOMTaskLohn
import ch.abacus.plugin.abaidea.tasks.lohn.CheckoutAdxTaskLohn
import ch.abacus.plugin.abaidea.tasks.lohn.CheckoutPrlTaskLohn
import ch.abacus.plugin.abaidea.tasks.lohn.CheckoutPrlxTaskLohn
import ch.abacus.plugin.abaidea.tasks.lohn.CheckoutResourceTaskLohn
import ch.abacus.plugin.abaidea.tasks.lohn.CheckoutSourceTaskLohn

import org.gradle.api.Project
import org.gradle.api.Task

/*
 * Helper class for keeping track of the gradle the configuration code.
 */

/**
 * Configures gradle tasks for the root project.
 **/
static def configureTasks(Project project) {
    // Checkout must be configured before Maven, because the Maven dependency task looks up the
    // combined checkout task by name for its mustRunAfter ordering.
    configureCheckoutTasks(project)
    configureMavenTasks(project)

    // The extend task must exist first, because the run-config checkout task fetches it by name as
    // its finalizer.
    addExtendConfigTask(project)
    addCheckoutRunConfigTask(project)

    // The combined update is only created when both the checkout and the Maven dependency task
    // were registered.
    if (project.tasks.hasProperty(TaskConst.CHECKOUT_TASK) && project.tasks.hasProperty(TaskConst.MAVEN_DEPENDENCY_TASK)) {
        def updateProject = project.tasks.create(TaskConst.UPDATE_PROJECT) {
            description = "Combined Task for ${TaskConst.CHECKOUT_TASK}, ${TaskConst.MAVEN_DEPENDENCY_TASK} " +
                    "and ${TaskConst.CHECKOUT_RUN_CONFIG_TASK}"
        }
        // setDependsOn replaces any existing dependencies, and the finalizer then runs the
        // run-config checkout after both have finished.
        updateProject.setDependsOn([project.tasks[TaskConst.CHECKOUT_TASK], project.tasks[TaskConst.MAVEN_DEPENDENCY_TASK]])
        updateProject.setFinalizedBy([project.tasks[TaskConst.CHECKOUT_RUN_CONFIG_TASK]])
    }

    // Each idea run first cleans the generated IDE files.
    project.tasks['idea'].dependsOn(project.tasks['cleanIdea'])
    project.tasks.create(TaskConst.UPDATE_INSPECTIONS, UpdateInspectionsTask.class)
    project.tasks.create(TaskConst.UPDATE_CODE_STYLE, UpdateCodeStyleTask.class)
}

static def configureCheckoutTasks(Project project) {
    // Collects every checkout task that gets created, so that the combined checkout task can
    // depend on all of them.
    List<Task> tasks = []

    // Without -Pprojects, 'projects' resolves to Gradle's help task of that name.
    if (project.hasProperty('projects') && project.projects instanceof String) {
        tasks += project.tasks.create(TaskConst.CHECKOUT_SOURCE_TASK, getSourceTask(project)) {
            projects = splitProjects(project.projects)
        }
    }

    if (project.hasProperty('prlProjects')) {
        // Both the PRL and the PRLX checkout read the same prlProjects list.
        tasks += project.tasks.create(TaskConst.CHECKOUT_PRL_TASK, getPrlTask(project)) {
            projects = splitProjects(project.prlProjects)
        }
        tasks += project.tasks.create(TaskConst.CHECKOUT_PRLX_TASK, getPrlxTask(project)) {
            projects = splitProjects(project.prlProjects)
        }
    }

    if (project.hasProperty('adxProjects')) {
        tasks += project.tasks.create(TaskConst.CHECKOUT_ADX_TASK, getAdxTask(project)) {
            projects = splitProjects(project.adxProjects)
        }
    }

    if (project.hasProperty('resourceProjects')) {
        tasks += project.tasks.create(TaskConst.CHECKOUT_RESOURCE_TASK, getResourceTask(project)) {
            projects = splitProjects(project.resourceProjects)
        }
    }

    // Returns either an empty list or a one-element list, so it can be appended with += like the
    // other tasks.
    tasks += configureAbaLinguaTask(project)

    // If no checkout property is set, no combined checkout task, SVN root task or ideaModule
    // dependency is added.
    if (!tasks.isEmpty()) {
        def task = project.tasks.create(TaskConst.CHECKOUT_TASK) {
            dependsOn = tasks
            group = AbstractCheckoutTask.TASK_GROUP_NAME
            description = "Combined Task for tasks ${tasks.collect{ it.name }.join(', ')}"
        }

        // Makes IDE module generation wait until the checkout has finished.
        project.tasks['ideaModule'].dependsOn(task)

        def rootTask = project.tasks.create(TaskConst.UPDATE_SVN_ROOT, UpdateSvnRootTask.class)
        // skipped when the idea task is part of the build
        rootTask.onlyIf { return !project.getGradle().getTaskGraph().hasTask(":idea") }

        // Only the exact string 'true' turns this on; each individual checkout task then also
        // depends on the SVN root update.
        if (project.hasProperty('updateSvnRootOnCheckout') && project.updateSvnRootOnCheckout == 'true') {
            tasks.each { it.dependsOn += rootTask }
        }
    }
}

private static void addCheckoutRunConfigTask(Project project) {
    def runConfigs = []
    if (project.hasProperty('runConfigs')) {
        runConfigs = splitProjects(project.runConfigs)
        // For example, "a, default, b, a" becomes [a, default, b, a], then [a, b, a], and unique()
        // shrinks it in place to [a, b].
        runConfigs.remove("default")
        runConfigs.unique()
    }
    def checkout = project.tasks.create(TaskConst.CHECKOUT_RUN_CONFIG_TASK, getCheckoutRunConfigTask()) {
        projects = runConfigs
    }
    // The same empty check guards creation in addExtendConfigTask, so getByName finds the task
    // whenever this branch runs.
    if (!project.aba.envVariables().isEmpty()) {
        checkout.setFinalizedBy([project.tasks.getByName(TaskConst.EXTEND_RUN_CONFIGS)])
    }
}

private static void addExtendConfigTask(Project project) {
    def runConfigs = []
    if (project.hasProperty('runConfigs')) {
        runConfigs = splitProjects(project.runConfigs)
        runConfigs.remove("default")
        runConfigs.unique()
    }
    if (!project.aba.envVariables().isEmpty()) {
        project.tasks.create(TaskConst.EXTEND_RUN_CONFIGS, getExtendRunConfigTask()) {
            projects = runConfigs
        }
    }
}

static Class<CheckoutResourceTask> getResourceTask(Project project) {
    // For example, team=lohn selects CheckoutResourceTaskLohn; a missing or different team selects
    // the base class.
    if (isLohnProject(project)) {
        return CheckoutResourceTaskLohn.class
    } else {
        return CheckoutResourceTask.class
    }
}

static Class<CheckoutAdxTask> getAdxTask(Project project) {
    if (isLohnProject(project)) {
        return CheckoutAdxTaskLohn.class
    } else {
        return CheckoutAdxTask.class
    }
}

static Class<CheckoutPrlTask> getPrlTask(Project project) {
    if (isLohnProject(project)) {
        return CheckoutPrlTaskLohn.class
    } else {
        return CheckoutPrlTask.class
    }
}

static Class<CheckoutPrlxTask> getPrlxTask(Project project) {
    if (isLohnProject(project)) {
        return CheckoutPrlxTaskLohn.class
    } else {
        return CheckoutPrlxTask.class
    }
}

static Class<CheckoutSourceTask> getSourceTask(Project project) {
    if (isLohnProject(project)) {
        return CheckoutSourceTaskLohn.class
    } else {
        return CheckoutSourceTask.class
    }
}

static Class<CheckoutRunConfigsTask> getCheckoutRunConfigTask() {
    return CheckoutRunConfigsTask.class
}

static Class<ExtendRunConfigsTask> getExtendRunConfigTask() {
    return ExtendRunConfigsTask.class
}

static def configureMavenTasks(Project project) {
    if (project.hasProperty('projects') && project.projects instanceof String) {
        // The projects property also guards the source checkout, so the combined checkout task
        // looked up below exists here.
        def config = project.tasks.create(TaskConst.MAVEN_POM_TASK, getPomTask(project)) {
            projects = splitProjects(project.projects)
        }

        project.tasks.create(TaskConst.MAVEN_CLEAN_TASK, MavenCleanTask.class)

        def maven = project.tasks.create(TaskConst.MAVEN_DEPENDENCY_TASK, MavenDependencyTask.class) {
            // mustRunAfter only orders the task relative to checkout and clean when they are
            // scheduled; it does not make them run.
            dependsOn = [config]
            mustRunAfter = [project.tasks[TaskConst.CHECKOUT_TASK], project.tasks[TaskConst.MAVEN_CLEAN_TASK]]
        }

        project.tasks['ideaModule'].dependsOn(maven)
    }
}

static Class<AggregatePOMTask> getPomTask(Project project) {
    if (isLohnProject(project)) {
        return AggregatePOMTaskLohn.class
    } else {
        return AggregatePOMTask.class
    }
}

static List<Task> configureAbaLinguaTask(Project project) {
    if (project.hasProperty('abalinguaConfig')) {
        return [project.tasks.create(TaskConst.ABALINGUA_TASK, AbaLinguaConfigTask) {
            // The AbaLingua task always checks out the fixed project list ['config'], whatever
            // value abalinguaConfig has.
            projects = ['config']
        }]
    }
    return []
}

static def splitProjects(def projects) {
    // Splits on commas and trims each entry, so "a, b ,c" gives [a, b, c]; an empty string gives a
    // single empty entry.
    return projects.split(',').collect( {it.trim()} )
}

static def isLohnProject(Project project) {
    // The team property is compared as a string, so only the exact lowercase value lohn matches.
    return project.hasProperty('team') && project.team == 'lohn'
}
