/*
 * Stores rows of three values as three parallel lists that share one index, so every insert and
 * removal changes all three lists at the same position to keep them aligned. Rows are read by
 * index, by searching one column for a value, or through a built-in cursor. pointer is the next
 * index to read and limit mirrors the row count after each change. A loop of hasNext and next
 * walks the rows once, and hasNext rewinds the cursor when it runs out, so the same table can be
 * walked again.
 */
package com.zero.zeta.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreeFieldTable {
	private static final long serialVersionUID = 1L;
	private List value1    = new ArrayList(); 
	private List value2    = new ArrayList();
	private List value3    = new ArrayList();
	private int  pointer = 0;
	private int  limit   = 0;
	

	public ThreeFieldTable(){
	}

	public ThreeFieldTable copy(){
		ThreeFieldTable result = new ThreeFieldTable();
		for(int i = 0; i < value1.size(); i++){
			// The copy holds the toString() form of each value, so getString works on it whatever
			// the source types were; its cursor starts at 0.
			result.value1.add(i,value1.get(i).toString());
		}
		for(int i = 0; i < value2.size(); i++){
			result.value2.add(i,value2.get(i).toString());
		}
		for(int i = 0; i < value3.size(); i++){
			result.value3.add(i,value3.get(i).toString());
		}
		result.limit = this.limit;
		return result;
	}
	
	/**
	 * Only the first row whose first field equals the argument is removed, matched with equals; an
	 * absent value leaves the table unchanged. Example: with first fields [a, b, a], removing a
	 * deletes row 0 and limit becomes 2.
	 */
	public void removeFirstFieldIs(Object first){
		if(!value1.contains(first)){
			// No Data
		}
		else {
			int idx = value1.indexOf(first);

			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			this.limit = this.value1.size();
		}
	}
	
	public void removeSecondFieldIs(Object second){
		if(!value2.contains(second)){
			// No Data
		}
		else {
			int idx = value2.indexOf(second);

			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			this.limit = this.value1.size();
		}
	}
	
	public void removeThirdFieldIs(Object third){
		if(!value3.contains(third)){
			// No Data
		}
		else {
			int idx = value3.indexOf(third);

			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			this.limit = this.value1.size();
		}
	}
	
	
	/**
	 * seq must be from 0 to size(); the row is inserted there and later rows shift up, so with 2
	 * rows put(0, …) moves the old row 0 to index 1.
	 */
	public void put(int seq, Object value1, Object value2, Object value3){
		this.value1.add(seq, value1);
		this.value2.add(seq, value2);
		this.value3.add(seq, value3);
		this.limit = this.value1.size();
	}

	public void put(Object value1, Object value2, Object value3){
		this.value1.add(this.value1.size(), value1);
		this.value2.add(this.value2.size(), value2);
		this.value3.add(this.value3.size(), value3);
		this.limit = this.value1.size();
	}
	/**
	 * Slot 3 carries the row index back, so callers of getFirstFieldIs or next learn where the row
	 * sits.
	 */
	public Object[] get(int seq){
		Object[] result = new Object[4];
		result[0] = this.value1.get(seq);
		result[1] = this.value2.get(seq);
		result[2] = this.value3.get(seq);
		result[3] = seq;
		return result;
	}

	public boolean firstFieldContain(Object data){
		return value1.contains(data);
	}
	
	public boolean secondFieldContain(Object data){
		return value2.contains(data);
	}
	
	public boolean thirdFieldContain(Object data){
		return value3.contains(data);
	}
	
	public Object[] getFirstFieldIs(Object data){
		int idx = 0;
		if(!value1.contains(data)){
			throw new IllegalArgumentException("no Data " + data.toString());
		}
		idx = value1.indexOf(data);
		return get(idx);
	}

	public Object[] getSecondFieldIs(Object data){
		int idx = 0;
		if(!value2.contains(data)){
			throw new IllegalArgumentException("no Data " + data.toString());
		}
		idx = value2.indexOf(data);
		return get(idx);
	}

	/**
	 * Each value must be a String or null, otherwise the cast throws ClassCastException.
	 */
	public String[] getString(int seq){
		String[] result = new String[3];
		result[0] = (String)this.value1.get(seq);
		result[1] = (String)this.value2.get(seq);
		result[2] = (String)this.value3.get(seq);
		return result;
	}

	public Object getFirstField(int seq){
		return this.value1.get(seq);
	}

	public Object getSecondField(int seq){
		return this.value2.get(seq);
	}
	
	public Object getThirdField(int seq){
		return this.value3.get(seq);
	}
	
	public boolean isEmpty(){
		return this.value1.isEmpty()?true:false;
	}
	
	public int size(){
		return this.value1.size();
	}

	public Iterator getFirstValueIterator(){
		return value1.iterator();
	}

	public Iterator getSecondValueIterator(){
		return value2.iterator();
	}
	
	public Iterator getThirdValueIterator(){
		return value3.iterator();
	}

	/**
	 * Unlike hasNext, this leaves the cursor where it is when the rows are used up.
	 */
	public boolean hasNextWithNoClear(){
		return (limit > pointer)?true:false;
	}

	public boolean hasNext(){
		boolean result = (limit > pointer)?true:false;
		if(!result) clearPointer();
		return result;
	}

	public Object[] next(){
		Object[] result = get(pointer);
		pointer++;
		return result;
	}

	public String[] nextString(){
		String[] result = getString(pointer);
		pointer++;
		return result;
	}

	public void clearPointer(){
		pointer = 0;
	}

	public void clear(){
		pointer = 0;
		limit = 0;
		value1.clear();
		value2.clear();
		value3.clear();
	}
}
