/*
 * Maps JSON text onto a message tree and writes a tree back as JSON, using Jackson's tree model.
 * parse reads the whole input into a JsonNode, then matches each group to a JSON key by its path
 * or name. Array elements become successive records, and field values are stored as text in each
 * field's encoding. convert walks the tree the other way. A group becomes "name" : {...}, or an
 * array of such objects when it has more than one record, and every field becomes a "name":"value"
 * string pair. getChild and getChildren supply the key lookups that parsing relies on.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.ExtensionField;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.xml.XMLPath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.io.JsonStringEncoder;
import org.codehaus.jackson.map.ObjectMapper;

/**
 *
 * JSON 구조정보(Message)를 이용하여
 * JSON 파일에 대한 파싱기능 제공.
 *
 */
public class JSONMessageBuilder extends AbstractMessageBuilder {

	/**
	 * Only an InputStream is accepted, and the whole input is read into a tree before binding
	 * begins. Each top-level pair is matched against the root message. The {"rootName" : {...}}
	 * shape that convert writes therefore binds the root's fields again.
	 */
	@Override
	public Node parse(Node message, Object object, Map properties) throws ParsingException {
	    
		InputStream stream = null;
		if (object instanceof InputStream) {
			stream = (InputStream) object;
            ObjectMapper om = new ObjectMapper();
            
            JsonNode jsonRootNode = null;
            try {
                jsonRootNode = om.readTree(stream);

                // getFields yields the name/value pairs of a JSON object; any other root value
                // yields none, and nothing is bound.
                Iterator<Entry<String,JsonNode>> chidIter = jsonRootNode.getFields();
                while(chidIter.hasNext()) {
                    parseInternal(message,chidIter.next(), properties);
                }
                
            } catch (ParsingException e) {
                // A ParsingException from binding passes unchanged. Jackson syntax errors, I/O
                // errors and anything else are wrapped with a message naming the kind of failure.
                throw e;
            } catch (JsonProcessingException e) {
                throw new ParsingException("Json parsing error \nDetail : " + e.toString(), e);
            } catch (IOException e) {
                throw new ParsingException("Data I/O error \nDetail : " + e.toString(), e);
            } catch (Exception e) {
                throw new ParsingException("Json parsing error \nDetail : " + e.toString(), e);
            }
		} else {
			throw new ParsingException("Object [" + object.getClass().getName()
					+ "] Not Supported.");
		}

        return message;
	}

	/**
	 * Returns the first field of element whose key equals name exactly, or null when there is
	 * none.
	 */
	public Entry<String,JsonNode> getChild(JsonNode element, String name) {
	    Iterator<Entry<String,JsonNode>> childIter = element.getFields();
	    while(childIter.hasNext()) {
	        Entry <String,JsonNode> next = childIter.next();
	        if(next.getKey().equals(name)) {
	            return next;
	        }
	    }
	    
	    return null;
	}
	
	/**
	 * Unlike getChild, an array value is expanded: {"item": [a, b]} yields ("item", a) and
	 * ("item", b), so each element binds as its own record. Any other value yields its single
	 * entry.
	 */
	public Iterator<Entry<String,JsonNode>> getChildren(JsonNode element, String name) {
        Iterator<Entry<String,JsonNode>> childIter = element.getFields();
        List<Entry<String,JsonNode>> result = new ArrayList<Entry<String,JsonNode>>();
        
        while(childIter.hasNext()) {
            Entry <String,JsonNode> next = childIter.next();
            if(next.getKey().equals(name)) {                
                JsonNode current = next.getValue();
                if(current.isArray()) {
                    // each array element becomes its own entry under the same key
                    Iterator<JsonNode> arrays = current.getElements();

                    while(arrays.hasNext()) {
                        JsonNode c = arrays.next();
                        // The one-entry map only serves to build a Map.Entry that pairs the shared
                        // key with this array element.
                        Map<String,JsonNode> m = new HashMap<String,JsonNode>();
                        m.put(next.getKey(), c);
                        for(Entry<String,JsonNode> entry : m.entrySet()) {
                            result.add(entry);
                        }
                    }                                        
                    
                } else {
                    result.add(next);
                }
            }
        }
        
        return result.iterator();
    }
	
