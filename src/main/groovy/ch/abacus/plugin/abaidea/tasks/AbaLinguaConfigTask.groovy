/*
 * Checks out each listed project's abalingua config into its own local ./abalingua directory,
 * using the inherited checkout action.
 */
package ch.abacus.plugin.abaidea.tasks

class AbaLinguaConfigTask extends AbstractCheckoutTask {
	String description = 'Checkout abalingua config repo'
    Closure<String> url = { return "internaltools/trunk/abalingua/${it}/RELEASE/apps" }
    Closure<String> workDir = { return "./abalingua/${it}" }
}
