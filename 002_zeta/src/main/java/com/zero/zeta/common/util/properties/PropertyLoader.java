/*
 * Loads one properties file by path at construction and answers lookups with an empty string
 * wherever a key has no value.
 */
package com.zero.zeta.common.util.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PropertyLoader {
    Properties props = new Properties();


    public PropertyLoader(String propertyFileName) {
        // A null or empty name skips loading and keeps the field-initialized props.
        if ("".equals(propertyFileName) || propertyFileName == null) return;

        File file = new File(propertyFileName);
        loadProperties(file);
    }

    private void loadProperties(File file) {
        try {
            // props is replaced only after the file opens, so a missing file keeps the earlier
            // instance.
            FileInputStream sourceStream = new FileInputStream(file);
            props = new Properties();
            props.load(sourceStream);
            sourceStream.close();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key) {
        if (props.getProperty(key) != null)
            return props.getProperty(key);
        else
            return "";
    }


}
