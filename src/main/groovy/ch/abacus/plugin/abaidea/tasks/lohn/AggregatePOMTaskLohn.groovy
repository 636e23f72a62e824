/*
 * Resolves each module's path under projects, e.g. module core becomes projects/core.
 */
package ch.abacus.plugin.abaidea.tasks.lohn

import ch.abacus.plugin.abaidea.tasks.AggregatePOMTask

class AggregatePOMTaskLohn extends AggregatePOMTask {

	@Override
	def modulePath(module) {
		return "projects/$module"
	}
}
