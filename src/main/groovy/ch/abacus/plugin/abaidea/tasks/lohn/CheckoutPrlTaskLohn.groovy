/*
 * Places each PRL checkout in a working directory named ./prl/<argument>.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.CheckoutPrlTask

class CheckoutPrlTaskLohn extends CheckoutPrlTask {
	Closure<String> workDir = { "./prl/$it" }
}
