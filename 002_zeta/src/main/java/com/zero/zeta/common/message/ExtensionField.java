package com.zero.zeta.common.message;

import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Util;

/**
 * <pre>
 * 处理XML文档中扩展信息的存储 <Extension></Extension>
 * </pre>
 */
public class ExtensionField extends Field {
    
    /**
     * Constructor -
     */
    public ExtensionField() {
        // childElement is set to null so this behaves as a leaf. AbstractNode.getLength skips this
        // type when summing a Message.
        childElement = null;
    }
    
    /**
     * Constructor -
     */
    public ExtensionField(String name) {
        childElement = null;
        this.name = name;
    }
    
    /**
     * <pre>
     * XML文档输出<br>
     * {@link com.zero.zeta.common.message.AbstractNode#information(int)}
     * </pre>
     *
     * @param tablecount
     * @return <Extension></Extension>
     */
    @Override
    public String information(int tablecount) {
        String lineSep = System.getProperty("line.separator");
        StringBuffer preinfo = new StringBuffer();
        preinfo.append(Util.pattenString(" ", tablecount));
        preinfo.append("<Extension");
        // Decoded with the platform default charset, not getEncoding(). A space is written before
        // the CDATA end.
        preinfo.append("><![CDATA[" + (data == null ? "" : new String(data)) + " ]]>");
        preinfo.append("</Extension>" + lineSep);
        return preinfo.toString();
    }
    
    /**
     * <pre>
     * 复制某个节点<br>
     * </pre>
     *
     * @param newParent
     * @return Node
     */
    @Override
    public Node newInstance(Node newParent) {
        // Copies only name, data and parent, so id, root and attributes are not carried over. The
        // data array is shared by reference with the source.
        ExtensionField newInstance = new ExtensionField();
        newInstance.name = this.name;
        newInstance.data = this.data;
        newInstance.parent = newParent;
        return newInstance;
    }
    
    /**
     * <pre>
     * 给 data设置ExtensionField的内容<br>
     * {@link com.zero.zeta.common.message.AbstractNode#setData(byte[])}
     * </pre>
     *
     * @param data
     */
    @Override
    public void setData(byte[] data) {
        this.data = data;
    }
    
    /**
     * <pre>
     * 返回ExtensionField的内容<br>
     * {@link com.zero.zeta.common.message.AbstractNode#getData()}
     * </pre>
     *
     * @return ExtensionField的内容
     */
    @Override
    public byte[] getData() {
        return this.data;
    }
    
    /**
     * <pre>
     * 忽略编码，返回原内容<br>
     * {@link com.zero.zeta.common.message.AbstractNode#getData(String)}
     * </pre>
     *
     * @param enc
     * @return ExtensionField的内容
     */
    @Override
    public byte[] getData(String enc) {
        // The requested encoding is ignored; the stored bytes are returned unchanged.
        return getData();
    }
    
    @Override
    public Object toObject() throws ParsingException {
        // Extensions have no object form, so null is returned.
        return null;
    }
}
