/*
 * Appends a NullableNotNullManager component that makes javax.annotation.Nullable and
 * javax.annotation.Nonnull the default annotations. Each also becomes the only entry of its own
 * annotation list.
 */
package ch.abacus.plugin.abaidea.helper

static set(node) {
    def notnullManager = node.appendNode('component', [name: 'NullableNotNullManager'])
    notnullManager.appendNode('option', [name: 'myDefaultNullable', value: 'javax.annotation.Nullable'])
    notnullManager.appendNode('option', [name: 'myDefaultNotNull', value: 'javax.annotation.Nonnull'])
    def nullables = notnullManager.appendNode('option', [name: 'myNullables'])
    def nullableValues = nullables.appendNode('value')
    // The size attribute of '1' matches the single item at index 0, so adding an item means
    // updating both the size and the indices.
    def nullableList = nullableValues.appendNode('list', [size: '1'])
    nullableList.appendNode('item', [index: '0', class: 'java.lang.String', itemvalue: 'javax.annotation.Nullable'])
    def notnulls = notnullManager.appendNode('option', [name: 'myNotNulls'])
    def notnullValues = notnulls.appendNode('value')
    def notnullList = notnullValues.appendNode('list', [size: '1'])
    notnullList.appendNode('item', [index: '0', class: 'java.lang.String', itemvalue: 'javax.annotation.Nonnull'])
}
