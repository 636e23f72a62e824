/*
 * Maps a name to its adx path under the current branch and to a local abajava/adx directory.
 */
package ch.abacus.plugin.abaidea.tasks

class CheckoutAdxTask extends AbstractCheckoutTask {

  String description = 'Checkout Adx-Files'

  Closure<String> url = { "abajava/${getBranch()}/adx/${it}" }

  Closure<String> workDir = { "./abajava/adx/${it}" }

}
