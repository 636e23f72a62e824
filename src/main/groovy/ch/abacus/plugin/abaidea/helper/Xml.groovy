/*
 * Edits an XML tree held as groovy.util.Node objects in place. Each helper looks up a child
 * element by tag and attribute values, and appends one only when nothing matches. The public
 * setters chain these lookups: first a named component (usually RunManager), then a configuration
 * under it, then they write an option value, an env entry, a module name or the selected
 * attribute. Because each lookup runs before any append, repeating a setter with the same keys
 * rewrites the element found earlier instead of adding a second one.
 */
package ch.abacus.plugin.abaidea.helper

// Find a node or create it if it is not existing.
// Usage: def vNewNode=findComponentOrCreate(vNode,vComponentName)
static def findComponentOrCreate(vNode,vName){
	// find returns the first component child whose name attribute equals vName, or null. With
	// duplicates only the first is ever returned, and a null result falls through to creation.
	def component = vNode.component.find { it.@name == vName}
	if (!component) {
		component=createComponent(vNode,vName)
	}
	return(component)
}
// Create a node.
// Usage: def vNewNode=createComponent(vNode,vComponentName)
static def createComponent(vNode,vComponentName){
	// appendNode adds the element as the last child and returns it, so callers can keep nesting
	// under the new node.
	def newComponent = vNode.appendNode('component', [name: vComponentName])
	return(newComponent)
}

// Find an option or create it if it is not existing.
// Usage: def vNewNode=findOptionOrCreate(vNode,vName)
static def findOptionOrCreate(vNode,vName){
	// Matching is on the name attribute alone, so an option carrying any value is reused as found.
	def option = vNode.option.find { it.@name == vName }
	if (!option) {
		option=createOption(vNode,vName)
	}
	return(option)
}
// Create an option.
// Usage: def vNewNode=createOption(vNode,vName)
static def createOption(vNode,vOptionName){
	def newOption = vNode.appendNode('option', [name: vOptionName])
	return(newOption)
}

// Change the value of an option. If an option does not exist it will be created.
// Usage: changeOption(vNode,vOptionName,vOptionValue)
static def changeOption(vNode,vOptionName,vOptionValue) {
	// Only the first option with this name is updated; any later duplicates keep their old values.
	def optionNode = vNode.option.find { it.@name == vOptionName}
	if (!optionNode) {
		// When the option is missing, the new Node is returned; otherwise the value itself is
		// returned, so the result type depends on the branch taken.
		return(vNode.appendNode('option', [name: vOptionName, value: vOptionValue]))
	} else {
		// Assigning through @value overwrites the attribute on the existing element, or adds it if
		// the element had none.
		optionNode.@value=vOptionValue
		return(vOptionValue)
	}
}

// Find a default configuration or create it if it is not existing.
// Usage: def vNewNode=findDefaultConfigurationOrCreate(vNode,vType,vFactoryName)
static def findDefaultConfigurationOrCreate(vNode,vType,vFactoryName){
	// Attributes are compared as strings, so only configurations carrying default="true" exactly,
	// as createDefaultConfiguration writes it, are matched.
	def defaultConfiguration = vNode.configuration.find { it.@default == 'true' &&
	                                                           it.@type == vType &&
	                                                        it.@factoryName == vFactoryName }
	if (!defaultConfiguration) {
		defaultConfiguration=createDefaultConfiguration(vNode,vType,vFactoryName)
	}
	return(defaultConfiguration)
}

// Create a default configuration.
// Usage: def vNewNode=createDefaultConfiguration(vNode,vTypeName,vFactoryName)
static def createDefaultConfiguration(vNode,vTypeName,vFactoryName){
	// No name attribute is written, because the default configuration is keyed by type and factory
	// name alone.
	def newConfiguration = vNode.appendNode('configuration', [default: 'true', type: vTypeName, factoryName: vFactoryName])
	return(newConfiguration)
}

// Change a setting in a node
// Usage: setSetting(vNode,vComponentName,vOptionName,vOptionValue)
static def setSetting(vNode,vComponentName,vOptionName,vOptionValue){
	def vComponent=findComponentOrCreate(vNode,vComponentName)
	return(changeOption(vComponent,vOptionName,vOptionValue))
}

// Change the value of an Option, which resides in a Configuration node which resides in a RunManager node.
// Usage: setConfigurationSetting(vNode,vConfigName,vType,vFactoryName,vOptionName,vOptionValue)
static def setConfigurationSetting(vNode,vConfigName,vType,vFactoryName,vOptionName,vOptionValue){
	// The component name is fixed, so named run configurations are always placed under RunManager,
	// whatever root is passed in.
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findConfigurationOrCreate(vRunManager,vConfigName,vType,vFactoryName)
	return(changeOption(vConfiguration,vOptionName,vOptionValue))
}

// Change the value of an Option, which resides in a Default-Configuration node which resides in a RunManager node.
// Usage: setDefaultConfigurationSetting(vNode,vType,vFactoryName,vOptionName,vOptionValue)
static def setDefaultConfigurationSetting(vNode,vType,vFactoryName,vOptionName,vOptionValue){
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findDefaultConfigurationOrCreate(vRunManager,vType,vFactoryName)
	return(changeOption(vConfiguration,vOptionName,vOptionValue))
}

