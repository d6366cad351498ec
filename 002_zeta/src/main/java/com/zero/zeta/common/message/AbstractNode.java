package com.zero.zeta.common.message;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.data.Record;
import com.zero.zeta.common.data.Table;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.string.UniqueIDGenerator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for every message node. Children live in a Table where each row is one record and
 * recordCount is the index of the current record, which starts at 0. Leaf subclasses set
 * childElement to null, so every child operation then throws UnsupportedOperationException.
 */
public abstract class AbstractNode implements EditableNode {
    
    protected byte[]     data          = null;
    
    // name
    protected String     name          = "";
    
    // namespace
    protected String     namespace     = "";
    
    // id
    protected String     id            = UniqueIDGenerator.generate();
    
    // isRoot
    protected boolean    isRoot        = false;
    
    // description
    protected String     description   = "";
    
    // childElement
    protected Table      childElement  = new Table();
    
    // Length
    protected int        length        = LENGTH_DEFAULT;
    
    // encoding
    protected String     encoding      = null;
    
    // parent 或 root(Structure)
    protected Node       parent        = null;
    
    // root
    protected Node       rootNode      = null;
    
    // attribute
    protected DataInfo   attribute     = new DataInfo(DataInfo.DUPLICATE_ALLOW);
    
    // options
    protected DataInfo   options       = new DataInfo();
    
    // path
    protected String     path          = "";
    
    // Number of record
    protected int        recordCount   = 0;
    
    // is allow null
    protected Boolean    nullable      = null;
    
    /**
     * <pre>
     * 返回他的父节点(Node)
     * </pre>
     *
     * @return Node
     */
    public Node getParent() {
        return parent;
    }
    
    /**
     * <pre>
     * 给 parent 设置值
     * </pre>
     *
     * @param parent
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }
    
    /**
     * <pre>
     * 返回 name 的值
     * </pre>
     *
     * @return name的值
     */
    public String getName() {
        return name;
    }
    
    /**
     * <pre>
     * 将name的值设定为参数值`name`
     * </pre>
     *
     * @param name the value of name.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * <pre>
     * 返回 id 的值
     * </pre>
     *
     * @return the id
     */
    public String getId() {
        return id;
    }
    
    /**
     * <pre>
     * 给 id 设置值
     * </pre>
     *
     * @param id the value of id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * <pre>
     * Returns the value of isRoot
     * </pre>
     *
     * @return the value of isRoot
     */
    public boolean isRoot() {
        return isRoot;
    }
    
