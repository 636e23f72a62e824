/*
 * Maps each resource name to a branch-specific abamaster URL and local directory.
 */
package ch.abacus.plugin.abaidea.tasks

class CheckoutResourceTask extends AbstractCheckoutTask {
  String description = "Checkout Resource-Files"
  Closure<String> url = { "abamaster/${branch}/$it" }
  Closure<String> workDir = { "./abamaster/$it" }
}
