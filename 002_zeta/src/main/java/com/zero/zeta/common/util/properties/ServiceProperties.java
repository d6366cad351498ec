/*
 * Caches one loaded property set per name in a static Hashtable. getInstance reads
 * service.properties and getInstance(name) reads another file, both under config inside the
 * server.home system property or the working directory; getInstanceByPath reads a given path. A
 * failed load leaves myProperties null, which exist reports and getProperty turns into null. The
 * static getLineValue methods reread a file on every call without using the cache, and init swaps
 * in an empty table so later lookups reload.
 */
package com.zero.zeta.common.util.properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class ServiceProperties
{
    private static Hashtable h = new Hashtable();
    private static String MAIN_PROPERTIES = "service.properties";

    private java.util.Properties myProperties = null;

    /**
     * Returns null both for an absent key and when nothing was loaded, since the
     * NullPointerException is caught.
     */
    public String getProperty(String key)
    {
        try
        {
            return myProperties.getProperty(key);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * defaultValue applies only when a file was loaded; otherwise the result is null.
     */
    public String getProperty(String key, String defaultValue)
    {
        try
        {
            return myProperties.getProperty(key, defaultValue);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public Object setProperty(String key, String data)
    {
    	// Changes only the in-memory set, which every holder of this cached instance sees. Nothing
    	// is caught here, so it throws when no file was loaded.
    	return myProperties.setProperty(key, data);
    }
    
    /**
     * Scans for the first line that begins with key plus "=" and returns the rest of that line as
     * is, untrimmed and unescaped: the line "A=1" gives "1", but "A = 1" does not match. Returns
     * "" when no line matches and null when the file cannot be read.
     */
    public static String getLineValue(String fullPath, String key)
    {
        BufferedReader br = null;
        String line = "";
        String value = "";
        
        try
        {
            br = new BufferedReader(new FileReader(fullPath));
            // The appended "=" stops key LOG from matching a LOG.PERIOD line.
            key += "=";
            while ((line = br.readLine()) != null)  
            {  
            	if (line.startsWith(key))
            	{
            		value = line.substring(key.length());
            		break;
            	}
            	
            	line = "";
            }
        }
        catch(Exception e)
        {
        	value = null;
        }
        finally
        {
        	try
        	{
                if (br != null) br.close();
        	}
        	catch(Exception e2) {}
        }
        
        return value;
    }
    
    public static String getLineValue(String key)
    {
        BufferedReader br = null;
        String line = "";
        String value = "";
        
        try
        {
            String base = System.getProperty("server.home");
            br = new BufferedReader(new FileReader(new File(base != null ? new File(base, "config") : new File("config"), MAIN_PROPERTIES)));
            key += "=";
            while ((line = br.readLine()) != null)  
            {  
            	if (line.startsWith(key))
            	{
            		value = line.substring(key.length());
            		break;
            	}
            	
            	line = "";
            }
        }
        catch(Exception e)
        {
        	value = null;
        }
        finally
        {
        	try
        	{
                if (br != null) br.close();
        	}
        	catch(Exception e2) {}
        }
        
        return value;
    }
    
    public static ServiceProperties getInstance()        
    {
        if(h.containsKey(MAIN_PROPERTIES))
            return (ServiceProperties)h.get(MAIN_PROPERTIES);
        else {
            ServiceProperties serviceProperties = new ServiceProperties();
            h.put(MAIN_PROPERTIES, serviceProperties);
            return serviceProperties;
        }
    }

    public static ServiceProperties getInstance(String propertiesName)                
    {
        if(h.containsKey(propertiesName))
            return (ServiceProperties)h.get(propertiesName);
        else {
            ServiceProperties serviceProperties = new ServiceProperties(propertiesName);
            h.put(propertiesName, serviceProperties);
            return serviceProperties;
        }
    }
    
    public static ServiceProperties getInstanceByPath(String fullPath)                
    {
        if(h.containsKey(fullPath))
            return (ServiceProperties)h.get(fullPath);
        else {
            // The second argument must be true, or nothing is loaded and exist reports false.
            ServiceProperties serviceProperties = new ServiceProperties(fullPath, true);
            h.put(fullPath, serviceProperties);
            return serviceProperties;
        }
    }

    protected ServiceProperties() {
        File f;

        // With server.home set to /opt/app the file is /opt/app/config/service.properties; when it
        // is unset, the file is config/service.properties relative to the working directory.
        String base = System.getProperty("server.home");
        if (base != null)
            f = new File(new File(base, "config"), MAIN_PROPERTIES);
        else
            f = new File("config", MAIN_PROPERTIES);

        loadProperties(f);
    }

    protected ServiceProperties(String fullPath, boolean noThing)
    {
    	if (noThing)
    	{
            File f = new File(fullPath);
            loadProperties(f);
    	}
    }

    protected ServiceProperties(String propertiesName)
    {
        File f;

        String base = System.getProperty("server.home");
        if (base != null)
            f = new File(new File(base, "config"), propertiesName);
        else
            f = new File("config", propertiesName);

        loadProperties(f);
    }
    
    private void loadProperties(File myPropertyFile)
    {
        try {
            FileInputStream sourceStream = new FileInputStream(myPropertyFile);
            // Assigned only after the file opens, so a missing file leaves myProperties null,
            // while an IOException during load leaves a non-null set.
            myProperties = new java.util.Properties();  
            myProperties.load(sourceStream);
            sourceStream.close();  
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void init()
    {
        synchronized(h)
        {
            // Replaces the table instead of clearing it, so instances already returned keep their
            // loaded values.
            h = new Hashtable();
        }
    }
    
    public boolean exist()
    {
    	if (myProperties == null) return false;
    	else return true;
    }
    
}
