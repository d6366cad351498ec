/*
 * Named mapping definition holding descriptive settings and an ordered list of top-level mapping
 * nodes. doMapping runs each node against the same source and target in insertion order, stopping
 * at the first failure and wrapping it in MappingException. getItembySourceName looks a node up by
 * its source path with a leading slash.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MappingException;
import com.zero.zeta.common.message.exception.MessageException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Mapper extends LoggableStructure {
	private String name = "";
	private String type = "";
	private String source = "";
	private String target = "";
	private String options = "";

	/**
	 * Top-level nodes in the order they were added, which is the order they run.
	 */
	private List<MappingNode> items = new ArrayList<MappingNode>();
	private MappingNode currentMappingNode = null;
	private boolean isFirst = true;
	
	public Mapper(String name){
		setName(name);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
	
	public void addMappingNode(MappingNode node){
		items.add(node);
	}
	
	public MappingNode getItembySourceName( String sourceName, boolean ignore ) throws MappingException{
		Iterator<MappingNode> itemIter = items.iterator();
		while( itemIter.hasNext() ){
			MappingNode currentMappingNode = itemIter.next();
			// Matching ignores case and expects a leading slash, e.g. a node with source A matches
			// /A.
			if( ("/" + currentMappingNode.getSource()).equalsIgnoreCase(sourceName) ){
				return currentMappingNode;
			}
		}
		// With ignore set, a missing node returns null instead of throwing.
		if( !ignore ){
			throw new MappingException("Source Node [" + sourceName + "] is not exist in SourceData");
		}else{
			return null;
		}
	}

	public void doMapping(Node source, Node target) throws MappingException{
		Iterator<MappingNode> mappingNodeChildIter = items.iterator();
		
		while( mappingNodeChildIter.hasNext() ){
			MappingNode node = mappingNodeChildIter.next();
			try {
				// A node returning false does not stop the loop; only exceptions do.
				node.doMapping(source, target);
			} catch (MessageException e) {
				throw new MappingException(e);
			}
		}
		
		System.out.println("ZETA.Common Mapping - Mapping Complete.");
	}
	/**
	 * Reader over standard input, used by checkEnter.
	 */
	private BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	
	/**
	 * Prints a prompt and blocks until a line or end of input is read from standard input.
	 */
	private void checkEnter(){
		String line = "";
		System.out.println("Press Enter>");
		
		try{
			if( (line=br.readLine())==null ){
				return;
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
