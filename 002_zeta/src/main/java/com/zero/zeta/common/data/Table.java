/*
 * Keeps an ordered list of Record rows with a column and row size hint. Rows come in through
 * addRow, or through createRecord, which appends a new Record sized to the column hint.
 * newInstance builds a one-row table from current.clone(parent) of row 0.
 */
package com.zero.zeta.common.data;

import com.zero.zeta.common.message.Node;

import java.util.ArrayList;
import java.util.List;

public class Table {
	private List<Record> table = new ArrayList<Record>();
	/**
	 * -1 means there is no column hint, so createRecord leaves each new Record at its default
	 * capacity.
	 */
	private int colSize = -1;
	private int rowSize = -1;
	
	public Table() {
		setCapacity(this.colSize,this.rowSize );
	}
	
	public static Record createNewRecord(){
		return new Record();
	}
	
	public static Record createNewRecord(int fieldCount){
		Record record = new Record();
		record.ensureCapacity(fieldCount);
		return record;
		
	}
	
	public void setCapacity(int colSize, int rotSize){
		this.colSize = colSize;
		this.rowSize = rotSize;
	}
	
	
	public Table(int colSize, int rowSize) {
		setCapacity(colSize,rowSize);
	}
	
	public void addRow(Record row){
		table.add(row);
	}
	
	public int rowCount(){
		return table.size();
	}
	
	public Record getRow(int index){
		return table.get(index);
	}
	
	public Record removeRow(int index){
		return table.remove(index);
	}
	
	public Record createRecord(){
		return this.createRecord(colSize);
	}
	
	/**
	 * The new record is already appended to the table, so passing it to addRow as well would list
	 * it twice.
	 */
	private Record createRecord(int fieldCount){
		Record record = new Record();
		if(fieldCount < 0){
			table.add(record);
		}
		else{
			record.ensureCapacity(fieldCount);
			table.add(record);
		}
		return record;
	}
	
	/**
	 * The table needs at least one row, because getRow(0) throws IndexOutOfBoundsException on an
	 * empty list; the new table keeps the -1 size hints.
	 */
	public Table newInstance(Node parent) {
		Table t = new Table();
		Record current = getRow(0);
		t.addRow(current.clone(parent));
		return t;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < table.size(); i++) {
			Record current = this.getRow(i);
			sb.append(current.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

}
