package com.zero.zeta.common.data;

import com.zero.zeta.common.message.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 한개의 쿼리 결과 집합을 가지는 Record을 기술한다. 
 * RecordSet은 Record Array이다.
 */
public class Record extends DataInfo {

    /**
     * Counts calls to set(Object); the count is used as the field name.
     */
    private int currentIndex = 0;
    
    /**
     * Constructor
     */
    protected Record()
    {
        // Uses the DataInfo defaults: DUPLICATE_ERROR and a capacity of 10.
        ;
    }
    
    /**
     * 중복 방침을 지정하는 Constructor
     * @param  duplicate DataInfo.DUPLICATE_IGNORE : 중복값이 있을 경우 ignore한다.
     */
    protected Record(int duplicate)
    {
    	super(duplicate,10);
    }

    /**
     * Record 객체내부 DataInfo 사본을 생성한다.
     */
    public Record clone()
    {
    	   return this.clone(null);
    }
    
    /**
     * Record 객체내부 DataInfo 사본을 생성한다.
     */
   public Record clone(Node Parent)
   {
       ArrayList keyClone = (ArrayList)keys.clone();
       // Unlike DataInfo.clone, each value is replaced by its newInstance(), so every value must
       // be a Node or a ClassCastException follows.
       ArrayList valueClone = new ArrayList();
       
       Iterator valueIter = this.valueIterator();
       while(valueIter.hasNext())
       {
       	Node current = (Node)valueIter.next();
       	valueClone.add(current.newInstance());
       }

       Record clone = new Record(this.dpl);
       clone.keys = keyClone;
       clone.values = valueClone;
       
       return clone;
   }
   
   /**
    * Record 순서대로 값을 입력한다. 순번을 key로 사용하는 set(Object, Object)의 ALIAS(별명) 메소드이다.
    * @param object 입력 Object 
    */
   public void set(Object object)
   {
       // The index becomes the field name through toString, so successive calls store under "0",
       // "1", and so on. clear does not reset it.
       super.set(currentIndex++,object);
   }
}
