/*
 * Fills a Message from Java objects through reflection. It locates the target sub-message by the
 * "messagePath" property, then calls each public method whose name contains "get" and stores the
 * result as child data under the method name minus its first three characters. An Object[] is
 * treated as rows, one record per element; any other object is a single row and must expose at
 * least one such method.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;

public class ValueObjectMessageBuilder extends AbstractMessageBuilder {
    public Node parse(String messageName, Object object, Map properties) throws MessageException {
        // The message definition is fetched by name from the shared factory and then filled by the
        // Node overload.
        Node node = MessageBuilderFactory.getInstance().getMessage(messageName);

        return this.parse(node, object, properties);
    }

    public Node parse(Node node, Object object, Map properties) throws MessageException {
        // properties must contain "messagePath"; without it, get returns null and toString throws.
        String messagePath = properties.get("messagePath").toString();
        Message storeTargetMessage = (Message)node;
        // Data goes into the child found at messagePath, but the top-level node is what gets
        // returned.
        storeTargetMessage = (Message)storeTargetMessage.getChildNode(messagePath);

        // Each array element is one row: its getters fill the current record before the next
        // record is opened.
        if (object instanceof Object[]) {
            Object[] objectList = (Object[])object;
            Object currentObject = null;

            for (int i = 0; i < objectList.length; i++) {
                currentObject = objectList[i];

                Method[] objectMethods = currentObject.getClass().getMethods();
                Object result = null;
                String fieldName = "";
                try {
                    for (int j = 0; j < objectMethods.length; j++) {
                        // Any method whose name contains "get" qualifies, and its first three
                        // characters are cut off: getName gives "Name", and getClass gives
                        // "Class".
                        if (objectMethods[j].getName().indexOf("get") > -1) {
                            fieldName = objectMethods[j].getName().substring(3);
                            // Only names the message has a child for are invoked, so extra getters
                            // are ignored.
                            if (storeTargetMessage.hasChild(fieldName)) {
                                // A null argument array invokes a method that takes no arguments.
                                result = objectMethods[j].invoke(currentObject, null);
                                if (result != null) {
                                    storeTargetMessage.setChildData(fieldName, result.toString());
                                } else {
                                    // A null getter result is stored as an empty string.
                                    storeTargetMessage.setChildData(fieldName, "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new ParsingException(e);
                }
                // A record is created between elements only, so an array of three gives three
                // records and none left empty.
                if (i < objectList.length - 1) storeTargetMessage.createRecord();
            }
        } else {
            Method[] objectMethods = object.getClass().getMethods();
            boolean isValueObject = false;
            int getMethodCount = 0;

            for (int i = 0; i < objectMethods.length; i++) {
                // The count only decides whether the object qualifies; it must have at least one
                // "get" method.
                if (objectMethods[i].getName().indexOf("get") > -1) getMethodCount ++;
            }

            isValueObject = getMethodCount > 0;

            if (isValueObject) {
                try {
                    String fieldName = "";
                    for (int i = 0; i < objectMethods.length; i++) {
                        if (objectMethods[i].getName().indexOf("get") > -1) {
                            fieldName = objectMethods[i].getName().substring(3);
                            // Unlike the array branch there is no hasChild check here, so every
                            // "get" method is invoked and passed to setChildData, with null
                            // results stored as "".
                            storeTargetMessage.setChildData(fieldName, Objects.toString(objectMethods[i].invoke(object, null), ""));
                        }
                    }
                } catch (Exception e) {
                    throw new ParsingException(e);
                }
            } else {
                try
                {
                    throw new MessageException("Object [" + object.getClass().getName() + "] is Not ValueObject.");
                }
                catch (MessageException ee)
                {
                    throw ee;
                }
            }
        }

        return node;
    }

    public Node parse(Node node, InputStream in, Map properties) throws MessageException {
        // This builder takes objects only; stream input is refused.
        throw new MessageException("Unsupported Method.");
    }

    public byte[] convert(Node node, Map map) throws MessageException {
        return null;
    }
}
