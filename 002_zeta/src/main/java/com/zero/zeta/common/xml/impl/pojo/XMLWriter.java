/*
 * Accumulates XML markup in an in-memory StringBuffer and can hand it to a Writer on flush. Every
 * tag is produced by the five-argument writeElement, which emits an opening, closing or
 * self-closing tag, prefixed or not, and moves the shared INDENT_COUNT up on open and down on
 * close. The writeText flag links text writes to the next unprefixed closing tag, which then skips
 * its indentation so text and closing tag share a line. Each OPENING must be paired with a CLOSING
 * for the indentation to return to its starting depth.
 */
package com.zero.zeta.common.xml.impl.pojo;

import com.zero.zeta.common.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class XMLWriter
{

	/**
	 * Tag kinds for writeElement; any value other than OPENING or CLOSING falls to the default
	 * branch and yields a self-closing tag.
	 */
	public static final int OPENING = 0;

	public static final int CLOSING = 1;

	public static final int NO_CONTENT = 2;

	public String LINE_BREAK = "\n";

	public static final String INDENTATION_STRING = "\t";

	/**
	 * Current nesting depth in tab characters; OPENING raises it and CLOSING lowers it in both the
	 * prefixed and the unprefixed branch.
	 */
	public int INDENT_COUNT = 0;

	/**
	 * Set by text-producing writes and cleared only by an unprefixed CLOSING tag, which is then
	 * appended without indentation.
	 */
	public boolean writeText = false;

	public String encoding = "UTF-8";

	protected StringBuffer buffer = new StringBuffer();

	/**
	 * Null with the no-argument constructor; flush then does nothing and the markup is only
	 * reachable through toString.
	 */
	protected Writer writer = null;

	protected int contentsCount = 0;

	/** Creates a new instance of XMLWriter */
	public XMLWriter()
	{

	}

	public XMLWriter(Writer writer)
	{
		this.writer = writer;
	}

	public String toString()
	{
		return buffer.toString();
	}

	public String toString(String encoding)
	{
		String encodedXML = null;

		try
		{
			// Round-trips the buffer through the named charset, so characters it cannot encode
			// come back as substitutes; an unknown charset name prints the stack trace and returns
			// null.
			encodedXML = new String(buffer.toString().getBytes(encoding), encoding);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return encodedXML;
	}

	// Document 관련 메소드
	public void writeProperty(String namespace, String namespaceInfo, String name,
			String value)
	{
		// Unlike the three-argument writeProperty, this leaves writeText unset, so with a null or
		// empty namespace the closing tag is indented after the value.
		this.writeElement(namespace, namespaceInfo, name, OPENING);
		this.buffer.append(value);
		this.writeElement(namespace, namespaceInfo, name, CLOSING);
	}

	public void writeProperty(String namespace, String namespaceInfo, String name,
			String value, Attributes attr)
	{
		this.writeElement(namespace, namespaceInfo, name, attr, OPENING);
		this.buffer.append(value);
		this.writeElement(namespace, namespaceInfo, name, CLOSING);
	}

	public void writeCDATA(String namespace, String name, String value)
	{
		this.writeElement(namespace, name, OPENING);
		this.buffer.append("<![CDATA[" + value + "]]>");
		this.writeText = true;
		this.writeElement(namespace, name, CLOSING);
	}

	/**
	 * CDATA Element 를 쓴다.
	 * 
	 * @param namespace
	 * @param name
	 * @param value
	 */
	public void writeCDATA(String namespace, String namespaceInfo, String name,
			String value)
	{
		this.writeElement(namespace, namespaceInfo, name, OPENING);
		this.buffer.append("<![CDATA[" + value + "]]>");
		this.writeElement(namespace, namespaceInfo, name, CLOSING);
	}

	/**
	 * CDATA Element 를 쓴다.
	 * 
	 * @param namespace
	 * @param name
	 * @param value
	 */
	public void writeCDATA(String namespace, String namespaceInfo, String name,
			String value, Attributes attr)
	{
		this.writeElement(namespace, namespaceInfo, name, attr, OPENING);
		this.buffer.append("<![CDATA[" + value + "]]>");
		this.writeElement(namespace, namespaceInfo, name, CLOSING);
	}

	/**
	 * 라인을 더해준다.
	 */
	public void writeLine()
	{
		this.buffer.append(this.LINE_BREAK);
	}

	/**
	 * 값을 갖는 Element 를 쓴다.
	 */
	public void writeProperty(String namespace, String name, String value)
	{
		this.writeElement(namespace, name, OPENING);
		this.buffer.append(value);
		// At INDENT_COUNT 1 with a null namespace, writeProperty(null, "id", "7") appends a tab
		// and <id>, then 7, then </id> and a line break, leaving INDENT_COUNT at 1.
		this.writeText = true;
		this.writeElement(namespace, name, CLOSING);
	}

	/**
	 * 값이 없는 Element 를 쓴다.
	 */
	public void writeProperty(String namespace, String name)
	{
		this.writeElement(namespace, name, NO_CONTENT);
	}

	/**
	 * XML Element 를 쓴다.
	 */
	public void writeElement(String namespace, String name, int type)
	{
		// A null namespaceInfo writes the prefix without an xmlns declaration.
		this.writeElement(namespace, null, name, type);
	}

	public void writeElement(String namespace, String namespaceInfo, String name, int type)
	{
		// A fresh empty Attributes is passed, so these overloads emit no attributes.
		this.writeElement(namespace, namespaceInfo, name, this.createAttributes(), type);
	}

	public void writeElement(String namespace, String namespaceInfo, String name,
			Attributes attrs, int type)
	{

		// A null or empty namespace selects the unprefixed branch, the only one that reads or
		// clears writeText.
		if (namespace != null && namespace.length() > 0)
		{
			switch (type)
			{
				case OPENING:
					// With namespaceInfo the tag also declares its own prefix: namespace p and
					// info X give <p:name xmlns:p="X"> followed by the attributes.
					if (namespaceInfo != null)
					{
						this.buffer.append(Util.pattenString(INDENTATION_STRING,
								this.INDENT_COUNT)
								+ "<"
								+ namespace
								+ ":"
								+ name
								+ " xmlns:"
								+ namespace
								+ "=\""
								+ namespaceInfo
								+ "\""
								+ attrs.toString() + ">");
					} else
					{
						this.buffer.append(Util.pattenString(INDENTATION_STRING,
								this.INDENT_COUNT)
								+ "<" + namespace + ":" + name + attrs.toString() + ">");
					}
					this.INDENT_COUNT++;
					break;
				case CLOSING:
					// The prefixed closing tag is indented at the already-raised INDENT_COUNT and
					// appends the same attrs string passed for this call.
					this.buffer.append(Util.pattenString(INDENTATION_STRING,
							this.INDENT_COUNT)
							+ "</"
							+ namespace
							+ ":"
							+ name
							+ attrs.toString()
							+ ">" + this.LINE_BREAK);
					this.INDENT_COUNT--;
					break;
				default:
					if (namespaceInfo != null)
					{
						this.buffer.append(Util.pattenString(INDENTATION_STRING,
								this.INDENT_COUNT)
								+ "<"
								+ namespace
								+ ":"
								+ name
								+ " xmlns:"
								+ namespace
								+ "=\""
								+ namespaceInfo
								+ "\""
								+ attrs.toString() + "/>");
					} else
					{
						this.buffer.append(Util.pattenString(INDENTATION_STRING,
								this.INDENT_COUNT)
								+ "<" + namespace + ":" + name + attrs.toString() + "/>");
					}
			}
		} else
		{
			switch (type)
			{
				case OPENING:
					this.buffer.append(Util.pattenString(INDENTATION_STRING,
							this.INDENT_COUNT)
							+ "<"
							+ name
							+ attrs.toString()
							+ ">");
					this.INDENT_COUNT++;
					break;
				case CLOSING:
					// OPENING already incremented the count, so INDENT_COUNT - 1 restores the
					// opening tag's depth; after text the closing tag goes directly behind it.
					if (!this.writeText)
						this.buffer.append(Util.pattenString(INDENTATION_STRING,
								this.INDENT_COUNT - 1)
								+ "</" + name + ">" + this.LINE_BREAK);
					else
						this.buffer.append("</" + name + ">" + this.LINE_BREAK);
					this.writeText = false;
					this.INDENT_COUNT--;
					break;
				default:
					// Unlike the prefixed self-closing tag, this one ends with LINE_BREAK.
					this.buffer.append(Util.pattenString(INDENTATION_STRING,
							this.INDENT_COUNT)
							+ "<"
							+ name
							+ attrs.toString()
							+ "/>"
							+ this.LINE_BREAK);
			}
		}
	}

	/**
	 * 값을 가진 내용이 하나 쓰여졌음을 센다.
	 */
	public void increseContentsCount()
	{
		// None of the write methods call this; callers count content themselves for hasContents.
		this.contentsCount++;
	}

	/**
	 * 값을 가진 내용이 하나라도 쓰여졌는지
	 */
	public boolean hasContents()
	{
		return this.contentsCount > 0;
	}

	/**
	 * Text is appended as given; the flag makes the next unprefixed closing tag follow it on the
	 * same line.
	 */
	public void writeText(String text)
	{
		this.writeText = true;
		this.buffer.append(text);
	}

	/**
	 * Unlike writeText and writeCDATA, this leaves the writeText flag unchanged.
	 */
	public void writeData(String data)
	{
		this.buffer.append("<![CDATA[" + data + "]]>");
	}

	public void writeXMLHeader()
	{
		this.writeXMLHeader(this.encoding);
	}

	public void writeXMLHeader(String encoding)
	{
		// The charset is stored, so later no-argument writeXMLHeader calls repeat it.
		this.encoding = encoding;
		this.buffer.append("<?xml version=\"1.0\" encoding=\"" + this.encoding + "\" ?>")
				.append(this.LINE_BREAK);
	}

	public void flush() throws IOException
	{
		if (this.writer != null)
		{
			this.writer.write(this.buffer.toString());
			// The buffer is replaced after writing so the same markup is not sent twice; the
			// Writer itself is neither flushed nor closed here.
			this.buffer = new StringBuffer();
		}
	}

	public boolean isValid()
	{
		boolean res = false;
		String data = this.buffer.toString();
		// Only compares the counts of < and > from Util.countChar; brackets inside text or CDATA
		// change the result, and tag pairing is not checked.
		int lgtCnt = Util.countChar(data, "<");
		int rgtCnt = Util.countChar(data, ">");

		if (lgtCnt == rgtCnt)
			res = true;

		return res;
	}

	public void setLineBreak(String string)
	{
		this.LINE_BREAK = string;
	}

	public String getLineBreak()
	{
		return this.LINE_BREAK;
	}

	public Attributes createAttributes()
	{
		return new Attributes();
	}

	/**
	 * Non-static inner class, so instances come from createAttributes on a writer. The
	 * LinkedHashMap keeps attributes in first-insertion order; setting an existing key replaces
	 * its value in place.
	 */
	public class Attributes
	{
		// key는 속성 이름이다.
		private Map attributeList = new LinkedHashMap();

		public void setAttribute(String key, String value)
		{
			Attribute attr = new Attribute(key, value);
			this.attributeList.put(key, attr);
		}

		public void setAttribute(String key, int value)
		{
			Attribute attr = new Attribute(key, String.valueOf(value));
			this.attributeList.put(key, attr);
		}

		public void setAttribute(String key, long value)
		{
			Attribute attr = new Attribute(key, String.valueOf(value));
			this.attributeList.put(key, attr);
		}

		public Attribute getAttribute(String key)
		{
			if (this.attributeList.containsKey(key))
			{
				return (Attribute) this.attributeList.get(key);
			}
			return null;
		}

		public String toString()
		{
			StringBuffer attrBuffer = new StringBuffer();
			Attribute attr = null;

			// Each attribute renders with a leading space, so the result can follow the tag name
			// directly; an empty set gives an empty string.
			for (Iterator attributeIter = this.attributeList.values().iterator(); attributeIter
					.hasNext();)
			{
				attr = (Attribute) attributeIter.next();
				attrBuffer.append(attr.toString());
			}
			return attrBuffer.toString();
		}

		private class Attribute
		{
			private String key = "";

			private String value = "";

			public Attribute(String key, String value)
			{
				this.setAttribute(key, value);
			}

			public void setAttribute(String key, String value)
			{
				this.key = key;
				this.value = value;
			}

			public String getKey()
			{
				return this.key;
			}

			public String getValue()
			{
				return this.value;
			}

			public void clear()
			{
				this.key = "";
				this.value = "";
			}

			public String toString()
			{
				// Key and value are inserted as given, without escaping.
				return new String(" " + this.key + "=\"" + this.value + "\"");
			}
		}
	}
}
