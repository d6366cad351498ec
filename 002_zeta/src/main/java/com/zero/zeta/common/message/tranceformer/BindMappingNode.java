/*
 * Mapping node that binds one source node to one target node and recurses through its children.
 * Paths are resolved either by walking slash-separated names, where .. climbs to the parent, or as
 * a single child name; @CACHE(key) paths instead read from or write to the MAPPING_CACHE cache. A
 * field source appends its bytes to any existing target data; a message source runs each child
 * mapping once, or once per source row when repeat is set, adding target records as it goes.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.cache.CacheException;
import com.zero.zeta.common.cache.CacheFactory;
import com.zero.zeta.common.message.EditableNode;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MappingException;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.string.Tokenizer;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.log4j.Logger;

public class BindMappingNode extends AbstractMappingNode {
	
	Logger logger = Logger.getLogger(BindMappingNode.class);
	
	public boolean available() throws MappingException{
		return false;
	}
	
	public boolean doMapping(Node source, Node target) throws MessageException{
		Node currentSource = null;
		Node currentTarget = null;
		Tokenizer tk = null;
		
		try{
			// Walks from the given node, e.g. ../A/B moves to the parent, then its child A, then
			// A's child B; any exception during resolution returns false instead of throwing.
			if( getSource().indexOf("/") > -1 ){
				tk = new Tokenizer(getSource(), "/");
				String next = "";
				while( tk.hasMoreTokens() ){
					next = tk.nextToken();
					if( "..".equals(next) ){
						source = source.getParent();
						continue;
					}
					source = source.getChild(next);
				}
				currentSource = source;
			}else if( getSource().indexOf("@CACHE") > -1 ){
			}else{
				currentSource = source.getChild(getSource());
			}
			
			if( getTarget().indexOf("/") > -1 ){
				tk = new Tokenizer(getTarget(), "/");
				String next = "";
				while( tk.hasMoreTokens() ){
					next = tk.nextToken();
					if( "..".equals(next) ){
						target = target.getParent();
						continue;
					}
					target = target.getChild(next);
				}
				currentTarget = target;
			}else if( getTarget().indexOf("@CACHE") > -1 ){
			}else{
				currentTarget = target.getChild(getTarget());
			}
		}catch(Exception e){
			return false;
		}
		
		// The thread name qualifies cache keys, so mappings on different threads keep separate
		// entries while the bare key stays shared.
		String threadName = Thread.currentThread().getName();

		// With both ends resolved this is a plain binding; otherwise only the @CACHE read and
		// write are attempted.
		if( currentSource != null && currentTarget != null ){
			if( currentSource instanceof Field ){
				// Existing target bytes are kept and the source bytes appended, e.g. target AB
				// plus source CD gives ABCD; on IOException the target is replaced instead.
				if(currentTarget.getData() !=null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try{
						baos.write(currentTarget.getData());
						baos.write(currentSource.getData());
						baos.flush();
						((EditableNode)currentTarget).setData( baos.toByteArray() );
						baos.close();
						
						logger.debug(" - [F] " + currentSource.getAbstractPath() + "=>" + currentTarget.getAbstractPath() + "=[" + new String(currentTarget.getData()) + "]");
						System.out.println(" - [F] " + currentSource.getAbstractPath() + "=>" + currentTarget.getAbstractPath() + "=[" + new String(currentTarget.getData()) + "]");
					}catch(IOException e){
						((EditableNode)currentTarget).setData( currentSource.getData() );
					}
				}else{
					((EditableNode)currentTarget).setData(	currentSource.getData() );
					logger.debug(" - [F] " + currentSource.getAbstractPath() + "=>" + currentTarget.getAbstractPath() + "=[" + new String(currentTarget.getData()) + "]");
					System.out.println(" - [F] " + currentSource.getAbstractPath() + "=>" + currentTarget.getAbstractPath() + "=[" + new String(currentTarget.getData()) + "]");
				}
				
			}else{
				// Without repeat, every child maps once against the resolved source and target, so
				// child paths are relative to them.
				if( !isRepeat() ){
					logger.debug(" - [M] " + currentSource.getAbstractPath());
					
					Iterator<MappingNode> childNodeIter = getChildren();
					MappingNode childMappingNode = null;
					while( childNodeIter.hasNext() ){
						childMappingNode = childNodeIter.next();
						childMappingNode.doMapping(currentSource, currentTarget);
					}
					
				}else{
					Message sourceMessage = (Message)currentSource;
					Message targetMessage = (Message)currentTarget;
					// Each source row is visited; next(i) is called again before every child
					// mapping of row i.
					int recordCount = sourceMessage.rowCount();
					
					for(int i=0; i<recordCount;i++){
						logger.debug(" - [M] " + sourceMessage.getAbstractPath() + " (" + i + ")");
						System.out.println(" - [M] " + sourceMessage.getAbstractPath() + " (" + i + ")");
						
						Iterator<MappingNode> childNodeIter = getChildren();
						MappingNode childMappingNode = null;
						while( childNodeIter.hasNext() ){
							childMappingNode = childNodeIter.next();
							sourceMessage.next(i);
							childMappingNode.doMapping(currentSource, currentTarget);
						}
						// Record가 insert되어야 하는 시점은 모든 하위 매핑노드가 끝났을 경우이다.
						if(isRoot()){
							if(i!=recordCount){ targetMessage.createRecord(); }
						}else{
							// Below the root, a target record is added after every source row.
							targetMessage.createRecord();
						}
					}
					// At the root, the last target record is removed once the loop ends, if the
					// target has any rows.
					if(isRoot() && targetMessage.rowCount()>0){
						targetMessage.removeLast();
					}
				}
			}
		}else{
			// Cache read: the thread-qualified key is tried first, then the bare key; both are
			// removed afterwards, so a cached value is consumed once.
			if( getSource().indexOf("@CACHE") > -1 ){
				String myKey = "";
				String key = Util.replaceAll(getSource(), "@CACHE(", "");
				byte[] value = null;
				key = Util.replaceAll(key, ")", "");
				myKey = key;
				// E.g. @CACHE(ID) on thread main gives key main.ID and myKey ID.
				key = threadName + "." + key;
				CacheFactory cache = CacheFactory.getInstance();
				if( cache.isExistCache("MAPPING_CACHE") ){
					try{
						value = (byte[])cache.get("MAPPING_CACHE", key);
						if(value==null){
							value = (byte[])cache.get("MAPPING_CACHE", myKey);
						}
						cache.remove("MAPPING_CACHE", key);
						cache.remove("MAPPING_CACHE", myKey);
					}catch(CacheException e){
						e.printStackTrace();
					}
				}
				
				if(value!=null){
					logger.debug(" - [C] @CACHE(" + key + ")=>" + currentTarget.getAbstractPath() + "=" + new String(value));
					System.out.println(" - [C] @CACHE(" + key + ")=>" + currentTarget.getAbstractPath() + "=" + new String(value));
					((EditableNode)currentTarget).setData(value);
				}else{
					logger.debug(" - [C] @CACHE(" + key + ")=>" + currentTarget.getAbstractPath() + "=NULL");
					System.out.println(" - [C] @CACHE(" + key + ")=>" + currentTarget.getAbstractPath() + "=NULL");
				}
			}
			
			// Cache write: the source data is stored under both the thread-qualified and bare
			// keys, creating MAPPING_CACHE on first use.
			if( getTarget().indexOf("@CACHE") > -1 && currentSource != null ){
				String myKey = "";
				String key = Util.replaceAll(getTarget(), "@CACHE(", "");
				byte[] value = null;
				key = Util.replaceAll(key, ")", "");
				myKey = key;
				CacheFactory cache = CacheFactory.getInstance();
				if( !cache.isExistCache("MAPPING_CACHE") ){
					try{
						cache.createCache("MAPPING_CACHE");
					}catch(CacheException e){
						e.printStackTrace();
					}
				}
				
				try{
					key = threadName + "." + key;
					cache.update("MAPPING_CACHE", key, currentSource.getData());
					cache.update("MAPPING_CACHE", myKey, currentSource.getData());
					logger.debug(" - [C] " + currentSource.getAbstractPath() + "=>@CACHE(" + key + ")=" + new String(currentSource.getData()));
					System.out.println(" - [C] " + currentSource.getAbstractPath() + "=>@CACHE(" + key + ")=" + new String(currentSource.getData()));
					
				}catch(CacheException e){
					e.printStackTrace();
				}
			}
		}
		// Returns true even when neither end resolved and nothing was mapped.
		return true;
	}

}
