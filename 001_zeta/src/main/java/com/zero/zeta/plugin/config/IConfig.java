/*
 * Wraps one raw map of configuration keys to values and reads entries back as strings, numbers,
 * booleans or message instances. A missing key never throws: lookups fall back to "", 0, false or
 * null. A number that fails to parse also falls back to 0. Maps merged with addConfig overwrite
 * existing entries that share a key.
 */
package com.zero.zeta.plugin.config;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.MessageMap;
import com.zero.zeta.core.Resources;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class IConfig {
    /**
     * A Hashtable by default, so a null key or value is rejected on put or putAll. setConfig
     * installs whatever Map it is given, without copying it.
     */
    private Map configData = new Hashtable();

    public IConfig() {
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        Iterator keyIter = this.configData.keySet().iterator();

        // The update clause runs after each body, so every key gets a trailing comma: keys a and b
        // give "{a=1,b=2,}", and an empty map gives "{}".
        for(String key = ""; keyIter.hasNext(); sb.append(key + "=" + this.configData.get(key).toString() + ",")) {
            key = keyIter.next().toString();
        }

        sb.append("}");
        return sb.toString();
    }

    public void setConfig(Map config) {
        this.configData = config;
    }

    public void addConfig(Map config) {
        this.configData.putAll(config);
    }

    public void addConfig(IConfig config) {
        this.configData.putAll(config.configData);
    }

    public String getProperty(String key) {
        return this.configData.containsKey(key) ? this.configData.get(key).toString() : "";
    }

    public boolean containKey(String key) {
        return this.configData.containsKey(key);
    }

    public int getPropertyInt(String key) {
        int result = 0;
        if (this.configData.containsKey(key)) {
            try {
                // A value such as "12a", or one above Integer.MAX_VALUE, makes parseInt throw, and
                // the result stays 0.
                result = Integer.parseInt(this.configData.get(key).toString());
            } catch (NumberFormatException e) {
                result = 0;
            }
        }

        return result;
    }

    public boolean getPropertyBoolean(String key) {
        boolean result = false;
        if (this.configData.containsKey(key)) {
            try {
                // Only a value equal to "true", ignoring case, yields true; anything else,
                // including "yes" or "1", yields false.
                result = Boolean.parseBoolean(this.configData.get(key).toString());
            } catch (NumberFormatException e) {
                result = false;
            }
        }

        return result;
    }

    public long getPropertyLong(String key) {
        long result = 0L;
        if (this.configData.containsKey(key)) {
            try {
                result = Long.parseLong(this.configData.get(key).toString());
            } catch (NumberFormatException e) {
                result = 0L;
            }
        }

        return result;
    }

    public Message getPropertyMessage(String key) {
        Message result = null;
        if (this.configData.containsKey(key)) {
            // A stored value must be a Message or this cast fails. The caller receives whatever
            // that message's newInstance() returns.
            result = (Message)((Message)this.configData.get(key)).newInstance();
        } else {
            // Keys not held locally are looked up as message set names in the shared MessageMap.
            // Null is returned when neither source has the key.
            MessageMap mm = Resources.getInstance().getMessageMap();
            if (mm.isExistMessageSet(key)) {
                result = (Message)mm.getMessageSet(key).newInstance();
            }
        }

        return result;
    }

    public Object getPropertyObject(String key) {
        return this.configData.containsKey(key) ? this.configData.get(key) : null;
    }

    public void setProperty(String key, String value) {
        if (this.configData.containsKey(key)) {
            this.configData.remove(key);
        }

        this.configData.put(key, value);
    }
}
