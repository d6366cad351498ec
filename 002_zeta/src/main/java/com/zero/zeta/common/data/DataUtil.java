/*
 * Turns a list of DataInfo records into a JSON array of objects, one object per record in list
 * order, with every value written as a quoted string.
 */
package com.zero.zeta.common.data;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.io.JsonStringEncoder;

public class DataUtil {

	private DataUtil() {}
	
	/**
	 * 가변의 사이즈를 가진 DataInfo에 대하여 JSON String을 생성 한다.
	 * (Unstructured Data-set)
	 * @param objectList List Container( DataInfo , Record 를 포함한다.)
	 * @param properties Key Change Property
	 * @return String
	 */	
	public static String toJSONString(List<? extends DataInfo> objectList, Map<String, String> properties) {
	    String jsonStart     = "[";
	    String jsonEnd       = "]";
	    String recordStart   = "{";
	    String recordEnd     = "}";
	    String comma		 = ",";
	    String doubleQuotation = "\"";
		
	    Iterator<? extends DataInfo> objectIter = objectList.iterator();
	    StringBuffer buffer = new StringBuffer();
	    
		buffer.append(jsonStart);
		
		DataInfo current = null;
		while(objectIter.hasNext()) {
			current = objectIter.next();
			buffer.append(recordStart);
			
			String key   = "";
			String value = "";
			Iterator<String> keys = current.keyIterator();
			while(keys.hasNext()) {
				key   = keys.next();
				value = current.getString(key);
				
				// A null properties map leaves keys unchanged; otherwise a key found in the map is
				// replaced by its mapped name.
				if(properties != null) {
					if(properties.containsKey(key)) key = properties.get(key);
				}
				
				buffer.append(doubleQuotation + key + doubleQuotation);
				buffer.append(":");
				// Values come from getString, so null becomes an empty string and numbers are
				// quoted too. quoteAsString escapes the value, while the key is appended as it
				// stands.
				buffer.append(doubleQuotation + new String(JsonStringEncoder.getInstance().quoteAsString(value)) + doubleQuotation);
				
				if(keys.hasNext()) {
					buffer.append(comma);
				}
			}
			
			buffer.append(recordEnd);
			if(objectIter.hasNext()) {
				buffer.append(comma);
			}
		}
		
		buffer.append(jsonEnd);
		return buffer.toString();
	}	 
}
