package com.zero.zeta.common.message;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.message.fields.BinaryField;
import com.zero.zeta.common.message.fields.IntegerField;
import com.zero.zeta.common.message.fields.LongField;
import com.zero.zeta.common.message.fields.NumberField;
import com.zero.zeta.common.message.fields.StringField;
import com.zero.zeta.common.message.fields.UnsignedIntegerField;
import com.zero.zeta.common.util.Util;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * 对于某一个 field 或 Item
 * </pre>
 */
public abstract class Field extends AbstractNode {


    protected String  type           = "";
    protected String  align          = "";
    protected String  fill           = "";
    protected String  defaultString  = "";
    protected String  function       = "";
    protected boolean isKey          = false;

    /**
     * Constructor - 不允许增删子节点
     */
    protected Field() {
        // Only this constructor switches the attribute set to DUPLICATE_ERROR. Field(String) keeps
        // the DUPLICATE_ALLOW set from AbstractNode.
        childElement = null;
        attribute.duplicate(DataInfo.DUPLICATE_ERROR);
    }

    /**
     * Constructor -
     *
     * @param fieldName
     */
    public Field(String fieldName) {
        this.name = fieldName;
        // Fields never hold children, so every child operation in AbstractNode throws for them.
        childElement = null;
    }

    /**
     * <pre>
     * Returns the value of type.
     * </pre>
     *
     * @return String the value of type
     */
    public String getType() {
        return type;
    }

    /**
     * <pre>
     * Sets the value of type to `type` parameter value.
     * </pre>
     *
     * @param type the value of type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * <pre>
     * Returns the value of fill.
     * </pre>
     *
     * @return String the value of fill
     */
    public String getFill() {
        return fill;
    }

    /**
     * <pre>
     * Sets the value of fill to `fill` parameter
     * </pre>
     *
     * @param fill the value of FILL
     */
    public void setFill(String fill) {
        this.fill = fill;
    }

    /**
     * <pre>
     * Returns the value of function.
     * </pre>
     *
     * @return String the value of function
     */
    public String getFunction() {
        return function;
    }

    /**
     * <pre>
     * Sets the value of function to `function` parameter
     * </pre>
     *
     * @param function the value of function
     */
    public void setFunction(String function) {
        this.function = function;
    }

    /**
     * <pre>
     * Field定义信息输出
     * </pre>
     *
     * @return
     * @param td TableCount
     * @exception ParsingException
     */
    @Override
    public String information(int td) throws ParsingException {
        String lineSep = System.getProperty("line.separator");

        // Start
        StringBuffer info = new StringBuffer();
        info.append(Util.pattenString(" ", td));
        info.append("<Field ");
        info.append("name=");
        info.append("\"");
        info.append(name);
        info.append("\" ");
        info.append("type=");
        info.append("\"");
        info.append(type);
        info.append("\" ");
        info.append("align=");
        info.append("\"");
        info.append(align);
        info.append("\" ");
        info.append("fill=");
        info.append("\"");
        info.append(fill);
        info.append("\" ");
        info.append("length=");
        info.append("\"");
        info.append(length);
        info.append("\" ");
        info.append("defaultString=");
        info.append("\"");
        info.append(defaultString);
        info.append("\" ");
        info.append("function=");
        info.append("\"");
        info.append(function);
        info.append("\" ");
        info.append("description=");
        info.append("\"");
        info.append(description);
        info.append("\" ");
        info.append("attribute=");
        info.append("\"");
        info.append(attribute.toString());
        info.append("\" ");
        info.append("isKey=");
        info.append("\"");
        info.append(isKey);
        info.append("\" ");
        // A null value produces a self-closing element.
        if(getData() == null){
            info.append("/>");
        }else{
            try {
                // Decoded with the parent's encoding, not this field's own encoding, so a field
                // needs a parent before printing. On UnsupportedEncodingException the CDATA part
                // is left out.
                info.append("><![CDATA[" + new String(getData(),getParent().getEncoding()) + "]]>");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            info.append("</Field>");
        }
        info.append(lineSep);
        return info.toString();
    }

    /**
     * <pre>
     * Field内容输出
     * </pre>
     *
     * @return
     * @param tablecount
     * @exception ParsingException
     */
    @Override
    public String outline(int tablecount) throws ParsingException {
        String lineSep = System.getProperty("line.separator");

        // Start
        StringBuffer info = new StringBuffer();
        info.append(Util.pattenString(" ", tablecount));
        info.append("<Field ");
        info.append("name=");
        info.append("\"");
        info.append(name);
        info.append("\" ");
        info.append("namespace=");
        info.append("\"");
        info.append(namespace);
        info.append("\" ");
        info.append("path=");
        info.append("\"");
        info.append(path);
        info.append("\" ");
        if(getData() == null){
            info.append("/>");
        }else{
            try {
                info.append("><![CDATA[" + new String(getData(),getParent().getEncoding()) + "]]>");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            info.append("</Field>");
        }
        info.append(lineSep);
        return info.toString();
    }

    /**
     * <pre>
     * 编写SOAP时调用
     * </pre>
     *
     * @return
     * @throws ParsingException
     */
    @Override
    public String toSOAPEnvelope(int tableCount,String prefix) throws ParsingException {

        String lineSep = System.getProperty("line.separator");

        // Start
        StringBuffer info = new StringBuffer();
        info.append(Util.pattenString(" ", tableCount));
        // Writes "?" as the value, giving a request template rather than the field's content.
        info.append("<" + prefix + ":" + name + ">?</" + prefix + ":" + name +  ">" + lineSep);
        return info.toString();
    }

    /**
     * <pre>
     * XSD Format
     * </pre>
     * @param tablecount
     * @return
     * @throws ParsingException
     */
    @Override
    public String toXSD(int tablecount) throws ParsingException {
        String lineSep = System.getProperty("line.separator");

        // Start
        StringBuffer info = new StringBuffer();
        info.append(Util.pattenString(" ", tablecount));
        info.append("<xsd:element ");            // Field name
        info.append("name=");
        info.append("\"");
        info.append(this.name);
        info.append("\" ");
        info.append("type=");
        info.append("\"");                      //type
        // Only STRING and INTEGER have their own XSD types; every other type, including NUMBER and
        // LONG, is written as xsd:string.
        if(type.equalsIgnoreCase("STRING")){
            info.append("xsd:string");
        }else if(type.equalsIgnoreCase("INTEGER")){
            info.append("xsd:integer");
        }else{
            info.append("xsd:string");
        }
        info.append("\" ");
        info.append("/>");
        info.append(lineSep);

        return info.toString();
    }

    /**
     * <pre>
     * Returns the value of defaultString.
     * </pre>
     *
     * @return String the value of defaultString
     */
    public String getDefaultString() {
        return defaultString;
    }

    /**
     * <pre>
     * Sets the value of defaultString to `defaultString` parameter
     * </pre>
     *
     * @param defaultString the value of defaultString
     */
    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }

    /**
     * <pre>
     * 获取字段内容(转换为字符串)
     * </pre>
     *
     * @return 字段内容
     * @throws ParsingException
     */
    public String getDataString() throws ParsingException {
        // Uses the platform default charset, unlike information and outline, which use the
        // parent's encoding.
        return new String(getData());
    }

    /**
     * <pre>
     * Returns the value of align.
     * </pre>
     *
     * @return String the value of align
     */
    public String getAlign() {
        return align;
    }

    /**
     * <pre>
     * Sets the value of align to `align` parameter.
     * </pre>
     *
     * @param align the value of align
     */
    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * <pre>
     * Return the value of isKey.
     * </pre>
     *
     * @return the boolean
     */
    public boolean isKey() {
        return isKey;
    }

    /**
     * <pre>
     * Sets the value of isKey to `isKey` parameter.
     * </pre>
     *
     * @param isKey the value of isKey
     */
    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }

