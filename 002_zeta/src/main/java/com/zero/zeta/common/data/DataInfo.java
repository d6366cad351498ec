package com.zero.zeta.common.data;

import com.zero.zeta.common.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.io.JsonStringEncoder;

/**
 * Ordered field/value container. Field names are stored in lower case.
 */

public class DataInfo 
implements Serializable 
{
    
    /**
     * Policy for set on a field that already exists. ERROR throws DataException. IGNORE drops the
     * old entry and appends the new one at the end. ALLOW keeps both, and get returns the first.
     */
    public static final int DUPLICATE_ERROR = 0;
    public static final int DUPLICATE_IGNORE = 1;
    public static final int DUPLICATE_ALLOW = 2;
    private static final long serialVersionUID = 1L;
    /** field names */
    protected ArrayList keys = null;
       
    /** values, in the same order as keys */
    protected java.util.ArrayList values = null;
    
    /** Duplication policy (DUPLICATE_ERROR, DUPLICATE_IGNORE, DUPLICATE_ALLOW) */
    protected int dpl = 0;
    /** whether changes are synchronized */
    private boolean synchronizedValue = false;
    
    /**
     * parent and children are plain links. clone does not copy them, and equals and hashCode
     * ignore them.
     */
    private DataInfo parent = null;
    private List<DataInfo> children = new ArrayList<DataInfo>();

    /**
     * Affects later set calls only; entries already stored are not rechecked.
     */
    public void duplicate(int duplicate)
    {
        dpl = duplicate;
    }

    public DataInfo()
    {
        this(DUPLICATE_ERROR, 10);
    }

    public DataInfo(int duplicate)
    {
        this(duplicate, 10);
    }
    
    /**
     * size is the starting capacity of both lists, not a limit on fields.
     */
    public DataInfo(int duplicate, int size)
    {
        dpl = duplicate;
        keys = new ArrayList(size);
        values = new ArrayList(size);
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    ///////////////////////////////////////////////////////////////////////

    /**
     * Removes the given field and its value.
     */
    public void remove(String field){
    	if(synchronizedValue){
        	// The lock is on DataInfo.class, so it serializes this work across all instances, not
        	// just this one.
        	synchronized (DataInfo.class){
        		// Only the first matching entry is removed; with DUPLICATE_ALLOW any later copies
        		// stay.
        		int index = keys.indexOf(field.toLowerCase());
        		if(index >= 0){
        			keys.remove(index);
        			values.remove(index);
        		}
        	}
    	}else{
    		int index = keys.indexOf(field.toLowerCase());
    		if(index >= 0){
    			keys.remove(index);
    			values.remove(index);
    		}
    	}
    }
    
    /**
    * Stores value under field, applying the duplication policy.
    *
    * @param field field name (case-insensitive)
    * @param value  Data .
    */
    public void set(String field, Object value)
    {
    	if(synchronizedValue){
        	synchronized (DataInfo.class) {
        		field = field.toLowerCase();
        		int index = keys.indexOf(field);
        		
        		if (index != -1) {
        			// IGNORE moves the field to the end. For example, keys [a, b] followed by
        			// set("A", x) gives [b, a].
        			if (this.dpl == DUPLICATE_IGNORE) {
        				keys.remove(index);
        				values.remove(index);
        			} else if (this.dpl == DUPLICATE_ERROR) {
        				throw new DataException(field + " Duplicate Data");
        			}
        		}
        		keys.add(field);
        		values.add(value);
        	}
    	}else{
    		field = field.toLowerCase();
    		int index = keys.indexOf(field);
    		
    		if (index != -1) {
    			if (this.dpl == DUPLICATE_IGNORE) {
    				keys.remove(index);
    				values.remove(index);
    			} else if (this.dpl == DUPLICATE_ERROR) {
    				throw new DataException(field + " Duplicate Data");
    			}
    		}
    		keys.add(field);
    		values.add(value);
    	}
    }

    /**
     * field Key  Data .
     * @param field Key 
     * @return boolean Data True/False
     */
    public boolean containsKey(String field)
    {
        // Checks only the exact lower-cased name, unlike get, which also tries the converted
        // spellings.
        field = field.toLowerCase();
        int index =keys.indexOf(field);
        return index == -1 ? false : true;
    }

    /**
     * Stores value under field.toString().
     *
     * @param field field name
     * @param value  Data .
     */
    public void set(Object field, Object value)
    {
        set(field.toString(),value);
    }


    /**
    * field(java.lang.String ) value(java.lang.String ) field  value  .
     *
     * @param field field name
     * @param value  Data .
    */
    public void set(String field, String value)
    {
        Object obj_value = value;
        set(field,obj_value);
    }

    /**
     * field(java.lang.String ) value(int ) field  value  .
     *
     * @param field field name
     * @param value Data .
     */
    public void set(String field, int value)
    {
        // Stored as Integer so getInt can cast directly without parsing.
        Integer obj_value = new Integer(value);			//new Integer Primitive type int to Wrapper class Integer .
        set(field,obj_value);
    }

    /**
     * field(java.lang.String ) value( long ) field  value  .
     *
     * @param field field name
     * @param value Data .
     */
    public void set(String field, long value)
    {
        // Stored as Long so getLong casts directly. getInt on this field falls back to parsing its
        // text.
        Long obj_value = new Long(value);				//new Long Primitive type long to Wrapper class Long .
        set(field,obj_value);
    }
    

	/**
	 * Appends without lower-casing or applying the duplication policy. An empty argument returns
	 * false and changes nothing.
	 */
	public boolean addAll(DataInfo data){
		if(this.keys.addAll(data.keys))
			return this.values.addAll(data.values);
		return false;
	}
	
	public void addAll(Map data){
		// Keys are lower-cased but not checked for duplicates. Pairing relies on keySet and values
		// of the same map iterating in the same order.
		for (Object key : data.keySet()) this.keys.add(key.toString().toLowerCase());
		this.values.addAll(data.values());
	}

    /**
     * Returns the field's value as java.lang.String ("" for null).
     *
     * @param field field name
     * @return java.lang.String Data 
     */
    public String getString(String field)
    {

        try{
        	// Only a stored null becomes "". A missing field still throws DataException from get.
        	return String.valueOf(null==get(field)?"":get(field));
        }catch(ClassCastException e){
            throw new DataException(field + " Data ClassCastException");
        }
     }

    /**
    * Returns the field's value as boolean.
    *
    * @param field field name
    * @return boolean Data 
    */
    public boolean getBoolean(String field)
    {
    	try{
			// A missing field gives false. "true"/"false" in any case map directly. Any other
			// value is true unless its text is exactly "0", so "1" gives true and "yes" gives
			// true. Converted spellings are not tried here.
			if(!keys.contains(field.toLowerCase())||values.get(keys.indexOf(field.toLowerCase())).toString().equalsIgnoreCase("true")||values.get(keys.indexOf(field.toLowerCase())).toString().equalsIgnoreCase("false"))
			{
				if(keys.contains(field.toLowerCase()))
					return values.get(keys.indexOf(field.toLowerCase())).toString().toUpperCase().equals("TRUE");
				else
					return false;
			}
			else
			{
				return !values.get(keys.indexOf(field.toLowerCase())).toString().equals("0");
			}	
		} catch(ClassCastException e){
			return false;
		}
    }

    /**
     * Returns the field's value as int.
     *
     * @param field field name
     * @return int Data 
     */
    public int getInt(String field)
    {
    	try
    	{
    		 // An Integer is cast directly. Anything else is parsed from its text, so "42" gives
    		 // 42. Text that is not a number becomes DataException.
    		 return ((Integer) get(field)).intValue();
    	}
    	catch (ClassCastException e)
    	{
			try {
				return Integer.parseInt(String.valueOf((get(field))));
			} catch (NumberFormatException e1) {
	            throw new DataException(field + " Data ClassCastException");
			}
    	}
    }

    /**
    * Returns the field's value as long.
    *
    * @param field field name
    * @return long Data 
    */
    public long getLong(String field)
    {
    	try
    	{
    		 // Same rule as getInt: a Long is cast, other values are parsed from their text, and
    		 // "7" gives 7.
    		 return ((Long) get(field)).longValue();
    	}
    	catch (ClassCastException e)
    	{
			try {
				return Long.parseLong(String.valueOf(get(field)));
			} catch (NumberFormatException e1) {
	            throw new DataException(field + " Data ClassCastException");
			}
    	}
    }

    /**
     * Returns the field's value, also trying the database and Java spellings of the name.
     *
     * @param field field name
     * @return java.lang.Object Data 
     */
    public Object get(String field)
    {
    	try
        {
    		// Tries the exact name, then the database-to-Java spelling, then the Java-to-database
    		// spelling, all lower-cased, and the first hit wins. Any failure, including a null
    		// field, becomes DataException listing the keys.
    		if(keys.contains(field.toLowerCase()))
    			return values.get(keys.indexOf(field.toLowerCase()));
    		else if(keys.contains(Util.convertDataBaseStringForJava(field).toLowerCase()))
    			return values.get(keys.indexOf(Util.convertDataBaseStringForJava(field).toLowerCase()));
    		else if(keys.contains(Util.convertJavaStringForDataBase(field).toLowerCase()))
    			return values.get(keys.indexOf(Util.convertJavaStringForDataBase(field).toLowerCase()));
    		else
    			throw new DataException(field + " Empty Data. KEY" + keys.toString());
        }
    	catch(Exception e)
        {
            throw new DataException(field + " Empty Data. KEY" + keys.toString());
        }
    }

    /**
     * Returns the value at the given position.
     *
     * @param idx position
     * @return java.lang.Object Data 
     */
    public Object get(int idx)
    {
    	try
        {
    		// An out-of-range index is rethrown as DataException, with the original exception kept
    		// as the cause.
    		return values.get(idx);
        }
    	catch(Exception e)
        {
    		throw new DataException("The index of [" + idx + "] is empty data", 
    				e);
        }
    } 

    /**
     * DataInfo Key(Column Name) iterator.
     *
     * @return java.util.Iterator Iteration
     */
    public java.util.Iterator keyIterator()
    {
        // These iterate the live lists. Removing through only one of them breaks the pairing of
        // keys and values by index.
        return keys.iterator();
    }

    /**
     * DataInfo field Value iterator.
     *
     * @return java.util.Iterator Iteration
     */
    public java.util.Iterator valueIterator()
    {
        return values.iterator();
    }
    
    /**
     * Returns the values.
     * @return Collection
     */
    public Collection values(){
    	// Returns the internal list itself, so changes to it change this object.
    	return this.values;
    }

    /**
     * Returns the number of fields.
     *
     * @return int number of fields
     */
    public int size()
    {
        return keys.size();
    }

    /**
     * Removes all fields.
     */
    public void clear()
    {
    	if(synchronizedValue)
    	{
        	synchronized (DataInfo.class) 
        	{
                keys.clear();
    			values.clear();
        	}
    	}
    	else
    	{
    		keys.clear();
    		values.clear();
    	}
    }

    /**
     * Ensures capacity for the given number of fields.
     *
     * @param minCapacity 
     */
    public void ensureCapacity(int minCapacity)
    {
        keys.ensureCapacity(minCapacity);
        values.ensureCapacity(minCapacity);
    }

    /**
     * Trims the capacity to the current number of fields.
     */
    public void trimToSize()
    {
        keys.trimToSize();
        values.trimToSize();
    }
    
	/**
	 * @return hashcode of dpl, keys and values
	 */
	public int hashCode(){
         // Uses the same fields as equals (dpl, keys, values), so equal objects hash alike.
         final int prime = 31;
		 int result = 1;
         result = prime * result + dpl;
         result = prime * result + ((keys == null)?0:keys.hashCode());
         result = prime * result + ((values == null)?0:values.hashCode());         
		 return result;
	}
	
	/**
	 * Compares dpl, keys and values.
	 * @param obj object to compare
	 * @return true if equal, otherwise false
	 */	
	public boolean equals(Object obj){
		if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a Record and a DataInfo with the same content are not equal.
        if (this.getClass() != obj.getClass())
            return false;
        final DataInfo other = (DataInfo) obj;
        if (dpl != other.dpl)
             return false;
        if (keys == null) {
             if (other.keys != null)
                  return false;
        } else if (!keys.equals(other.keys))
             return false;
        if (values == null) {
             if (other.values != null)
                  return false;
        } else if (!values.equals(other.values))
             return false;
        return true;
	}
	
	/**
	 * Creates a copy of this DataInfo.
	 * @return DataInfo copy
	 */	
    public Object clone()
    {
        // Shallow copy: the lists are new, but the stored values are shared with the original.
        ArrayList keyClone = (ArrayList)keys.clone();
        ArrayList valueClone = (ArrayList)values.clone();

        DataInfo clone = new DataInfo(this.dpl, this.size());
        clone.keys = keyClone;
        clone.values = valueClone;
        return clone;
    }

    /**
    * Returns the fields as "[key=value, ...]".
    *
    * @return java.lang.String DataInfo string
    */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<String> keyIter = this.keyIterator();
        String currentKey = "";
        Object currentValue = null;
        while(keyIter.hasNext())
        {
            currentKey = keyIter.next();
            // indexOf finds the first occurrence, so a repeated field under DUPLICATE_ALLOW prints
            // its first value each time.
            currentValue = values.get(keys.indexOf(currentKey));
            sb.append(currentKey +"=" + currentValue);
            if(keyIter.hasNext())
                sb.append(", ");
        }  
        sb.append("]");
        
        return sb.toString();
    }
    
    /**
     * DataInfo  Map Conversion.
     *
     * @return java.util.Map DataInfo fields in order
     */	
    public Map toMap()
    {
    	Map result = new LinkedHashMap();
        Iterator<String> keyIter = this.keyIterator();
        String currentKey = "";
        Object currentValue = null;
        while(keyIter.hasNext())
        {
            currentKey = keyIter.next();
            // Repeated fields collapse into one map entry that holds the first value.
            currentValue = values.get(keys.indexOf(currentKey));
            result.put(currentKey, currentValue);
        }  
        
        return result;
    }
    
    public static void main(String[] args) {
    	DataInfo di = new DataInfo();
    	di.set("id", "ID");
    	di.set("pw", "PW");
    	System.out.println(di.toMap());
	}
    
    /**
     * DataInfo JSON String.
     *
     * @param properties key renaming map
     * @return java.lang.String DataInfo JSONString 
     */	  
    public String toJSONString(Map<String, String> properties) {
		// Produces a one-element array holding one object. Every value is a quoted string from
		// getString, so {a=1} gives [{"a":"1"}]. properties must be non-null.
		String jsonStart     = "[";
		String jsonEnd       = "]";
		String recordStart   = "{";
		String recordEnd     = "}";
		String doubleQuotation = "\"";
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(jsonStart);
		buffer.append(recordStart);
		String key   = "";
		String value = "";
		Iterator<String> keys = this.keyIterator();
		while(keys.hasNext()) {
			key   = keys.next();
			value = this.getString(key);
			
			// Renaming looks up the stored lower-case name; only values pass through
			// JsonStringEncoder.
			if(properties.containsKey(key)) key = properties.get(key);
			
			buffer.append(doubleQuotation + key + doubleQuotation);
			buffer.append(":");
			buffer.append(doubleQuotation + new String(JsonStringEncoder.getInstance().quoteAsString(value)) + doubleQuotation);
			
			if(keys.hasNext()) {
				buffer.append(",");
			}
		}
		buffer.append(recordEnd);
		buffer.append(jsonEnd);
		
		return buffer.toString();
	}
    
    public void setParent(DataInfo parent) {
		this.parent = parent;
	}
    
    public DataInfo getParent() {
		return this.parent;
	}
    
    public void setChild(DataInfo child) {
		// Adds the child only; the child's parent is not set here.
		this.children.add(child);
	}
    
    public List<DataInfo> getChildren() {
		return this.children;
	}
    
    public boolean hasChild() {
		return children.size() > 0;
	}
}
