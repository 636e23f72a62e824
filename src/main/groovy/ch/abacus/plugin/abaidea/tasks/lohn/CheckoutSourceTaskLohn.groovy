/*
 * Places each source checkout in a working directory named ./projects/<argument>.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.CheckoutSourceTask

class CheckoutSourceTaskLohn extends CheckoutSourceTask {
	Closure<String> workDir = { "./projects/$it" }
}
