/*
 * Places each PRLX checkout in a working directory named ./prlx/<argument>.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.CheckoutPrlxTask

class CheckoutPrlxTaskLohn extends CheckoutPrlxTask {
	Closure<String> workDir = { "./prlx/$it" }
}