// Change the value of an environment setting in the envs-node of a default configuration node which resides in a RunManager node.
// Usage: setDefaultEnvSetting(vNode,vType,vFactoryName,vSettingName,vSettingValue)
static def setDefaultEnvSetting(vNode,vType,vFactoryName,vSettingName,vSettingValue){
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findDefaultConfigurationOrCreate(vRunManager,vType,vFactoryName)
	// Env entries go into the default configuration's envs element, not into its option children.
	return(addEnv(vConfiguration,vSettingName,vSettingValue))
}

// Add an env entry to the envs-node of a node (the envs-node is created if missing) or change its value if it exists.
// Usage: addEnv(vNode,name,value)
static def addEnv(vNode,name,value){
	// vNode.envs is the list of child envs elements; an empty list is false, so the element is
	// created only when none exists.
	if (!vNode.envs) {
		vNode.appendNode("envs")
	}
	// Only the first envs element is searched, and its children are matched on the name attribute
	// alone.
	def env=vNode.envs[0].find { it.@name == name}
	if (!env){
		return(vNode.envs[0].appendNode("env", [name: name, value: value]))
	}else {
		env.@value=value
		return (value)
	}
}

// Change the value of an environment setting, that means a setting in the envs-node residing in a configuration node.
// you can also specify a settingName and settingValue (in GroovyConsole the xml-structure for these nodes can be viewed)
// Usage: setEnvSetting(vNode,vConfigName,vType,vFactoryName,vSettingName,vSettingValue)
static def setEnvSetting(vNode,vConfigName,vType,vFactoryName,vSettingName,vSettingValue){
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findConfigurationOrCreate(vRunManager,vConfigName,vType,vFactoryName)
	return(addEnv(vConfiguration,vSettingName,vSettingValue))
}

// Find a Configuration Node inside a Node (typically inside RunManager node) or create it if it is not existing.
// Usage: def vNewNode=findConfigurationOrCreate(vNode,vConfigName,vType,vFactoryName)
static def findConfigurationOrCreate(vNode,vConfigName,vType,vFactoryName){
	// A configuration lacking default="false", or differing in name, type or factory name, does
	// not match, and a second configuration with the same name is then appended.
	def configuration = vNode.configuration.find { it.@default == 'false' &&
                                                        it.@name == vConfigName &&
	                                                           it.@type == vType &&
	                                                        it.@factoryName == vFactoryName }
	if (!configuration) {
		configuration=createConfiguration(vNode,vConfigName,vType,vFactoryName)
	}
	return(configuration)
}

// Create a configuration node.
// Usage: def vNewNode=createConfiguration(vNode,vConfigName,vTypeName,vFactoryName)
static def createConfiguration(vNode,vConfigName,vTypeName,vFactoryName){
	// default is written as the string 'false' so that a later findConfigurationOrCreate call with
	// the same keys finds this element.
	def newConfiguration = vNode.appendNode('configuration', [default: 'false', name: vConfigName, type: vTypeName, factoryName: vFactoryName])
	return(newConfiguration)
}

// Change the module setting in a configuration node in a node (typically inside the RunManager node).
// Usage: setConfigurationModule(vNode,vConfigName,vType,vFactoryName,vModule)
static def setConfigurationModule(vNode,vConfigName,vType,vFactoryName,vModule){
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findConfigurationOrCreate(vRunManager,vConfigName,vType,vFactoryName)
	// module is the list of module children, which is empty when there are none.
	def module = vConfiguration.module
	if (!module){
		// The new element starts without attributes; its name is written in the next step.
		module=vConfiguration.appendNode("module")
	}
	module.@name = vModule
	return (vModule)
}

// Change the module setting in a default configuration node in a node (typically inside the RunManager node).
// Usage: setDefaultConfigurationModule(vNode,vType,vFactoryName,vModule)
static def setDefaultConfigurationModule(vNode,vType,vFactoryName,vModule){
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	def vConfiguration=findDefaultConfigurationOrCreate(vRunManager,vType,vFactoryName)
	// The default configuration is located by type and factory name only, so all callers with the
	// same pair share one module element.
	def module = vConfiguration.module
	if (!module){
		module=vConfiguration.appendNode("module")
	}
	module.@name = vModule
	return (vModule)
}

// Set the selected attribute in a RunManager node.
// This setting selects one of the run configurations displayed in the upper right area of idea.
// Usage: setRunManagerSelectedConfiguration(vNode,vType,vConfigName)
static def setRunManagerSelectedConfiguration(vNode,vType,vConfigName) {
	def vRunManager=findComponentOrCreate(vNode,"RunManager")
	// For example, type "Application" and config "Main" give "Application.Main".
	def vValue=vType + "." + vConfigName
	// The attribute is set on the RunManager component itself, not on a configuration, and
	// replaces any earlier selection.
	vRunManager.@selected = vValue
	return (vValue)
}
