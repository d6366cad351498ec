package com.zero.zeta.common.message;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Mutating view of a Node. AbstractNode.setChild casts every child to this type before calling
 * setParent and setRoot, so any node added as a child must implement it. In Field subclasses the
 * child-related methods throw UnsupportedOperationException, because childElement is null there.
 */
public interface EditableNode extends Node{
    
    /**
     * <pre>
     * 给root字段设置
     * </pre>
     *
     * @param rootNode
     */
    public void setRoot(Node rootNode);
    
    /**
     * <pre>
     * 给 parent 设置值
     * </pre>
     *
     * @param parent
     */
    public void setParent(Node parent);
    
    /**
     * <pre>
     * Sets the value of name to `name` parameter value.
     * </pre>
     *
     * @param name the value of name
     */
    public void setName(String name);
    
    /**
     * <pre>
     * Sets the value of id to `id` parameter value.
     * </pre>
     *
     * @param id the value of id
     */
    public void setId(String id);
    
    /**
     * 给 Length 设置
     *
     * @param length
     */
    public void setLength(int length);
    
    /**
     * <pre>
     * 给 encoding 设置值
     * </pre>
     *
     * @param encoding the encoding
     */
    public void setEncoding(String encoding) throws UnsupportedEncodingException;
    
    /**
     * <pre>
     * 设置 Children 节点的Map， 即将现有Children全部替换
     * </pre>
     *
     * @param childrenMap
     */
    public void setChildAll(Map<String, Node> childrenMap);
    
    /**
     * <pre>
     * 给字段 setChild 设置
     * 若现存在该名字字段，则替换
     * </pre>
     *
     * @param childNode
     */
    public void setChild(Node childNode);
    
    /**
     * <pre>
     * 删除某字段
     * </pre>
     *
     * @param childName
     */
    public void removeChild(String childName);
    
    /**
     * <pre>
     * 给 Desription 设置
     * </pre>
     *
     * @param description
     */
    public void setDescription(String description);
    
    /**
     * <pre>
     * 创建同Pattern的记录
     * </pre>
     *
     * @return Create Record of count
     */
    public int createRecord();
    
    /**
     * <pre>
     * 设置节点内容
     * </pre>
     *
     * @param data
     */
    public void setData(byte[] data);
    
    /**
     * <pre>
     * 维持结构，清空内容(只留下结构)
     * </pre>
     */
    public void clear();
    
    /**
     * Atrribute 设置
     *
     * @param key   : 节点属性名称
     * @param value : 节点属性值
     */
    public void addAtrribute(String key, String value);
}
