/*
 * Carries one accepted exchange through a connector. It holds the raw input and output streams;
 * the parsed input, output and fault messages with their type and object names; an extension
 * object; a per-exchange data map; a captured exception; and execution flags. isAccept decides
 * whether the exchange matches a routing rule by comparing a field of the input message, or a
 * variable, against a value. clone derives a new exchange that shares the same streams but copies
 * the messages, and clear closes the streams and drops references. Only the extension object,
 * stream and input/output message accessors and isAccept are synchronized.
 */
package com.zero.zeta.plugin.connector;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.exception.ParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class AcceptedObject {
    private static Logger logger = Logger.getLogger(AcceptedObject.class);
    /**
     * Holds an exception recorded through setException. clear and toString read it; clone does not
     * copy it.
     */
    private Exception e = null;
    private Object extensionObject = null;
    private String extensionObjectClassName = null;
    /**
     * Free-form per-exchange values. Because this is a Hashtable, a null key or value passed to
     * setDataExtension(key, value) throws NullPointerException.
     */
    private Map dataExtension = new Hashtable();
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private Message inputMessage = null;
    private Message outputMessage = null;
    private Message faultMessage = null;
    private String inputMessageType = "";
    private String outputMessageType = "";
    private String faultMessageType = "";
    private String inputMessageObjectName = "";
    private String outputMessageObjectName = "";
    private String faultMessageObjectName = "";
    /**
     * Both flags start false and change only through their setters. clear leaves them untouched,
     * and a clone starts with both false.
     */
    private boolean isExecuted = false;
    private boolean executeResult = false;

    public AcceptedObject() {
    }

    public synchronized Object getExtensionObject() {
        return this.extensionObject;
    }

    public synchronized void setExtensionObject(Object extensionObject) {
        this.extensionObject = extensionObject;
    }

    public String getExtensionObjectClassName() {
        return this.extensionObjectClassName;
    }

    public void setExtensionObjectClassName(String extensionObjectClassName) {
        this.extensionObjectClassName = extensionObjectClassName;
    }

    public synchronized InputStream getInputStream() {
        return this.inputStream;
    }

    public synchronized void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public synchronized OutputStream getOutputStream() {
        return this.outputStream;
    }

    public synchronized void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public synchronized Message getInputMessage() {
        return this.inputMessage;
    }

    public synchronized void setInputMessage(Message inputMessage) {
        this.inputMessage = inputMessage;
    }

    public synchronized Message getOutputMessage() {
        return this.outputMessage;
    }

    public synchronized void setOutputMessage(Message outputMessage) {
        this.outputMessage = outputMessage;
    }

    /**
     * Returns false when target or value is empty, and true when either is "*", before any lookup,
     * so "*" matches even with no input message. A target starting with "inputMessage" is compared
     * with a child of the input message; one starting with "variableMap" is compared with an entry
     * of the given map. Any other target returns false, as does an inputMessage target when no
     * input message is set.
     */
    public synchronized boolean isAccept(String target, String value, Map variableMap) {
        if (!"".equals(target) && !"".equals(value)) {
            if (!"*".equals(target) && !"*".equals(value)) {
                if (target.startsWith("inputMessage") && this.inputMessage != null) {
                    // Skips the 12-letter prefix plus one separator character, so
                    // "inputMessage.code" looks up the child "code". A target of exactly
                    // "inputMessage" throws StringIndexOutOfBoundsException here.
                    String targetKey = target.substring(13);

                    try {
                        String valueM = this.inputMessage.getChildText(targetKey);
                        // Prints the found and expected values to standard output on every
                        // inputMessage comparison.
                        System.out.println("[" + valueM + "/" + value + "]");
                        return valueM.equals(value);
                    } catch (ParsingException e) {
                        e.printStackTrace();
                        // A parse failure while reading the child counts as no match.
                        return false;
                    }
                } else if (target.startsWith("variableMap")) {
                    // Skips the 11-letter prefix plus one separator, so "variableMap.region" reads
                    // the key "region". Because value.equals is called, a missing key gives false
                    // rather than an exception.
                    String targetKey = target.substring(12);
                    String valueM = (String)variableMap.get(targetKey);
                    return value.equals(valueM);
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean isExecuted() {
        return this.isExecuted;
    }

    public void setExecuted(boolean isExecuted) {
        this.isExecuted = isExecuted;
    }

    public boolean getExecuteResult() {
        return this.executeResult;
    }

    public void setExecuteResult(boolean executeResult) {
        this.executeResult = executeResult;
    }

    public String getInputMessageType() {
        return this.inputMessageType;
    }

    public void setInputMessageType(String inputMessageType) {
        this.inputMessageType = inputMessageType;
    }

    public String getOutputMessageType() {
        return this.outputMessageType;
    }

    public void setOutputMessageType(String outputMessageType) {
        this.outputMessageType = outputMessageType;
    }

    public String getInputMessageObjectName() {
        return this.inputMessageObjectName;
    }

    public void setInputMessageObjectName(String inputMessageObjectName) {
        this.inputMessageObjectName = inputMessageObjectName;
    }

    public String getOutputMessageObjectName() {
        return this.outputMessageObjectName;
    }

    public void setOutputMessageObjectName(String outputMessageObjectName) {
        this.outputMessageObjectName = outputMessageObjectName;
    }

    public Message getFaultMessage() {
        return this.faultMessage;
    }

    public void setFaultMessage(Message faultMessage) {
        this.faultMessage = faultMessage;
    }

    public String getFaultMessageType() {
        return this.faultMessageType;
    }

    public void setFaultMessageType(String faultMessageType) {
        this.faultMessageType = faultMessageType;
    }

    public String getFaultMessageObjectName() {
        return this.faultMessageObjectName;
    }

    public void setFaultMessageObjectName(String faultMessageObjectName) {
        this.faultMessageObjectName = faultMessageObjectName;
    }

    public void setDataExtension(String key, Object value) {
        this.dataExtension.put(key, value);
    }

    public Object getDataExtension(String key) {
        return this.dataExtension.get(key);
    }

    public Map getDataExtension() {
        return this.dataExtension;
    }

    public void setDataExtension(Map dataExtension) {
        this.dataExtension = dataExtension;
    }

    public void setException(Exception e) {
        this.e = e;
    }

    public Exception getException() {
        return this.e;
    }

    /**
     * Shares the extension object and both streams with the source, but copies each message
     * through newInstance() and keeps null messages null. The fault fields, the data map, the
     * exception and both flags are not copied, so the new object has their defaults. Since the
     * streams are shared, calling clear on either object closes the streams the other still holds.
     */
    public AcceptedObject clone() {
        AcceptedObject instance = new AcceptedObject();
        instance.setExtensionObject(this.getExtensionObject());
        instance.setExtensionObjectClassName(this.getExtensionObjectClassName());
        instance.setInputMessage(this.getInputMessage() == null ? null : (Message)this.getInputMessage().newInstance());
        instance.setInputMessageObjectName(this.getInputMessageObjectName());
        instance.setInputMessageType(this.getInputMessageType());
        instance.setInputStream(this.getInputStream());
        instance.setOutputMessage(this.getOutputMessage() == null ? null : (Message)this.getOutputMessage().newInstance());
        instance.setOutputMessageObjectName(this.getOutputMessageObjectName());
        instance.setOutputMessageType(this.getOutputMessageType());
        instance.setOutputStream(this.getOutputStream());
        return instance;
    }

    /**
     * Closes both streams, ignoring IOException, and nulls the exception, extension fields,
     * streams and messages. The data map also becomes null, so getDataExtension(key) and
     * setDataExtension(key, value) throw NullPointerException until setDataExtension(Map) installs
     * a new map. Message type and name strings, fault fields and flags keep their values.
     */
    public void clear() {
        this.e = null;
        this.extensionObject = null;
        this.extensionObjectClassName = null;
        // The entries are cleared before the reference is dropped, which also empties a map passed
        // in through setDataExtension(Map) that its caller still holds.
        if (this.dataExtension != null) {
            this.dataExtension.clear();
            this.dataExtension = null;
        }

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
            }

            this.inputStream = null;
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
            }

            this.outputStream = null;
        }

        if (this.inputMessage != null) {
            this.inputMessage = null;
        }

        if (this.outputMessage != null) {
            this.outputMessage = null;
        }

    }

    /**
     * Lists only non-null fields, in a fixed order, each followed by ", ", and always ends with
     * the two flags. Fault fields are never printed. Type and name strings appear even when empty,
     * because they start as "".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AcceptedObject \n[");
        if (this.e != null) {
            builder.append("e=");
            builder.append(this.e);
            builder.append(", ");
        }

        if (this.extensionObject != null) {
            builder.append("extensionObject=");
            builder.append(this.extensionObject);
            builder.append(", ");
        }

        if (this.extensionObjectClassName != null) {
            builder.append("extensionObjectClassName=");
            builder.append(this.extensionObjectClassName);
            builder.append(", ");
        }

        if (this.dataExtension != null) {
            builder.append("dataExtension=");
            builder.append(this.dataExtension);
            builder.append(", ");
        }

        if (this.inputStream != null) {
            builder.append("inputStream=");
            builder.append(this.inputStream);
            builder.append(", ");
        }

        if (this.outputStream != null) {
            builder.append("outputStream=");
            builder.append(this.outputStream);
            builder.append(", ");
        }

        if (this.inputMessage != null) {
            builder.append("inputMessage=");
            builder.append(this.inputMessage);
            builder.append(", ");
        }

        if (this.outputMessage != null) {
            builder.append("outputMessage=");
            builder.append(this.outputMessage);
            builder.append(", ");
        }

        if (this.inputMessageType != null) {
            builder.append("inputMessageType=");
            builder.append(this.inputMessageType);
            builder.append(", ");
        }

        if (this.outputMessageType != null) {
            builder.append("outputMessageType=");
            builder.append(this.outputMessageType);
            builder.append(", ");
        }

        if (this.inputMessageObjectName != null) {
            builder.append("inputMessageObjectName=");
            builder.append(this.inputMessageObjectName);
            builder.append(", ");
        }

        if (this.outputMessageObjectName != null) {
            builder.append("outputMessageObjectName=");
            builder.append(this.outputMessageObjectName);
            builder.append(", ");
        }

        builder.append("isExecuted=");
        builder.append(this.isExecuted);
        builder.append(", executeResult=");
        builder.append(this.executeResult);
        builder.append("]");
        return builder.toString();
    }
}
