/*
 * Places each ADX checkout in a working directory named ./adx/<argument>.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.CheckoutAdxTask

class CheckoutAdxTaskLohn extends CheckoutAdxTask {
	Closure<String> workDir = { "./adx/$it" }
}