	/**
	 * Binds one JSON entry onto node, which is cast to Message.
	 */
	public void parseInternal(Node node, Entry<String,JsonNode> element, Map properties) throws ParsingException {
	    boolean messageNullable = false;
	    Boolean fieldNullable = null;
	    // The message's nullable flag is the fallback for fields that leave their own flag null.
	    messageNullable = ((Message)node).isNullable();
	    
	    Iterator<Node> nodeIter = node.getChildren().iterator();
	    while(nodeIter.hasNext()) {
        
	        Node current = nodeIter.next();

	        try {
    	        if (current instanceof Message) {
    	            // A group with an empty path is looked up by name. Otherwise its whole path
    	            // string is used as a single key, not split into steps.
    	            Iterator<Entry<String, JsonNode>> currentElementIter = null;
    	            // 자손 iterator
    	            if ("".equals(current.getPath())) {
    	                currentElementIter = getChildren(element.getValue(), current.getName());
    	            } else {
    	                currentElementIter = getChildren(element.getValue(), current.getPath());
    	            }
    	            
    	            // 자손 iterator가 존재
                    if (currentElementIter.hasNext()) {
                        Entry<String, JsonNode> currentElement=null;
                        // A record is created only between entries, so n entries fill the current
                        // record plus n-1 new ones. Example: a three-element array gives records
                        // 0, 1 and 2.
                        while(currentElementIter.hasNext()) {
                            currentElement = currentElementIter.next();
                            parseInternal(current, currentElement,properties);    
                            			
							if (currentElementIter.hasNext()) {
								((Message) current).createRecord();
							}
                        }	
					} else { // 자손이 존재하지 않을 경우
						// With no matching key, the group is parsed against the parent's entry.
						// Its fields then bind only if the group's name or path equals that
						// entry's key, per the parent check below.
						parseInternal(current,element, properties);
						continue;
					}						        			            
    	            
    	        } else if (current instanceof Field) {
    	            String text = null;
    	            fieldNullable = ((Field)current).isNullable();
    	            
    	            Entry<String, JsonNode> currentFE = element;
    	            // A field is filled only when the entry belongs to its parent, with the
    	            // parent's name or path compared to the entry key; otherwise the field is left
    	            // as it was.
    	            if(current.getParent().getName().equals(currentFE.getKey()) || current.getParent().getPath().equals(currentFE.getKey())) {
    	                if("".equals(current.getPath())) {
    	                    // An empty path means a direct lookup by field name. A missing key
    	                    // only logs to standard error, and text stays null, so setData is
    	                    // skipped and the field keeps its data.
    	                    Entry<String,JsonNode> c = getChild(currentFE.getValue(), current.getName());
    	                    if(c != null) {
    	                        text = c.getValue().asText();
    	                    } else {
    	                        System.err.println(current.getName() + "is not in Source Data");
    	                    }
    	                } else {
    	                    // A path containing "/" is walked over the steps XMLPath returns.
    	                    // Steps starting with "@" are skipped, each other step descends one
    	                    // key, and the walk stops at the first missing step.
    	                    XMLPath path = new XMLPath(current.getPath());
    	                    String next = current.getPath();
    	                    if (next.indexOf("/") > -1) {
    	                        while (path.hasNext()) {
    	                            next = path.next();

    	                            if (next.startsWith("@")) {
    	                                continue;
    	                            } else {
    	                                // find child by name, path
    	                                currentFE = getChild(currentFE.getValue(), next);
    	                                
    	                                if(currentFE == null) {
    	                                    break;
    	                                }
    	                            }
    	                        }

    	                        if (currentFE == null) {
    	                            // For a missing value, the field's own nullable flag decides
    	                            // when it is set, and the message's flag decides otherwise.
    	                            // Not nullable throws NullPointerException, which the catch
    	                            // below wraps with node details. Nullable stores an empty
    	                            // string.
    	                            if(fieldNullable == null) {
    	                                if(!messageNullable) {
    	                                    throw new NullPointerException();
    	                                } else {
    	                                    text ="";
    	                                }
    	                            } else {
    	                                if(!fieldNullable) {
    	                                    throw new NullPointerException();
    	                                } else {
    	                                    text ="";
    	                                    
    	                                }
    	                            }
    	                        } else {
    	                            text = currentFE.getValue().asText();
    	                        }
    	                    } else { // '/' 없는 한 단계 경로
    	                        // Without "/", the path is one key looked up directly under the
    	                        // entry's value, and a missing value follows the same nullable
    	                        // rules.
    	                        currentFE = getChild(currentFE.getValue(), next);
    	                        if (currentFE == null) {
                                    if(fieldNullable == null) {
                                        if(!messageNullable) {
                                            throw new NullPointerException();
                                        } else {
                                            text ="";
                                            
                                        }
                                    } else {
                                        if(!fieldNullable) {
                                            throw new NullPointerException();
                                        } else {
                                            text ="";
                                            
                                        }
                                    }
                                } else {
                                    text = currentFE.getValue().asText();
                                }
    	                    }
    	                }
    	                
    	                // <Field>를 생성하기 위한 data 없을 경우, next
    	                if(text != null) {
    	                    ((Field)current).setData(text.getBytes(current.getEncoding()));
    	                }
    	            }    	            
    	        }
            } catch (ParsingException e) {
                throw e;
            } catch (Exception e) {
                // Wraps any other failure with the node's name and path and the JSON key in use,
                // which points to where structure and data disagree.
                String errorCause = "Error occurs on Node[name:" + current.getName() + ", path:" + current.getPath() + "], Data Element Name[" + element.getKey() + "]";
                throw new ParsingException(errorCause, e);
            }
	    }
    }

