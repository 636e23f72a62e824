/*
 * Gives the checkout task its URL and local directory for each application name. Both builders
 * test the name in the same order: atk prefix, exact "bou", adre_web prefix, then a generic
 * fallback. Only the URL puts the branch in and handles publapps.
 */
package ch.abacus.plugin.abaidea.tasks

class CheckoutSourceTask extends AbstractCheckoutTask {
  String description = "Checkout sources"
  Closure<String> url = { createUrl(it) }
  Closure<String> workDir = { createWorkDir(it) }

  /**
   * A name such as "publapps/x" takes the fallback here and gives "./publapps/x/java".
   */
  static createWorkDir(appName) {
    if (isAtk(appName)) {
      return "./abajava/${appName}"
    } else if (isBou(appName)) {
      return "./orde/${appName}"
    } else if (isAdreWeb(appName)) {
      return "./adre/java/${appName}"
    } else {
      return "./${appName}/java"
    }
  }

  def createUrl(appName) {
    if (appName.startsWith('publapps')) {
      // "publapps/<app>" puts the branch between both parts
      def split = appName.split("/")
      return "${split[0]}/${branch}/${split[1]}/java"
    } else if (isAtk(appName)) {
      return "abajava/${branch}/${appName}"
    } else if (isBou(appName)) {
      return "orde/${branch}/java/${appName}"
    } else if (isAdreWeb(appName)) {
      return "adre/${branch}/java/${appName}"
    } else {
      return "${appName}/${branch}/java"
    }
  }

  private static boolean isAtk(appName) {
    return appName.startsWith('atk')
  }

  /**
   * Matches "bou" only exactly, unlike the prefix tests.
   */
  private static boolean isBou(appName) {
    return appName.equals('bou')
  }

  private static boolean isAdreWeb(appName) {
    return appName.startsWith('adre_web')
  }
}
