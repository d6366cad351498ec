/*
 * Builds the application's folder paths from a single home directory and offers them as a
 * name-to-path table. Each field is computed once, when the class is first loaded, by calling
 * Util.getHome and appending a subfolder with the platform separator. The fields are public and
 * not final, so reassigning one later changes what getDirectoryMap returns but leaves the other
 * paths unchanged.
 */
package com.zero.zeta.common.util;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class Directory {

	/**
	 * Util.getHome is called again for every field, so all paths share one home only if the
	 * app.home property does not change while the class is initialising.
	 */
	public static String HOME_DIRECTORY = Util.getHome();
	public static String BIN_DIRECTORY = Util.getHome() + File.separator + "bin";
	public static String CONFIG_DIRECTORY = Util.getHome() + File.separator + "config";
	/**
	 * Nested paths are built by repeating the parent's suffix rather than reusing
	 * CONFIG_DIRECTORY, so changing one field at runtime does not move its children.
	 */
	public static String ENDORSED_CONFIG_DIRECTORY = Util.getHome() + File.separator + "config" + File.separator + "endorsed";
	public static String PLUGIN_CONFIG_DIRECTORY = Util.getHome() + File.separator + "config" + File.separator + "plugin";
	public static String SYSTEM_CONFIG_DIRECTORY = Util.getHome() + File.separator + "config" + File.separator + "system";
	public static String APPLICATIONS_DIRECTORY = Util.getHome() + File.separator + "applications";
	public static String DATA_DIRECTORY = Util.getHome() + File.separator + "data";
	public static String LIBRARY_DIRECTORY = Util.getHome() + File.separator + "lib";
	public static String ENDORSED_LIBRARY_DIRECTORY = Util.getHome() + File.separator + "lib" + File.separator + "endorsed";
	public static String TEMP_DIRECTORY = Util.getHome() + File.separator + "temp";
	public static String LOG_DIRECTORY = Util.getHome() + File.separator + "log";
	public static String PLUGIN_DIRECTORY = Util.getHome() + File.separator + "plugin";
	public static String REPOSITORY_DIRECTORY = Util.getHome() + File.separator + "repository";
	public static String SCHEDULE_DIRECTORY = Util.getHome() + File.separator + "schedule";
	public static String SERVICE_DIRECTORY = Util.getHome() + File.separator + "service";
	public static String DEMON_DIRECTORY = Util.getHome() + File.separator + "demon";
	public static String MESSAGE_DIRECTORY = Util.getHome() + File.separator + "message";
	public static String ENDPOINT_DIRECTORY = Util.getHome() + File.separator + "endpoint";
	
	/**
	 * Builds a fresh Hashtable on each call with seventeen entries, each keyed by its field's name
	 * and reading the field's current value. Hashtable rejects null values, so a field set to null
	 * makes its put throw.
	 */
	public static Map getDirectoryMap() {
		Map directoryMap = new Hashtable();
		
		directoryMap.put("HOME_DIRECTORY", HOME_DIRECTORY);
		directoryMap.put("BIN_DIRECTORY", BIN_DIRECTORY);
		directoryMap.put("CONFIG_DIRECTORY", CONFIG_DIRECTORY);
		directoryMap.put("ENDORSED_CONFIG_DIRECTORY", ENDORSED_CONFIG_DIRECTORY);
		directoryMap.put("PLUGIN_CONFIG_DIRECTORY", PLUGIN_CONFIG_DIRECTORY);
		directoryMap.put("SYSTEM_CONFIG_DIRECTORY", SYSTEM_CONFIG_DIRECTORY);
		directoryMap.put("APPLICATIONS_DIRECTORY", APPLICATIONS_DIRECTORY);
		directoryMap.put("DATA_DIRECTORY", DATA_DIRECTORY);
		directoryMap.put("LIBRARY_DIRECTORY", LIBRARY_DIRECTORY);
		directoryMap.put("ENDORSED_LIBRARY_DIRECTORY", ENDORSED_LIBRARY_DIRECTORY);
		directoryMap.put("TEMP_DIRECTORY", TEMP_DIRECTORY);
		directoryMap.put("LOG_DIRECTORY", LOG_DIRECTORY);
		directoryMap.put("PLUGIN_DIRECTORY", PLUGIN_DIRECTORY);
		directoryMap.put("REPOSITORY_DIRECTORY", REPOSITORY_DIRECTORY);
		directoryMap.put("SCHEDULE_DIRECTORY", SCHEDULE_DIRECTORY);
		directoryMap.put("SERVICE_DIRECTORY", SERVICE_DIRECTORY);
		directoryMap.put("MESSAGE_DIRECTORY", MESSAGE_DIRECTORY);
		
		return directoryMap;
	}
	
}