	@Override
	public byte[] convert(Node message, Map properties)
			throws ParsingException {
	    // Example: a root named "root" with one record holding field id="7" gives {"root" :
	    // {"id":"7"}}.
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    stream.write('{');
	    convertInternal(message, properties, stream);
	    
	    stream.write('}');
	    
		return stream.toByteArray();
	}

	/**
	 * The same output without outer braces; convertInternal calls this on each child so it can see
	 * an empty result before writing a comma.
	 */
	public byte[] convertWithoutBraces(Node message, Map properties)
            throws ParsingException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        convertInternal(message, properties, stream);
        return stream.toByteArray();
    }
	
	private void convertInternal(Node message, Map properties, ByteArrayOutputStream stream) throws ParsingException 
	{
		try {
			if (message instanceof Field) { // if node is Field
			    writeField(stream, message, properties);
				
			} else if (message instanceof ExtensionField) { // ExtensionField is not written
				
			} else if (message instanceof Message) {
			    Message currentMessage = (Message) message;
			    
                int rowCount = currentMessage.rowCount();
                
                // The key is written once, before the first row, and each later row is preceded by
                // a comma. Two rows give "item" : [{...},{...}], and one row gives "item" : {...}
                // without brackets. Zero rows write nothing, so the parent leaves the key out.
                boolean onWriteMessage = false;
                for (int i = 0; i < rowCount; i++) {
                    if (!onWriteMessage) {
                    	stream.write(("\"" + currentMessage.getName() + "\" : ").getBytes());
                        if (rowCount > 1) stream.write('[');
                    }
                    
                    if (onWriteMessage) {
                        stream.write(',');
                    }

                    stream.write('{');
                    Collection<Node> children = currentMessage.getChildren(i);
                    
                    boolean onWriteChild = false;	
                    for (Iterator childrenIterator = children.iterator();childrenIterator.hasNext();) {
                    	
                    	Node nextNode = (Node) childrenIterator.next();
                    	byte[] childData = convertWithoutBraces(nextNode, properties);
                    	// Children that produce no bytes, such as ExtensionFields or groups with
                    	// no records, are skipped so that no stray comma is written.
                    	if (childData.length == 0) {
                    		continue; // nothing written, so no comma either
                    	}
                    
                    	if (onWriteChild) {
                    		stream.write(',');
                    	}
                    	
                    	stream.write(childData);
                    	onWriteChild = true;
                    }
                    
                    stream.write('}');
				
                    // The closing bracket comes after the last row, and only when an opening one
                    // was written.
                    if ((rowCount > 1) && ((rowCount - 1) == i)) {
                        stream.write(']');
                    }

                    onWriteMessage = true;
                }

			}
			
			return;
			
		} catch (ParsingException e) {
			throw e;
		} catch (Exception e) {
			// Failures other than ParsingException are wrapped with the node's name, or "[NULL]"
			// when the node is null.
			String nodeInfo = (message == null) ? "[NULL]" : message.getName();

			throw new ParsingException(
					"Failed to convert data. Node name : " + nodeInfo
							+ ", detail : " + e.toString(), e);
		}
	}
	

    /**
     * Writes "name":"value" with both parts escaped. With EXPORT_ENCODING the name and the value
     * use that encoding. Otherwise the name uses the default charset, and the value is decoded and
     * re-encoded in the node's own encoding. Null data fails in the String constructor and is
     * reported by convertInternal.
     */
    void writeField(ByteArrayOutputStream stream, Node message,
			Map properties) throws ParsingException, IOException {
		stream.write('"');
		if(properties.containsKey("EXPORT_ENCODING")) {
			stream.write(escapeJson(message.getName()).getBytes(properties.get("EXPORT_ENCODING").toString()));
		} else {
			stream.write(escapeJson(message.getName()).getBytes());
		}
		stream.write('"');
		stream.write(':');
		stream.write('"');
		if(properties.containsKey("EXPORT_ENCODING")) {
			String exportEncoding = properties.get("EXPORT_ENCODING").toString();
			String text = new String(message.getData(exportEncoding), exportEncoding);
			stream.write(escapeJson(text).getBytes(exportEncoding));
		} else {
			String text = new String(message.getData(), message.getEncoding());
			stream.write(escapeJson(text).getBytes(message.getEncoding()));
		}
		stream.write('"');
		
	}

	/**
	 * quoteAsString escapes quotes, backslashes and control characters but adds no surrounding
	 * quotes; writeField writes those itself.
	 */
	private static String escapeJson(String value) {
		return new String(JsonStringEncoder.getInstance().quoteAsString(value));
	}
}
