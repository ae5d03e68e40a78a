/*
 * Immutable pair of a bridge name and handler class name from the plugin XML.
 */
package com.selvetor.mix.jsmodel;

public final class PluginEntry {
	public final String pluginName;
	public final String pluginHanlder;
	
	public PluginEntry(String plubinName, String pluginHandler){
		this.pluginName = plubinName;
		this.pluginHanlder = pluginHandler;
	}
}
