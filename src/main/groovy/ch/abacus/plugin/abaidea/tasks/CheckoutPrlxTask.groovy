/*
 * Maps a name to its prlx path under the current branch, nested under src/main/resources unless
 * isLegacy(), plus a fixed local directory.
 */
package ch.abacus.plugin.abaidea.tasks

class CheckoutPrlxTask extends AbstractCheckoutTask {

  String description = 'Checkout Prlx-Files'

  Closure<String> url = {
    if (isLegacy()) { "abazent/${getBranch()}/prlx/${it}" }
    else { "abazent/${getBranch()}/src/main/resources/prlx/${it}" }
  }

  Closure<String> workDir = { "./abazent/prlx/${it}" }

}
