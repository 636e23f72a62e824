/*
 * Stand-in for the maker's abaclean Maven plugin. Goal clean removes the locally installed
 * ch/abacus artifacts from the local Maven repository, sparing ch/abacus/maven (this plugin), and
 * logs each folder it removed.
 */
package ch.abacus.maven.abaclean

import org.apache.maven.plugin.AbstractMojo
import org.apache.maven.plugins.annotations.Mojo
import org.apache.maven.plugins.annotations.Parameter

@Mojo(name = 'clean', requiresProject = false, aggregator = true)
class CleanMojo extends AbstractMojo {

    @Parameter(defaultValue = '${settings.localRepository}', readonly = true)
    String localRepository

    void execute() {
        def abacus = new File(localRepository, 'ch/abacus')
        abacus.listFiles()?.findAll { it.name != 'maven' }?.each {
            it.deleteDir()
            log.info("Removed ${it}")
        }
    }
}
