/*
 * Shared state for one node of a mapping tree: source and target path strings, a repeat flag,
 * options, and an ordered child list with a parent link. addChild sets the child's parent, so a
 * node with no parent counts as root; subclasses supply available and doMapping.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MappingException;
import com.zero.zeta.common.message.exception.MessageException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractMappingNode implements MappingNode {
	protected String sourceNodePath = null;
	protected String targetNodePath = null;
	protected Map options = null;
	protected boolean repeat = false;
	/**
	 * Kept in insertion order, which is the order doMapping implementations iterate children.
	 */
	private List<MappingNode> children = new ArrayList<MappingNode>();
	protected MappingNode parent = null;
	
	public void setSource(String source) {
		this.sourceNodePath = source;
	}

	public void setTarget(String target) {
		this.targetNodePath = target;
	}
	
	public String getSource() {
		return sourceNodePath;		
	}
	
	public String getTarget() {
		return targetNodePath;		
	}
	
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public boolean isRepeat() {
		return this.repeat;
	}
	
	public void setOptions(Map options) {
		this.options = options;
	}

	public void setParent(MappingNode parent){
		this.parent = parent;
	}
	
	public void addChild(MappingNode child){
		child.setParent( this );
		children.add(child);
	}
	
	/**
	 * Returns the first child whose source path matches ignoring case, or null when none does.
	 */
	public MappingNode getChild(String sourcePath){
		Iterator<MappingNode> childIter = getChildren();
		
		while(childIter.hasNext()){
			MappingNode currentMappingNode = childIter.next();
			if(currentMappingNode.getSource().equalsIgnoreCase(sourcePath)){
				return currentMappingNode;
			}
		}
		
		return null;
	}
	
	public Iterator<MappingNode> getChildren(){
		return children.iterator();
	}
	
	public boolean hasChild(){
		return !children.isEmpty();
	}
	
	/**
	 * Root status changes how BindMappingNode adds and removes target records in repeat mode.
	 */
	public boolean isRoot(){
		return ( this.parent == null );
	}
	
	abstract public boolean available() throws MappingException;
	abstract public boolean doMapping(Node source, Node target) throws MessageException;
}
