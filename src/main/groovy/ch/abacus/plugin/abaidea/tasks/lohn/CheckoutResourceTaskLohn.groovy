/*
 * Places each resource checkout in a working directory named ./resources/<argument>.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.CheckoutResourceTask

class CheckoutResourceTaskLohn extends CheckoutResourceTask {
	Closure<String> workDir = { "./resources/$it" }
}
