/*
 * Maps a name to its prl path under the current branch, whose layout depends on isLegacy(), and to
 * a fixed local directory.
 */
package ch.abacus.plugin.abaidea.tasks

class CheckoutPrlTask extends AbstractCheckoutTask {

  String description = 'Checkout Prl-Files'

  Closure<String> url = {
    if (isLegacy()) { "abazent/${getBranch()}/prl/${it}" }
    else { "abazent/${getBranch()}/src/main/resources/prl/${it}" }
  }

  Closure<String> workDir = { "./abazent/prl/${it}" }

}
