package com.zero.zeta.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Message Bus전송에 사용 되며 이를 위한 도메인 구조체 클래스<br> 
 * 4개 필드를 가질수 있는 구조체로 주로 배열구조체로 사용됨.<br>
 * 이름을 VO라 하지 않은 이유는 실제 오브젝트가 아니라 도메인 단위의 정보로 구성되어 있기 때문이다.
 */
public class FourFieldTable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Four parallel lists. A record is the entries at one index in all four, so every mutator
	 * changes all four together to keep them the same size.
	 */
	private List value1 = new  ArrayList();
	private List value2 = new  ArrayList();
	private List value3 = new  ArrayList();
	private List value4 = new  ArrayList();
	
	/**
	 * pointer is the cursor for next and nextString. limit is reset to the size after every put
	 * and remove. Removals do not move pointer.
	 */
	private int   pointer = 0;
	private int   limit = 0;

	/**
	 * 값을 문자열로 복사한 새로운 오브젝트를 생성한다.
	 * @return FourFieldTable 동일 값을 포함한 새로운 오브젝트
	 */
	public FourFieldTable copy(){
		// Each value is replaced by its toString, so the copy holds only Strings and getString
		// works on it. pointer is not copied, so the copy starts at 0.
		FourFieldTable result = new FourFieldTable();
		for(int i=0;i<value1.size();i++){
			result.value1.add(i, value1.get(i).toString());
		}
		for(int i=0;i<value2.size();i++){
			result.value2.add(i, value2.get(i).toString());
		}
		for(int i=0;i<value3.size();i++){
			result.value3.add(i, value3.get(i).toString());
		}
		for(int i=0;i<value4.size();i++){
			result.value4.add(i, value4.get(i).toString());
		}		
		result.limit = limit;
		return result;
	}	

	/**
	 * 첫번째 필드의 값이 일치하는 첫 record를 삭제한다.
	 */
	public void removeFirstFieldIs(Object first){
		// Removes only the first record whose first field equals the argument, then resyncs limit.
		if(value1.contains(first)){
			int idx = value1.indexOf(first);
			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			value4.remove(idx);
			limit = value1.size();
		}
	}
	
	/**
	 * 두번째 필드의 값이 일치하는 첫 record를 삭제한다.
	 */
	public void removeSecondFieldIs(Object second){
		if(value2.contains(second)){
			int idx = value2.indexOf(second);
			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			value4.remove(idx);
			limit = value1.size();
		}
	}
	
	/**
	 * 세번째 필드의 값이 일치하는 첫 record를 삭제한다.
	 */
	public void removeThirdFieldIs(Object third){
		if(value3.contains(third)){
			int idx = value3.indexOf(third);
			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			value4.remove(idx);
			limit = value1.size();
		}
	}	
	
	/**
	 * 네번째 필드의 값이 일치하는 첫 record를 삭제한다.
	 */	
	public void removeFourthFieldIs(Object fourth){
		if(value4.contains(fourth)){
			int idx = value4.indexOf(fourth);
			value1.remove(idx);
			value2.remove(idx);
			value3.remove(idx);
			value4.remove(idx);
			limit = value1.size();
		}
	}
	
	/**
	 * 지정한 위치에 데이터를 삽입한다.
	 * 
	 * @param seq 삽입 위치
	 * @param value1 필드1값
	 * @param value2 필드2값
	 * @param value3 필드3값
	 * @param value4 필드4값
	 */
	public void put(int seq, Object value1, Object value2, Object value3, Object value4){
		// seq may be 0 to size inclusive. Outside that range the first add throws before any list
		// changes.
		this.value1.add(seq, value1);
		this.value2.add(seq, value2);
		this.value3.add(seq, value3);
		this.value4.add(seq, value4);
		limit = this.value1.size();
	}
	
	/**
	 * 데이터를 inQueue한다.
	 * 
	 * @param value1 필드1값
	 * @param value2 필드2값
	 * @param value3 필드3값
	 * @param value4 필드4값
	 */
	public void put(Object value1, Object value2, Object value3,Object value4){
		// Adding at the current size appends the record at the end.
		this.value1.add(this.value1.size(), value1);
		this.value2.add(this.value2.size(), value2);
		this.value3.add(this.value3.size(), value3);
		this.value4.add(this.value4.size(), value4);
		limit = this.value1.size();
	}	
	
	/**
	 * key값으로 특정 데이터를 조회한다.
	 * 
	 * @param seq key값
	 * @return Object[] Object[0]=필드1값<br>
	 * 					Object[1]=필드2값<br>
	 *					Object[2]=필드3값<br>
	 *					Object[3]=필드4값<br>
	 *					Object[4]=맵의 내장 Key 값
	 */
	public Object[] get(int seq){
		// The fifth slot holds seq itself, boxed as Integer. An index out of range throws
		// IndexOutOfBoundsException.
		Object[] result = new Object[5];
		result[0] = value1.get(seq);
		result[1] = value2.get(seq);
		result[2] = value3.get(seq);
		result[3] = value4.get(seq);
		result[4] = seq;
		return result;
	}

    /**
     * 첫번재 필드의 입력값이 내부에 존재하는지 판단한다.
     * @param data 검색 필드값
     * @return boolean 입력 검색값이 첫번째 필드의 값중에 하나를 만족할 경우 true 아니면 false
     */
    public boolean firstFieldContain(Object data)
    {
        return value1.contains(data);
    }

    /**
     * 두번재 필드의 입력값이 내부에 존재하는지 판단한다.
     * @param data 검색 필드값
     * @return boolean 입력 검색값이 두번째 필드의 값중에 하나를 만족할 경우 true 아니면 false
     */
    public boolean secondFieldContain(Object data)
    {
        return value2.contains(data);    	
    }

    /**
     * 세번재 필드의 입력값이 내부에 존재하는지 판단한다.
     * @param data 검색 필드값
     * @return boolean 입력 검색값이 세번째 필드의 값중에 하나를 만족할 경우 true 아니면 false
     */
    public boolean thirdFieldContain(Object data)
    {
        return value3.contains(data);  
    }    
    
	/**
	 * 첫번째 필드의 입력값과 같은 값을 가진 record를 조회한다. 첫번째로 검색된 데이터만 반환한다.
	 * @param data 검색필드 값
	 * @return Object[] 검색된 Object[0]=필드1값<br>
	 * 					Object[1]=필드2값<br>
	 *					Object[2]=필드3값<br>
	 *					Object[3]=필드4값<br>
	 *					Object[4]=맵의 내장 Key 값
	 */
	public Object[] getFirstFieldIs(Object data){
		int idx = 0;
		// A value that is absent throws IllegalArgumentException. Only the first matching record
		// is returned.
		if(!value1.contains(data))
			throw new IllegalArgumentException("no Data "+data.toString());
		idx = value1.indexOf(data);
		return get(idx);
	}	
	
	/**
	 * 두번째 필드의 입력값과 같은 값을 가진 record를 조회한다. 첫번째로 검색된 데이터만 반환한다.
	 * @param data 검색필드 값
	 * @return Object[] 검색된 Object[0]=필드1값<br>
	 * 					Object[1]=필드2값<br>
	 *					Object[2]=필드3값<br>
	 * 					Object[3]=필드4값<br>
	 *					Object[4]=맵의 내장 Key 값
	 */
	public Object[] getSecondFieldIs(Object data){
		int idx = 0;
		if(!value2.contains(data))
			throw new IllegalArgumentException("no Data "+data.toString());
		idx = value2.indexOf(data);
		return get(idx);
	}	
	
	 /**
     * key값으로 특정 데이터를 조회한다. 조회 데이터는 String Casting 된 데이터로 반환된다.
     * 
     * @param seq key값
     * @return String[] String[0]=필드1값<br>
     *                  String[1]=필드2값<br>
     *                  String[2]=필드3값<br>
     *                  String[3]=필드4값<br> 
     */
	public String[] getString(int seq){
		String[] result = new String[4];
		// Each value is cast, so a non-String throws ClassCastException.
		result[0] = (String)value1.get(seq);
		result[1] = (String)value2.get(seq);
		result[2] = (String)value3.get(seq);
		result[3] = (String)value4.get(seq);		
		return result;
	}
	
	 /**
     * key값으로 첫번째 필드의 데이터를 조회한다.
     * 
     * @param seq key값
     * @return Object 필드1값 
     */	
	public Object getFirstField(int seq){
		return value1.get(seq);
	}
	
	 /**
     * key값으로 두번째 필드의 데이터를 조회한다.
     * 
     * @param seq key값
     * @return Object 필드2값 
     */	
	public Object getSecondField(int seq){
		return value2.get(seq);
	}
	
	 /**
     * key값으로 세번째 필드의 데이터를 조회한다.
     * 
     * @param seq key값
     * @return Object 필드3값 
     */	
	public Object getThirdField(int seq){
		return value3.get(seq);
	}
	
	/**
     * key값으로 네번째 필드의 데이터를 조회한다.
     * 
     * @param seq key값
     * @return Object 필드4값 
     */	
	public Object getFourthField(int seq){
		return value4.get(seq);
	}
	

	/**
	 * 내장된 record가 없으면 true를 있으면 false를 반환한다.
	 * @return boolean
	 */
	public boolean isEmpty(){
		return value1.isEmpty();
	}
	
	/**
	 * 내장 record의 크기를 반환한다.
	 * @return int
	 */
	public int size(){
		return value1.size();
	}
	
	/**
	 * 첫번째 필드의 Iterator를 반환한다.
	 * @return Iterator
	 */
	public Iterator getFirstValueIterator(){
		return value1.iterator();
	}
	
	/**
	 * 두번째 필드의 Iterator를 반환한다.
	 * @return Iterator
	 */	
	public Iterator getSecondValueIterator(){
		return value2.iterator();
	}
	
	/**
	 * 세번째 필드의 Iterator를 반환한다.
	 * @return Iterator
	 */	
	public Iterator getThirdValueIterator(){
		return value3.iterator();
	}
	
	public Iterator getFourthValueIterator(){
		return value4.iterator();
	}		
	
	/**
	 * 다음레코드를 가지고 있는지 여부를 판단한다.
	 * 
	 * @return boolean
	 */
	public boolean hasNextWithNoClear(){
		// Unlike hasNext, this leaves pointer where it is.
		return (limit>pointer);
	}
	
	/**
	 * 다음레코드를 가지고 있는지 여부를 판단한다.<br>
	 * 더이상 포인터가 허용하는 범위를 넘어가면 포인터를 0으로 초기화 하고 false를 반환한다.
	 * 
	 * @return boolean
	 */
	public boolean hasNext(){
		// When exhausted, pointer resets to 0, so the next loop starts over. With two records, the
		// calls return true, true, then false with pointer back at 0.
		boolean result = (limit>pointer);
		if(!result){
			clearPointer();
		}
		return result;
	}
	
	/**
	 * 다음레코드를 반환한다.
	 * 
	 * @return Object[]
	 */
	public Object[] next(){
		// Does not check hasNext. Past the end, get throws IndexOutOfBoundsException and pointer
		// is not advanced.
		Object[] result = get(pointer);
		pointer++;
		return result;
	}
	
	/**
     * 다음레코드를 조회한다. 조회 데이터는 String Casting 된 데이터로 반환된다.
     * @return  String[] String[0]=필드1값<br>
     *                   String[1]=필드2값<br>
     *                   String[2]=필드3값<br>
     *                   String[3]=필드4값<br> 
     */
	public String[] nextString(){
		String[] result = getString(pointer);
		pointer++;
		return result;
	}
	
	/**
	 * 포인터를 초기화 한다.
	 */
	public void clearPointer(){
		pointer = 0;
	}
	
	/**
	 * 모든 데이터를 삭제하고 포인터와 리미트 크기를 초기화한다.
	 */
	public void clear(){
		// Resets the cursor and limit along with the data, so iteration starts fresh.
		this.pointer=0;
		this.limit=0;
		value1.clear();
		value2.clear();
		value3.clear();
		value4.clear();
	}
}
