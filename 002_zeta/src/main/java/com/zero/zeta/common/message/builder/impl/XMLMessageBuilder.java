/*
 * Reads XML into a Node tree and writes a Node tree back out as XML. parse builds a JDOM document
 * from an InputStream and has parseInternal fill each Field from a child element, a nested element
 * path or an attribute, creating records for repeated elements. convert writes an XML header and
 * then walks Messages, Fields and extension fields into an XMLWriter, in CDATA or escaped text as
 * the root message chooses. Rows with nothing to write are dropped. The parsed document, the root
 * element and the CDATA choice are kept in instance fields, so a builder works on one call at a
 * time.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.ExtensionField;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.Options;
import com.zero.zeta.common.message.Templete;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.xml.XMLPath;
import com.zero.zeta.common.xml.impl.pojo.XMLWriter;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class XMLMessageBuilder extends AbstractMessageBuilder
{

	/**
	 * Holds the document from the latest parse call.
	 */
	private Document document = null;
	private Element rootElement = null;
	private SAXBuilder builder = null;

	/**
	 * Only an InputStream is accepted; any other object raises a ParsingException naming its
	 * class.
	 */
	public Node parse(Node node, Object object, Map properties) throws ParsingException
	{
		InputStream stream = null;

		if (object instanceof InputStream)
		{
			stream = (InputStream)object;
			// each call parses its own stream, not the document of an earlier call
			rootElement = null;

			if (rootElement == null)
			{
				try
				{
					builder = new SAXBuilder();
					// keep external entities and DTDs from being resolved
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

					// Errors from reading or building the document are wrapped with their detail
					// in the message.
					document = builder.build(stream);
					rootElement = document.getRootElement();
				}
				catch (JDOMException e)
				{
					throw new ParsingException("XML parsing error \nDetail : " + e.toString(), e);
				}
				catch (Exception e)
				{
					throw new ParsingException("XML parsing error \nDetail : " + e.toString(), e);
				}
				// Filling starts at the document's root element.
				parseInternal(node, rootElement, properties);
			}
		}
		else
		{
			throw new ParsingException("Object ["+object.getClass().getName()+"] Not Supported.");
		}
		return node;
	}

	private int nullDataCount = 0;
	/**
	 * Matches by local name alone, so "ns:item" and "item" both match "item"; the matches are
	 * collected into a new list in document order.
	 */
	public Iterator<Element> getChildrenWithoutNamespace(Element e,String name)
	{
		Iterator<Element> childIter = e.getChildren().iterator();
		List<Element> result = new ArrayList<Element>();
		Element next = null;
		while (childIter.hasNext())
		{
			next = childIter.next();
			if (next.getName().equals(name))
			{
				result.add(next);
			}
		}
		return result.iterator();
	}

	/**
	 * Returns the first child whose local name matches, ignoring namespaces, or null if there is
	 * none.
	 */
	public Element getChildWithoutNamespace(Element e,String name)
	{
		Iterator<Element> childIter = e.getChildren().iterator();
		Element next = null;
		while (childIter.hasNext())
		{
			next = childIter.next();
			if (next.getName().equals(name))
			{
				return next;
			}
		}
		return null;
	}

	/**
	 * parentNode must be a Message, since its nullable flag is read by casting; a field without
	 * its own nullable setting falls back to this flag.
	 */
	public void parseInternal(Node parentNode, Element parentElement, Map properties)
			throws ParsingException
	{
		String[] splitedPath = null;
		boolean messageNullable = false;
		Boolean fieldNullable = null;

		messageNullable = ((Message)parentNode).isNullable();

		Iterator<Node> nodeIter = parentNode.getChildren().iterator();
		// The root element's namespace is the default for plain single-step field paths below.
		Element root = parentElement.getDocument().getRootElement();
		while (nodeIter.hasNext())
		{
			Node current = nodeIter.next();
			try
			{
				if (current instanceof Message)
				{
					Iterator<Element> currentElementIter = null;
					if ("".equals(current.getPath()))
						currentElementIter = getChildrenWithoutNamespace(parentElement, current.getName());
					else
						currentElementIter = getChildrenWithoutNamespace(parentElement, current.getPath());

					if (currentElementIter.hasNext())
					{
						while (currentElementIter.hasNext())
						{
							Element currentElement = currentElementIter.next();
							this.parseInternal(current, currentElement, properties);
							// A record is added only between matching elements, so the number of
							// records equals the number of elements.
							if (currentElementIter.hasNext())
								((Message)current).createRecord();
						}
					}
					else
					{
						// When no element matches, the child message is still filled from the same
						// parent element; its fields then go through the name check below, which
						// usually skips them.
						this.parseInternal(current, parentElement, properties);
					}
				}
				else if (current instanceof Field)
				{
					String text = null;

					// A null value means the field sets no nullability of its own and the
					// message's flag decides.
					fieldNullable = ((Field)current).isNullable();

					// The element is cloned so that walking a path below moves only a local
					// reference, never the caller's element.
					Element currentFE = parentElement.clone();

					// A field is read only while the element is the one its parent message names,
					// by name or by path; otherwise it is skipped and its data left as is.
					if(!current.getParent().getName().equals(currentFE.getName()) && !current.getParent().getPath().equals(currentFE.getName()))
						continue;

					if ("".equals(current.getPath()))
					{
						Element c = getChildWithoutNamespace(currentFE,current.getName());
						// A missing element leaves text null, so the field is skipped after a note
						// on standard error.
						if (c!=null)	text = c.getText();
						else	System.err.println(current.getName()+"is not in Source Data");
					}
					else
					{

						XMLPath path = new XMLPath(current.getPath());
						String next = current.getPath();

						// For a path with "/", each step that does not start with "@" moves to the
						// first child with that local name; if the last step starts with "@", it
						// is read as an attribute of the element reached.
						if(next.indexOf("/") > -1){
							while (path.hasNext())
							{
								next = path.next();
								if (next.startsWith("@"))
								{
									continue;
								}
								else
								{
									currentFE = getChildWithoutNamespace(currentFE,next);
									if (currentFE == null)
									{
										break;
									}
								}
							}
							// A missing element on the path yields "" when the field, or the
							// message when the field has no setting, is nullable; otherwise a
							// NullPointerException is thrown and reported as a ParsingException
							// naming the field.
							if (currentFE == null)
							{
								if(fieldNullable == null){
									if(messageNullable){
										text = "";
									}else{
										throw new NullPointerException();
									}
								}else{
									if(fieldNullable){
										text = "";
									}else{
										throw new NullPointerException();
									}
								}
							}
							else if (next.startsWith("@"))
							{
								String argST = next.substring(1);

								text = currentFE.getAttributeValue(argST);
							}
							else
							{
								text = currentFE.getText();
							}
						}else{
							// A single-step path is resolved with namespaces: "p:name" looks up
							// the namespace bound to prefix p on the current element, a plain name
							// uses the root's namespace, and "@attr" stays on the current element.
							if (next.indexOf(":") > -1 && !next.startsWith("@"))
							{
								splitedPath = next.split(":");
								currentFE = currentFE.getChild(splitedPath[1],currentFE.getNamespace(splitedPath[0]));
							}
							else if (!next.startsWith("@"))
							{
								currentFE = currentFE.getChild(next,root.getNamespace());
							}
							if (currentFE == null)
							{
								if(fieldNullable == null){
									if(messageNullable){
										text = "";
									}else{
										throw new NullPointerException();
									}
								}else{
									if(fieldNullable){
										text = "";
									}else{
										throw new NullPointerException();
									}
								}
							}
							else if (next.startsWith("@"))
							{
								String argST = next.substring(1);

								text = currentFE.getAttributeValue(argST);
							}
							else
							{
								text = currentFE.getText();
							}
						}
					}

					// A null text, from an absent attribute, leaves the field's earlier data in
					// place.
					if (text == null)
					{
						continue;
					}
					((Field)current).setData(text.getBytes(current.getEncoding()));
				}
			}
			catch (ParsingException e)
			{
				// Nested failures keep their original message instead of being wrapped again at
				// each level.
				throw e;
			}
			catch (Exception e)
			{
				String errorCause = "Error occurs on Node[name:" + current.getName() + ", path:" + current.getPath()
						+ "], Data Element Name[" + parentElement.getName() + "]";
				throw new ParsingException(errorCause, e);
			}
		}
	}

	/**
	 * Chosen by the root message during convert and then used for every field written.
	 */
	boolean isUseCDATA = true;

	public byte[] convert(Node node, Map properties) throws ParsingException
	{
		// Reset on each call so that the previous conversion's root setting does not carry over.
		isUseCDATA = true;

		if (properties == null)
		{
			properties = new HashMap();
		}
		XMLWriter writer = new XMLWriter();

		// The "EXPORT_ENCODING" property, if present, overrides the node's encoding both in the
		// declaration and for the output bytes.
		boolean isExistExportEncoding = properties.containsKey("EXPORT_ENCODING");
		if(isExistExportEncoding) writer.writeXMLHeader(properties.get("EXPORT_ENCODING").toString());
		else					writer.writeXMLHeader(node.getEncoding());

		this.convertInternal(node, writer, properties);

		String encoding =  "";

		try
		{
			if(isExistExportEncoding) encoding = properties.get("EXPORT_ENCODING").toString();
			else					encoding = node.getEncoding();
		
			// The text is encoded with the same encoding named in the XML header, so the
			// declaration matches the bytes.
			return writer.toString().getBytes(encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new ParsingException("Failed to convert data. Encoding information : " + encoding, e);
		}
	}
	private void convertInternal(Node node, XMLWriter writer, Map properties) throws ParsingException {
		try {
			// An extension field's data string is written as raw text with no element around it.
			if(node instanceof ExtensionField) {
				writer.writeText(((Field)node).getDataString());
				writer.increseContentsCount();
			}
			else if(node instanceof Field){
				 String ns = ((Field)node).getNamespace();
                if (this.isUseCDATA) {
                    // The data is read with a null encoding and decoded with the platform default
                    // charset.
                    String data = new String(((Field)node).getData(null));
                    writer.writeCDATA(ns, node.getName(), data);
                    // Empty data is written but does not raise the content count.
                    if(!"".equals(data)) writer.increseContentsCount();
                } else {
                    String data = new String(((Field)node).getData(null));
                    // Without CDATA, &, < and > are escaped, with & replaced first so that the
                    // entities added afterwards are not escaped twice.
                    writer.writeProperty(ns, node.getName(), data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                    if(!"".equals(data)) writer.increseContentsCount();
                }
			}
			else if (node instanceof Message)
			{
			
				Message currentMessage = (Message)node;
				// Only a root message sets the CDATA choice; nested messages follow it.
				if(currentMessage.isRoot()) this.isUseCDATA = currentMessage.isUseCDATA();

				String ns = currentMessage.getNamespace();

				Object[] values = null;
				Iterator optList = null;
				Options opt = currentMessage.getOptions();
				XMLWriter childRW;
				XMLWriter.Attributes attrs;
				Collection<Node> children;
				
				// One attribute set is built from the options and reused on every row's opening
				// tag.
				optList = opt.getOptionList();
				attrs = writer.createAttributes();
				while (optList.hasNext())
				{
					values = opt.getOptions((String)optList.next());
					attrs.setAttribute((String)values[0], (String)values[2]);
				}

				// Each row is written into its own writer so that it can be dropped if it holds no
				// content.
				for (int i = 0; i < currentMessage.rowCount(); i ++)
				{
					childRW = new XMLWriter();
					// The child writer starts at the parent's indentation so that nested output
					// lines up.
					childRW.INDENT_COUNT = writer.INDENT_COUNT;

					children = currentMessage.getChildren(i);
					childRW.writeElement(ns, null, currentMessage.getName(), attrs, XMLWriter.OPENING);
					childRW.writeLine();

					Iterator iterator = children.iterator();
					while (iterator.hasNext())
					{
						Node node_ = (Node)iterator.next();

						this.convertInternal(node_, childRW, properties);
					}

					childRW.writeElement(ns, currentMessage.getName(), XMLWriter.CLOSING);
					// Row text reaches the parent writer only when childRW.hasContents() is true,
					// and the parent's count is then raised too, so the check carries up through
					// nested messages.
					if(childRW.hasContents()){
						writer.writeText(childRW.toString());
						writer.increseContentsCount();
					}
				}
			}
			else if (node instanceof Templete)
			{}
		} catch (Exception e) {
			// Guards against a null node so that the error message can still be built.
			String nodeInfo = (node == null) ? "[NULL]" : node.getName();
			throw new ParsingException("Failed to convert data. Node name : " + nodeInfo + ", detail : " + e.toString(), e);
		}
	
	}

}
