/*
 * Holds the task names and task-group names for the plugin's Maven, SVN checkout,
 * run-configuration and IDEA project update tasks, so tasks can refer to shared names. The
 * code-style and inspection update tasks take their names from here.
 */
package ch.abacus.plugin.abaidea.tasks

class TaskConst {

    static final String MAVEN_TASK_GROUP = 'Maven'
    static final String MAVEN_DEPENDENCY_TASK = 'mavenDependency'
    static final String MAVEN_CLEAN_TASK = 'mavenClean'
    static final String MAVEN_POM_TASK = 'pom'

    /**
     * Group names are display labels and may contain spaces or hyphens, while task names are
     * single camelCase identifiers.
     */
    static final String CHECKOUT_TASK_GROUP = 'SVN-Checkout'
    static final String CHECKOUT_TASK = 'checkout'
    static final String CHECKOUT_SOURCE_TASK = 'checkoutSource'
    static final String CHECKOUT_ADX_TASK = 'checkoutAdx'
    static final String CHECKOUT_PRL_TASK = 'checkoutPrl'
    static final String CHECKOUT_PRLX_TASK = 'checkoutPrlx'
    static final String CHECKOUT_RESOURCE_TASK = 'checkoutResource'
    static final String RUN_CONFIG_GROUP = 'runconfig'
    static final String CHECKOUT_RUN_CONFIG_TASK = 'checkoutRunConfig'

    static final String EXTEND_RUN_CONFIGS = 'extendRunConfig'

    static final String ABALINGUA_TASK = 'abalinguaConfig'

    static final String UPDATE_PROJECT = 'updateProject'

    /**
     * The update tasks' own group constants take this value.
     */
    static final String UPDATE_IDEA_PROJECT_TASK_GROUP = 'Update IDEA project'
    static final String UPDATE_SVN_ROOT = 'updateSvnRoot'
    static final String UPDATE_INSPECTIONS = 'updateInspections'
    static final String UPDATE_CODE_STYLE = 'updateCodeStyle'

}