    /**
     * <pre>
     * Sets the value of isRoot to `isRoot` parameter value.
     * </pre>
     *
     * @param isRoot the value isRoot
     */
    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }
    
    /**
     * <pre>
     * 给 root 设置值
     * </pre>
     *
     * @param rootNode the root
     */
    public void setRoot(Node rootNode) {
        this.rootNode = rootNode;
    }
    
    /**
     * <pre>
     * 返回 root 的值
     * </pre>
     *
     * @return Node
     */
    public Node getRoot() {
        return rootNode;
    }
    
    /**
     * <pre>
     * 返回当前记录的子节点
     * </pre>
     *
     * @return the children
     */
    public Collection<Node> getChildren() {
        // Reads the current record, which is the row most recently added by createRecord.
        return getChildren(recordCount);
    }
    
    /**
     * <pre>
     * 子节点中是否存在子字段
     * </pre>
     *
     * @return 是/否 存在
     */
    public boolean hasChild() {
        if(childElement != null) {
            // Looks only at row 0. This is enough because createRecord clones its rows from
            // existing ones.
            return childElement.getRow(0).size() > 0;
        } else {
            return false;
        }
    }
    
    /**
     * <pre>
     * 查找字段 childName 是否存在
     * </pre>
     *
     * @param childName 字段名
     * @return 是否存在
     */
    public boolean hasChild(String childName) {
        try {
            // Only a thrown exception counts as absent. A lookup that returns without throwing
            // counts as present, whatever it returned.
            getChild(childName);
            return true;
        } catch(Exception e) {
            return false;
        }
    }
    
    /**
     * <pre>
     * recordCount > 1 ? true : false
     * </pre>
     *
     * @return 是/否 存在
     */
    public boolean hasRow() {
        if(childElement != null) {
            // Compares the index, not the row count: true only once recordCount reaches 2, which
            // means three rows.
            return recordCount > 1;
        } else {
            return false;
        }
    }
    
    /**
     * <pre>
     * Returns the row of recordNo
     * </pre>
     *
     * @param recordNo
     * @return the row
     */
    public Record getRow(int recordNo) {
        return childElement.getRow(recordNo);
    }
    
    /**
     * <pre>
     * 返回 recordNo 行的所有子节点
     * </pre>
     *
     * @param recordNo
     * @return the children of row
     */
    public Collection<Node> getChildren(int recordNo) {
        Collection<Node> result = null;
        if(childElement != null) {
            result = (childElement.getRow(recordNo)).values();
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }
    
    /**
     * <pre>
     * 清除recordNo的行内容
     * </pre>
     */
    public void removeChildren(int recordNo) {
        if(childElement != null) {
            // recordCount goes down by one whichever row was removed, so removing a row other than
            // the last shifts the current record.
            childElement.removeRow(recordNo);
            recordCount--;
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * 设置某节点
     *
     * @param child the childElement
     */
    public void setChild(Node child) {
        setChild(child, recordCount);
    }
    
    /**
     * 设置某节点
     *
     * @param child the childElement
     */
    public void setChild(Node child, int recordCount) {
        // The child must implement EditableNode or the cast fails. Parent and root are set before
        // storing. The entry is keyed by name, so a child with the same name replaces the old one
        // in that record.
        if(childElement != null) {
            ((EditableNode) child).setParent(this);
            ((EditableNode) child).setRoot(this.rootNode);
            (childElement.getRow(recordCount)).set(child.getName(), child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * 设置所有节点
     *
     * @param map the children
     */
    public void setChildAll(Map<String, Node> map) {
        if(childElement != null) {
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * <pre>
     * 删除字段 childName
     * </pre>
     *
     * @param childName
     */
    public void removeChild(String childName) {
        if(childElement != null) {
            (childElement.getRow(recordCount)).remove(childName);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * <pre>
     * 只清理字段childName(但保留结构)
     * </pre>
     *
     * @param childName
     */
    public void clearChild(String childName) {
        if(childElement != null) {
            // c.clear() is called without a null check, so the named child must exist in the
            // current record.
            Node c = (Node) (childElement.getRow(recordCount)).get(childName);
            c.clear();
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * 获取某个子节点
     *
     * @param childName the child name
     * @return the child
     */
    public Node getChild(String childName) throws MessageException {
        return getChild(recordCount, childName);
    }
    
    public Node getChild(int recordCount, String childName) throws MessageException {
        Node result = null;
        if(childElement != null) {
            // Row indexes run from 0 to rowCount - 1, so recordCount equal to rowCount is already
            // out of range.
            if(childElement.rowCount() <= recordCount) {
                throw new MessageException("Node [" + this.getName() + "]/Record Num [" + recordCount + "] Not Exist.");
            }
            result = (Node) (childElement.getRow(recordCount)).get(childName);
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }
    
    /**
     * <pre>
     * 获取所有记录中名为 childName 的子节点
     * </pre>
     *
     * @param childName
     * @return
     */
    public Iterator<Node> getChildAll(String childName) {
        List<Node> childNodeList = new ArrayList<Node>();
        if(childElement != null) {
            Node current = null;
            // Adds one entry per row, in row order, whatever each row returns for childName.
            int childIdx = childElement.rowCount();
            for(int i = 0; i < childIdx; i++) {
                current = (Node) (childElement.getRow(i)).get(childName);
                childNodeList.add(current);
            }
            return childNodeList.iterator();
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * <pre>
     * 获取某个子节点
     * </pre>
     *
     * @param index
     * @return
     */
    public Node getChild(int index) {
        return getChild(recordCount, index);
    }
    
    public Node getChild(int recordCount, int index) {
        Node result = null;
        if(childElement != null) {
            result = (Node) (childElement.getRow(recordCount)).get(index);
        } else {
            throw new UnsupportedOperationException();
        }
        return result;
    }
    
    /**
     * 返回 Length
     *
     * @return Length 的值
     */
    public int getLength() {
        // A Message sums the lengths of its children over records 0 to recordCount inclusive,
        // skipping ExtensionField. Two records each with fields of length 4 and 6 give 20. Any
        // child reporting a negative length makes the whole result -1; the outer loop test ends
        // the scan.
        int result = 0;
        if(this instanceof Message) {
            for(int i = 0; i <= recordCount && result > -1; i++) {
                Iterator<Node> childIter = getChildren(i).iterator();
                int currentFieldLength = 0;
                while(childIter.hasNext()) {
                    Node currentField = childIter.next();
                    currentFieldLength = currentField.getLength();
                    if(currentField instanceof ExtensionField) { continue; }
                    if(currentFieldLength > -1) {
                        result += currentFieldLength;
                    } else {
                        result = -1;
                        break;
                    }
                }
            }
        } else {
            result = length;
        }
        return result;
    }
    
    /**
     * <pre>
     * 给 length 设置值
     * </pre>
     *
     * @param length
     */
    public void setLength(int length) {
        // Only leaf nodes (childElement null) take an explicit length. The LENGTH_DEFAULT sentinel
        // cannot be set, so a set length is always distinguishable from the default.
        if(childElement != null) {
            throw new UnsupportedOperationException();
        } else {
            if(LENGTH_DEFAULT != length) {
                this.length = length;
            } else {
                throw new UnsupportedOperationException("Length [-10] is not allowed. ");
            }
        }
    }
    
    /**
     * <pre>
     * 给 Atrribute 设置
     * </pre>
     *
     * @param key
     * @param value
     */
    public void addAtrribute(String key, String value) {
        attribute.set(key, value);
    }
    
    /**
     * <pre>
     * 获取节点属性 attribute 的值
     * </pre>
     *
     * @param key: 节点属性名称
     * @return 返回该属性的值
     */
    public String getAttribute(String key) {
        return attribute.getString(key);
    }
    
    /**
     * <pre>
     * 获取节点的编码方式（若未填写，则向父节点追寻编码方式）
     * </pre>
     *
     * @return the encoding
     */
    public String getEncoding() {
        // A null or blank encoding is treated as unset. A root falls back to UTF-8; any other node
        // asks its parent, so a non-root node without a parent fails here.
        String result = "";
        if(encoding != null && !"".equals(encoding.trim())) {
            result = this.encoding;
        } else if(isRoot()) {
            result = "UTF-8";
        } else {
            result = getParent().getEncoding();
        }
        return result;
    }
    
    /**
     * <pre>
     * 给 encoding 设置值
     * </pre>
     *
     * @param encoding the encoding
     */
    public void setEncoding(String encoding) throws UnsupportedEncodingException {
        // Stored without validation. An unsupported name only fails later, when bytes are decoded
        // with it.
        this.encoding = encoding;
    }
    
    /**
     * <pre>
     * 返回 description 的值
     * </pre>
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * <pre>
     * 给 description 设置值
     * </pre>
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    public abstract byte[] getData() throws ParsingException;
    
    public abstract byte[] getData(String enc) throws ParsingException;
    
    public abstract void setData(byte[] newData);
    
    /**
     * <pre>
     * 返回 path 的值
     * </pre>
     *
     * @return
     */
    public String getPath() {
        return this.path;
    }
    
    /**
     * <pre>
     * 返回由父节点推出的路径
     * </pre>
     *
     * @return
     */
    public String getAbstractPath() {
        // A node without a parent contributes "", so root -> A -> B gives "/A/B".
        if(parent != null) {
            return (parent.getAbstractPath() + "/" + getName());
        } else {
            return "";
        }
    }
    
    /**
     * <pre>
     * 设置 path 的值
     * </pre>
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * <pre>
     * Returns the namespace 的值
     * </pre>
     *
     * @return namespace
     */
    public String getNamespace() {
        return namespace;
    }
    
    /**
     * <pre>
     * 给 namespace 设置值
     * </pre>
     *
     * @param namespace
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    /**
     * <pre>
     * 返回 Nullable 的值
     * </pre>
     *
     * @return isNullable
     */
    public Boolean isNullable() {
        return nullable;
    }
    
    /**
     * <pre>
     * 给 Nullable 设置值
     * </pre>
     *
     * @param isNullable
     */
    public void setNullable(Boolean isNullable) {
        this.nullable = isNullable;
    }
    
    /**
     * Appends a clone of the current row as the new last row. It returns the new index, e.g. 1
     * after the first call on a single-row table.
     */
    public int createRecord() {
        Record record = childElement.getRow(recordCount).clone();
        childElement.addRow(record);
        return ++recordCount;
    }
    
    /**
     * Removes the row at recordCount. With only row 0 left, recordCount becomes -1.
     */
    public void removeLast() {
        childElement.removeRow(recordCount);
        recordCount--;
    }
    
    /**
     * <pre>
     * 将内部结构显示在console中
     * </pre>
     *
     * @param tablecount
     * @exception ParsingException
     */
    protected abstract String information(int tablecount) throws ParsingException;
    
    /**
     * <pre>
     * 将内容显示在console中
     * </pre>
     *
     * @param tablecount
     * @exception ParsingException
     */
    protected abstract String outline(int tablecount) throws ParsingException;
    
    /**
     * <pre>
     * 把定义字段的信息显示为xsd输出
     * </pre>
     *
     * @param tablecount
     * @throws ParsingException
     */
    protected abstract String toXSD(int tablecount) throws ParsingException;
    
    /**
     * <pre>
     * 把定义字段的信息显示为SOAP Envelope输出
     * </pre>
     *
     * @param tableCount
     * @param namespace
     * @throws ParsingException
     */
    protected abstract String toSOAPEnvelope(int tableCount, String namespace) throws ParsingException;
    
    public abstract Object toObject() throws ParsingException;
    
    /**
     * <pre>
     * 将内部结构显示在console中
     * </pre>
     *
     * @exception ParsingException
     */
    public void information() throws ParsingException {
        System.out.println(information(0));
    }
    
    /**
     * <pre>
     * 把定义字段的信息显示为xsd输出
     * </pre>
     *
     * @throws ParsingException
     */
    public String toXSD() throws ParsingException {
        return toXSD(0);
    }
    
    /**
     * <pre>
     * 将内容显示在console中
     * </pre>
     *
     * @exception ParsingException
     */
    public void outline() throws ParsingException {
        System.out.println(outline(0));
    }
    
    /**
     * <pre>
     * 返回内容输出的字符串
     * </pre>
     *
     * @exception ParsingException
     */
    public String getOutline() throws ParsingException {
        return outline(0);
    }
    
    /**
     * <pre>
     * 将结构信息输出
     * </pre>
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            // On ParsingException the stack trace is printed and null is returned.
            return information(0);
        } catch(ParsingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * <pre>
     * 以当前父节点调用 newInstance(Node).
     * </pre>
     *
     * @return
     */
    public Node newInstance() {
        return newInstance(parent);
    }
    
    /**
     * <pre>
     * 节点复制
     * </pre>
     *
     * @return
     */
    @Override
    public Node clone() {
        // Does not use Object.clone; the copy is whatever newInstance builds under the current
        // parent.
        return newInstance();
    }
    
}
