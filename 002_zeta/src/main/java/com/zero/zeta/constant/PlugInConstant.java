/*
 * Holds the string keys for plug-in properties; as interface fields each is implicitly public,
 * static and final.
 */
package com.zero.zeta.constant;

public interface PlugInConstant {

    static final String PLUGIN_ID      = "plugInID";
    static final String PLUGIN_NAME    = "plugInName";
    static final String PLUGIN_VERSION = "version";
    static final String PLUGIN_MAINCLASS = "mainClass";
    static final String PLUGIN_TYPE      = "plugInType";
    static final String PLUGIN_UPDATE_DATE = "lastUpdateDate";
}
