/*
 * Base task that parses the file named by getXmlFile and lets the subclass edit the tree in
 * updateNode. It then writes the result back over the same file.
 */
package ch.abacus.plugin.abaidea.tasks

import groovy.xml.XmlUtil
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

abstract class AbstractUpdateXmlTask extends DefaultTask {

    @TaskAction
    def updateXml() {
        def xml = new XmlParser().parse(getXmlFile())
        updateNode(xml)
        new FileWriter(getXmlFile()).withWriter { XmlUtil.serialize(xml, it) }
    }

    abstract String getXmlFile()

    //@formatter:off
    abstract def updateNode(def root)
    //@formatter:on
}
