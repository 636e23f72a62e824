/*
 * Sets the charset for the PROJECT entry of the Encoding component, creating the component (UTF
 * guessing on, native2ascii off for properties) and the entry when absent; returns the charset.
 */
package ch.abacus.plugin.abaidea.helper

static def set(def vNode, def vFileEncoding) {
    def encoding = vNode.component.find { it.@name == 'Encoding' }
    if (!encoding) {
        encoding = vNode.appendNode('component', [name: 'Encoding', useUTFGuessing: 'true', native2AsciiForPropertiesFiles: 'false'])
    }
    return setOnFile(encoding, 'PROJECT', vFileEncoding)
}

static def setOnFile(def vNode, def vUrl, def vCharset) {
    // Matching by url makes repeated calls update one entry instead of adding duplicates.
    def file = vNode.file.find { it.@url == vUrl }
    if (!file) {
        file = vNode.appendNode('file', [url: vUrl])
    }
    file.@charset = vCharset
    return vCharset
}
