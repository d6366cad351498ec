/*
 * Keeps rows of two values in two parallel lists that share one index, with the same pointer and
 * limit cursor used by a read loop of hasNext and next. Most methods are synchronized on the
 * table, so a put, get or cursor step from one thread finishes before another starts; the two
 * iterator getters are not synchronized.
 */
package com.zero.zeta.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TwoFieldTable implements Serializable{
	private static final long serialVersionUID = 1L;
	private List value1    = new ArrayList(); 
	private List value2    = new ArrayList();
	private int  pointer = 0;
	private int  limit   = 0;
	

	public TwoFieldTable(){
	}

	/**
	 * seq must be from 0 to size(); rows at seq and after shift up by one in both lists.
	 */
	public synchronized void put(int seq, Object value1, Object value2){
		this.value1.add(seq, value1);
		this.value2.add(seq, value2);
		this.limit = this.value1.size();
	}

	public synchronized void put(Object value1, Object value2){
		this.value1.add(this.value1.size(), value1);
		this.value2.add(this.value2.size(), value2);
		this.limit = this.value1.size();
	}
	public synchronized Object[] get(int seq){
		Object[] result = new Object[2];
		result[0] = this.value1.get(seq);
		result[1] = this.value2.get(seq);
		return result;
	}

	public synchronized Object[] getFirstFieldIs(Object data){
		int idx = 0;
		if(!value1.contains(data)){
			throw new IllegalArgumentException("no Data " + data.toString());
		}
		idx = value1.indexOf(data);
		return get(idx);
	}

	public synchronized Object[] getSecondFieldIs(Object data){
		int idx = 0;
		if(!value2.contains(data)){
			throw new IllegalArgumentException("no Data " + data.toString());
		}
		idx = value2.indexOf(data);
		return get(idx);
	}

	public synchronized String[] getString(int seq){
		String[] result = new String[2];
		result[0] = (String)this.value1.get(seq);
		result[1] = (String)this.value2.get(seq);
		return result;
	}

	public synchronized Object getFirstField(int seq){
		return this.value1.get(seq);
	}

	public synchronized Object getSecondField(int seq){
		return this.value2.get(seq);
	}

	public synchronized boolean isEmpty(){
		return this.value1.isEmpty()?true:false;
	}
	
	public synchronized int size(){
		return this.value1.size();
	}

	/**
	 * Iterates the backing list itself, so a put made while iterating makes the iterator throw
	 * ConcurrentModificationException.
	 */
	public Iterator getFirstValueIterator(){
		return value1.iterator();
	}

	public Iterator getSecondValueIterator(){
		return value2.iterator();
	}

	/**
	 * Returns false once pointer reaches limit and rewinds to 0 at that moment, so the next loop
	 * starts again from row 0. Example: with 2 rows, next, next, then hasNext is false and pointer
	 * goes back to 0.
	 */
	public synchronized boolean hasNext(){
		boolean result = (limit > pointer)?true:false;
		if(!result) clearPointer();
		return result;
	}

	public synchronized Object[] next(){
		Object[] result = get(pointer);
		pointer++;
		return result;
	}

	public synchronized String[] nextString(){
		String[] result = getString(pointer);
		pointer++;
		return result;
	}

	public synchronized void clearPointer(){
		pointer = 0;
	}

	public synchronized void clear(){
		pointer = 0;
		limit = 0;
		value1.clear();
		value2.clear();
	}
}
