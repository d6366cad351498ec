/*
 * Holds field content as text decoded with the field's encoding and renders it to fixed-width
 * bytes. getData uses the default text when the content is blank, replaces it with the function
 * result when a function is set, then pads it to length with the fill string on the side chosen by
 * align.
 */
package com.zero.zeta.common.message.fields;

import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.function.FunctionConverter;

import java.io.UnsupportedEncodingException;

public class StringField extends Field {

	/**
	 * getData overwrites this with its padded result, so later calls start from that output.
	 */
	private String dataString = "";
	
	public StringField(String fieldName) {
		super(fieldName);
	}
	
	/**
	 * The raw bytes are stored even when decoding fails; dataString then keeps its previous value.
	 */
	public void setData(byte[] data) {
		try {
			dataString = new String(data, getEncoding());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.data = data;
	}

	public byte[] getData() throws ParsingException {
		return getData(getEncoding());
	}
	
	public byte[] getData(String encoding) throws ParsingException  {
		String resultString = "";
		
		resultString = dataString.trim();
		
		if( "".equals(resultString) ){
			resultString = defaultString.trim();
		}
	
		if( !"".equals(function) ){
			FunctionConverter functionManager = null;
			functionManager = FunctionConverter.getInstance();
			resultString = functionManager.replaceFunction(function);
		}
		
		StringBuilder sb = new StringBuilder();
		
		if( length == -1 ){
			sb.append( resultString );
			
		}else if( resultString.getBytes().length < length ){
			// Width is counted in default-charset bytes, e.g. length 5 and "ab" give leftSize 3.
			int leftSize = length - resultString.getBytes().length;
			
			String tempFill = fill;
			
			if( fill.equals("NUL") ){
				tempFill = "";
			}else if( fill.equals("0") ){
				tempFill = "0";
			}else if( fill.equals("SPACE") ){
				tempFill = " ";
			}else if( fill.equals(" ") ){
				tempFill = " ";
			}else if( fill.equals("") ){
				tempFill = "";
			}
			
			// RIGHT puts the fill before the text and LEFT after it; any other align adds no fill.
			if( "RIGHT".equalsIgnoreCase( align ) ){
				sb.append( Util.pattenString(tempFill, leftSize) );
			}
			
			sb.append( resultString );
			
			
			if( "LEFT".equalsIgnoreCase( align ) ){
				sb.append( Util.pattenString(tempFill, leftSize) );
			}
			
		}else{
			sb.append( resultString );
		}
		
		dataString = sb.toString();
		
		// A null encoding uses the platform default; an unsupported one returns null.
		if( encoding!=null ){
			try{
				return dataString.getBytes(encoding);
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
				return null;
			}
		}else{
			return dataString.getBytes();
		}
	}
	
	public void clear() {
		super.clear();
		dataString = "";
	}
	
	public Object toObject() throws ParsingException  {
		return getDataString();
	}
	
}
