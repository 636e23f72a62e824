/*
 * Ensures the project XML has a CompilerConfiguration component whose addNotNullAssertions child
 * has enabled set to 'false', creating missing nodes and returning the written value.
 */
package ch.abacus.plugin.abaidea.helper

static def set(def vNode) {
    def compiler = vNode.component.find { it.@name == 'CompilerConfiguration' }
    if (!compiler) {
        compiler = vNode.appendNode('component', [name: 'CompilerConfiguration'])
    }
    return setAddNotNullAssertions(compiler, 'false')
}

static def setAddNotNullAssertions(def vNode, def value) {
    def notNullNode = vNode.addNotNullAssertions
    if (!notNullNode) {
        notNullNode = vNode.appendNode('addNotNullAssertions')
    }
    notNullNode.@enabled = value
    return value
}
