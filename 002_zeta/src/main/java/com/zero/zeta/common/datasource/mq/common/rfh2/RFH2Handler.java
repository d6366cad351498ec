/*
 * Splits a byte message into an optional RFH2 header and its payload. setData reads a four-byte id
 * and, only if it matches the expected id, reads a version. The version is taken as is, or
 * byte-reversed through Swapper to detect the other byte order, and then the fixed header ints and
 * a run of length-prefixed name/value strings are read. Afterwards getData and getByteData return
 * the bytes past the header, or the whole input when no usable header is found, and getProperty
 * reads header fields by name through reflection. Each setData call clears the previous pairs, so
 * one instance holds one message at a time.
 */
package com.zero.zeta.common.datasource.mq.common.rfh2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class RFH2Handler {
	private byte[] StructId = new byte[4];
	private int Version; 
	private int StructLength;
	private int Encoding; 
	private int CodedCharSetId; 
	private byte[] Format = new byte[8];
	private int Flags;
	private int NameValueCCSID;

	private static final byte[] MQRFH_STRUC_ID = {0x52,0x46,0x48,0x20};
	private static final int MQRFH_VERSION_2 = 2;
	private static final int MQRFH_STRUC_LENGTH_FIXED_2 = 36;
	private static final String RFH_HEADER_ENCODING = System.getProperty("rfh2handler.encoding", "UTF-8");

	private ArrayList name_value = null;
	private String data = null;
	private byte[] bytesData = null;

	public RFH2Handler(){
		this.name_value = new ArrayList();
	}

	public void setData(byte[] data){
		DataInputStream input = null;
		boolean needSwap = false;
		int length = 0;
		int total = 0;

		this.name_value.clear();

		input = new DataInputStream(new ByteArrayInputStream(data));
		try{
			input.read(this.StructId);
		}catch(IOException ie0){
			ie0.printStackTrace();
		}

		/*  check if the byte stream has a RFH header in it  */
		if(!Arrays.equals(StructId, MQRFH_STRUC_ID)){
			this.data = new String(data);
			this.bytesData = data;
			return;
		}

		/*  if so, is the version number  == 2 or needs swapping? */
		try{
			this.Version = input.readInt();
		}catch(IOException ie1){
			ie1.printStackTrace();
		}
		if(this.Version != MQRFH_VERSION_2){
			this.Version = Swapper.swap(this.Version);

			if(this.Version == MQRFH_VERSION_2)
				needSwap = true;
			else{
				this.data = new String(data);
				this.bytesData = data;
				return;
			}
		}

		/* process header */
		try{
			this.StructLength 		= (needSwap)? Swapper.swap(input.readInt()) : input.readInt();
			this.Encoding 			= (needSwap)? Swapper.swap(input.readInt()) : input.readInt();
			this.CodedCharSetId 	= (needSwap)? Swapper.swap(input.readInt()) : input.readInt();
			input.read(this.Format);
			this.Flags 				= (needSwap)? Swapper.swap(input.readInt()) : input.readInt();
			this.NameValueCCSID 	= (needSwap)? Swapper.swap(input.readInt()) : input.readInt();

			// A declared header length outside 0 to data.length cannot be honored, so the whole
			// input is kept as the payload.
			if(this.StructLength < 0 || this.StructLength > data.length){
				this.data = new String(data);
				this.bytesData = data;
				return;
			}

			// Pairs start after the 36 fixed bytes, and each one costs 4 length bytes plus its
			// content; for example, with StructLength 60 and one 20-byte pair, 36 + 24 = 60 and
			// the loop stops.
			while(this.StructLength > (MQRFH_STRUC_LENGTH_FIXED_2 + total)){
				length = (needSwap)?Swapper.swap(input.readInt()):input.readInt();
				if(length < 0 || length > this.StructLength)
					break;
				byte[] name_value = new byte[length];
				input.read(name_value);
				this.name_value.add(new String(name_value,RFH_HEADER_ENCODING));

				total += (length + 4);
			}

			// Sized as the bytes beyond StructLength and read from wherever the stream now stands.
			byte[] temp = new byte[data.length - this.StructLength];
			input.read(temp);
			this.data = new String(temp);
			this.bytesData = temp;
		}catch(IOException ie){
			this.data = new String(data);
			this.bytesData = data;
		}
	}

	public int getNameValueCount(){return this.name_value.size();}
	public String getNameValue(int index){return (String)this.name_value.get(index);}
	public String getData(){return this.data;}
	public byte[] getByteData(){return this.bytesData;}
	/**
	 * name must exactly match a field declared in this class, such as "StructLength"; int and
	 * byte[] fields become strings, unknown names give "", and other field types give null.
	 */
	public String getProperty(String name){
		String ret_val = null;
		Class clazz = this.getClass();
		Field field = null;
		try{
			field = clazz.getDeclaredField(name);
			Class type = field.getType();
			if(type.getName().equals("int")){
				ret_val = Integer.toString(field.getInt(this));
			}else if(type.getName().equals("[B")){
				ret_val = new String((byte[])field.get(this));
			}
		}catch(NoSuchFieldException nsfe){
			ret_val = "";
		}catch(SecurityException se){
			ret_val = "";
		}catch(IllegalAccessException iae){
			ret_val = "";
		}

		return ret_val;
	}
}
