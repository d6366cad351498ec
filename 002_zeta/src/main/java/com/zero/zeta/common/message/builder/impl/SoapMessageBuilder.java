/*
 * Maps between a Node tree and plain Axiom OMElement trees. parseObject walks the Node's children
 * and fills each Field from the text of a matching child element or from an attribute, recursing
 * into Message nodes and creating one record per extra repeated element. convertObject turns a
 * Node into an element tree in a single namespace taken from the "namespaceURI" and
 * "namespacePrefix" properties. Lookups use local names only, so namespaces in the input are
 * ignored.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;

public class SoapMessageBuilder extends AbstractMessageBuilder
{
	/**
	 * The generic entry point returns null; parsing goes through parseObject with an OMElement.
	 */
	public Node parse(Node node, Object object, Map properties) throws MessageException
	{
		return null;
	}
	public Node parseObject(Node node, OMElement parentElement, Map properties) throws MessageException
	{
		// The node is filled in place and returned as given.
		this.parseInternal(node, parentElement, properties);
		return node;
	}
	public void parseInternal(Node parentNode, OMElement parentElement, Map properties)
			throws MessageException
	{
		Iterator<Node> nodeIter = parentNode.getChildren().iterator();
		while (nodeIter.hasNext())
		{
			Node current  = nodeIter.next();
			try
			{
				if (current instanceof Message)
				{
					Iterator currentElementIter = null;
					// An empty path means the node's own name is used as the element's local name;
					// otherwise the path is.
					if("".equals(current.getPath()))
						currentElementIter = parentElement.getChildrenWithLocalName(current.getName());
					else
						currentElementIter = parentElement.getChildrenWithLocalName(current.getPath());

					if (currentElementIter.hasNext())
					{
						while (currentElementIter.hasNext())
						{
							OMElement currentElement = (OMElement)currentElementIter.next();
							this.parseInternal(current, currentElement, properties);
							// A new record is created only while more matching elements remain, so
							// two elements give one createRecord call.
							if (currentElementIter.hasNext()) ((Message)current).createRecord();
						}
					}
				}
				else if (current instanceof Field)
				{
					String text = null;

					if ("".equals(current.getPath()))
					{
						// The first child with that local name is read; with none, next() throws
						// and the failure is reported as a ParsingException naming this node.
						text = ((OMElement)parentElement.getChildrenWithLocalName(current.getName()).next()).getText();
					}
					else if (current.getPath().startsWith("@"))
					{
						// "@code" reads attribute "code" of the current element, without a
						// namespace.
						String attr = current.getPath().substring(1);
						text = parentElement.getAttributeValue(new QName(attr));
					}
					else
					{
						text = ((OMElement)parentElement.getChildrenWithLocalName(current.getPath()).next()).getText();
					}

					// A null text, from an absent attribute, skips the field and keeps its earlier
					// data.
					if (text == null)
					{
						continue;
					}
					((Field)current).setData(text.getBytes(current.getEncoding()));
				}
			}
			catch (ParsingException e)
			{
				// Already-wrapped errors from deeper levels pass through unchanged, so only the
				// first failure is described.
				throw e;
			}
			catch (Exception e)
			{
				String errorCause = "Error occurs on Node[name:" + current.getName() + ", path:" + current.getPath()
						+ "], Data Element Name[" + parentElement.getLocalName() + "]";
				throw new ParsingException(errorCause, e);
			}
		}
	}

	public byte[] convert(Node node, Map map) throws MessageException
	{
		return null;
	}
	public OMElement convertObject(Node node, Map properties) throws MessageException
	{
		if (node == null)
		{
			return null;
		}
		else
		{
			// A null map becomes empty, which leaves the namespace URI and prefix null.
			if (properties == null)
			{
				properties = new HashMap();
			}
		}

		String namespaceURI = (String)properties.get("namespaceURI");
		String namespacePrefix = (String)properties.get("namespacePrefix");

		// A plain OMFactory is used because no SOAP-specific nodes are created.
		OMFactory omFac = OMAbstractFactory.getOMFactory();

		OMNamespace omNs = omFac.createOMNamespace(namespaceURI, namespacePrefix);
		return _convert(node, omFac, omNs);
	}

	/**
	 * Package-private so that SoapHeaderMessageBuilder can build the ordinary elements inside a
	 * header block.
	 */
	OMElement _convert(Node node, OMFactory omFac, OMNamespace omNs)
			throws MessageException
	{
		try
		{
			OMElement result = null;
			if (node instanceof Message)
			{
				result = omFac.createOMElement(node.getName(), omNs);
				Message currentMessage = (Message)node;
				Iterator<Node> currentChildNodes = null;
				// All rows add their children to one element, so a message with two rows yields
				// one element containing both rows' children in order.
				for (int j = 0; j < currentMessage.rowCount(); j++)
				{
					currentChildNodes = currentMessage.getChildren(j).iterator();
					while (currentChildNodes.hasNext())
					{
						OMElement element = this._convert(currentChildNodes.next(), omFac, omNs);
						result.addChild(element);
					}
				}
			}
			else if (node instanceof Field)
			{
				result = omFac.createOMElement(node.getName(), omNs);
				// The field's bytes are decoded with its encoding and stored as the element text.
				result.setText(new String(node.getData(node.getEncoding()), node.getEncoding()));
			}
			// Nodes of any other type give null.
			return result;
		}
		catch (Exception e)
		{
			throw new MessageException(e.toString(), e);
		}
	}
}