    /**
     * <pre>
     * CLEAR CONTENT
     * </pre>
     */
    public void clear() {
        // Drops only the value. Type, length and the other definition fields stay, so the
        // structure is kept.
        this.data = null;
    }

    /**
     * <pre>
     * 按类型名创建对应的Field，未知类型时为BinaryField
     * </pre>
     *
     * @param expectedType
     * @param fieldName
     * @return Field
     */
    public static Field getField(String expectedType, String fieldName) {
        // Matching ignores case. A null or unknown type yields a BinaryField.
        Field result = null;
        if("STRING".equalsIgnoreCase(expectedType)) {
            result = new StringField(fieldName);
        } else if("BINARY".equalsIgnoreCase(expectedType)) {
            result = new BinaryField(fieldName);
        } else if("INTEGER".equalsIgnoreCase(expectedType)) {
            result = new IntegerField(fieldName);
        } else if("NUMBER".equalsIgnoreCase(expectedType)) {
            result = new NumberField(fieldName);
        } else if("LONG".equalsIgnoreCase(expectedType)) {
            result = new LongField(fieldName);
        } else if("UNSIGNED_INTEGER".equalsIgnoreCase(expectedType)) {
            result = new UnsignedIntegerField(fieldName);
        } else {
            result = new BinaryField(fieldName);
        }
        return result;
    }

    /**
     * <pre>
     * 复制某个节点
     * </pre>
     *
     * @param parent
     * @return Node
     */
    public Node newInstance(Node parent) {
        // The subclass is chosen from the type string, not this object's class. The id is copied,
        // so the copy and its source share it. data, attribute and options are not copied: the
        // copy starts with no value and with whatever attribute set its constructor creates.
        Field newInstance = getField(this.type, this.name);
        newInstance.name = this.name;
        newInstance.namespace = this.namespace;
        newInstance.id = this.id;
        newInstance.rootNode = this.rootNode;
        newInstance.description = this.description;
        newInstance.childElement = this.childElement;
        newInstance.length = this.length;
        newInstance.encoding = this.encoding;
        newInstance.parent = parent;
        newInstance.path = this.path;
        newInstance.type = this.type;
        newInstance.align = this.align;
        newInstance.fill = this.fill;
        newInstance.defaultString = this.defaultString;
        newInstance.function = this.function;
        newInstance.isKey = this.isKey;
        newInstance.nullable = this.nullable;

        return newInstance;
    }

    /**
     * <pre>
     * Return false always
     * </pre>
     *
     * @return boolean
     * @see com.zero.zeta.common.message.AbstractNode#hasChild()
     */
    @Override
    public boolean hasChild() {
        // Overridden so the answer is false directly, without relying on childElement being null.
        return false;
    }

    /**
     * <pre>
     * Return false always because no children exist in a field
     * </pre>
     *
     * @param childName
     * @return boolean
     * @see com.zero.zeta.common.message.AbstractNode#hasChild(java.lang.String)
     */
    @Override
    public boolean hasChild(String childName) {
        // The inherited version would only reach false by catching the
        // UnsupportedOperationException from getChild.
        return false;
    }

    @Override
    public abstract byte[] getData() throws ParsingException;

    @Override
    public abstract byte[] getData(String enc) throws ParsingException;

    @Override
    public abstract void setData(byte[] data);
}
