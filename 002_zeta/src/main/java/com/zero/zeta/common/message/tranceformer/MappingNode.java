/*
 * Contract for one node of a mapping tree: paths, repeat flag, options and parent and child links
 * are set while building the tree, then doMapping copies data from a source node to a target node,
 * reporting success as a boolean.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MappingException;
import com.zero.zeta.common.message.exception.MessageException;

import java.util.Iterator;
import java.util.Map;

public interface MappingNode {
	void setSource(String source);
	void setTarget(String target);
	void setParent(MappingNode parent);
	void setRepeat(boolean repeat);
	boolean isRepeat();
	void addChild(MappingNode child);
	MappingNode getChild(String name);
	Iterator<MappingNode> getChildren();
	boolean hasChild();
	String getSource();
	String getTarget();
	void setOptions(Map options);
	boolean isRoot();
	
	boolean available() throws MappingException;
	boolean doMapping(Node source, Node target) throws MessageException;
}
