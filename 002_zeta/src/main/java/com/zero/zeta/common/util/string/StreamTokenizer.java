/*
 * Splits an InputStream into byte tokens separated by a byte delimiter. Each next() call reads
 * through buffer into baos until the delimiter appears, then rewinds the source with reset and
 * skips totalCount bytes, so totalCount must count from the position reset returns to. hasNext
 * turns false after the last token, from which a trailing copy of the delimiter, minus its CR and
 * LF bytes, is removed. mark and reset save and restore totalCount and hasNext.
 */
package com.zero.zeta.common.util.string;

import com.zero.zeta.common.util.BinaryUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTokenizer {

  protected InputStream source = null;

  protected byte[] delim = null;
  
  /**
   * Bytes used by earlier tokens, delimiters included, counted from the source's reset position.
   */
  protected int totalCount = 0;
  
  protected int bufferSize = 4000;
  
  byte[] buffer = new byte[bufferSize];  
  
  ByteArrayOutputStream baos = new ByteArrayOutputStream();
  
  private boolean hasNext = true;
  
  public StreamTokenizer() {}
  
  public StreamTokenizer(InputStream stream, byte[] delim) {
  	this.delim = delim;
  	this.source = stream;
  	
    if (! stream.markSupported()) {
      throw new  RuntimeException("This class use InputStream.reset() method, So need to support mark() and reset() method.");
    }
  }


  public InputStream getStream()
  {
    return source;
  }


  public int getBufferSize()
  {
    return bufferSize;
  }


  public void setBufferSize(int bufferSize)
  {
    this.bufferSize = bufferSize;
    buffer = new byte[bufferSize];
  }


  public boolean hasNext(){
    return hasNext;
  }
  
  /**
   * Starts at 0, so reset before any mark returns to the first token; -1 means no mark is pending.
   */
  private int marked = 0;
  
  private boolean markedHasNext = true;
  
  public void mark()
  {
    marked = totalCount;
    markedHasNext = hasNext;
  }
  
  /**
   * Works once per mark, since marked becomes -1 afterwards; a second call without a new mark
   * changes nothing.
   */
  public void reset() throws IOException
  {
    if (marked > -1) {
      source.reset();
      source.skip(marked);
      totalCount = marked;
      hasNext = markedHasNext;
    }
    
    marked = -1;
  }
  
  public void cancel()
  {
    marked = -1;
  }
  
  /**
   * Example with delim "\r\n": for "ab\r\ncd" the first call returns "ab" and sets totalCount to
   * 4; the second returns "cd" and sets hasNext to false.
   */
  public byte[] next(){
    baos.reset();
    byte[] result = null;
    int readCount = 0;
    int delimIndex = -1;
    
    try {
    	while ((readCount = source.read(buffer)) > -1) {
        delimIndex = byteIndex(buffer, delim, readCount);
        if (delimIndex != -1) {
      	  baos.write(buffer, 0, delimIndex);
          baos.flush();
          break;
        }
        // a delimiter may begin in the last delim.length - 1 bytes: leave them to the next read
        int kept = (readCount >= delim.length) ? delim.length - 1 : 0;
        baos.write(buffer, 0, readCount - kept);
        baos.flush();
        if (kept > 0) {
          // Skipping to the bytes written so far makes the next read start at the held-back bytes,
          // so a delimiter split across two reads is still found.
          source.reset();
          source.skip(totalCount + baos.size());
        }
        
      }

      result = baos.toByteArray();

    	if (delimIndex != -1) {
    		// rewind to the stream start and skip past everything consumed so far, including the delimiter
    		source.reset();
    		totalCount += result.length + delim.length;
    		source.skip(totalCount);
    		return result;
    	}
    	else {
    		result = trimByTest2(result, trimByte(delim));
        hasNext = false;
	  		return result;
    	}
    }
    catch(IOException Ste) {
      hasNext = false;
      throw new RuntimeException(Ste);
    }
  }
  
  /**
   * Returns the first offset within the first readCount bytes where all of targetData matches, or
   * -1; a match running past readCount, or an empty targetData, gives -1. For "ab\r\nc" and "\r\n"
   * it returns 2.
   */
  public static int byteIndex(byte[] sourceData, byte[] targetData, int readCount ){
    
    int equalsCount = 0;
    
    for( int i=0; i<readCount; i++){
      for( int j=0; j<targetData.length; j++){
        
        if( readCount > i+j){
          if( sourceData[i+j] != targetData[j]){
            break;
          }
          
          equalsCount++;
        }
        
        if( equalsCount == targetData.length){
          return i;
        }
      }

      equalsCount = 0;
    }    
    
    return -1;
  }


  /**
   * Returns a copy of data with every CR (0x0D) and LF (0x0A) byte removed, so "\r\n--" becomes
   * "--".
   */
  public byte[] trimByte(byte[] data){
  	byte[] temp = new byte[data.length];
  	int count = 0;
    for (int i=0; i<data.length; i++) {
      if (data[i] != 0x0D && data[i] != 0x0A) {
      	temp[count++] = data[i];
      }
    }
    byte[] result = new byte[count];
    System.arraycopy(temp, 0, result, 0, count);
  	return result;
  }

  

  
  /**
   * Strips test from the end of data when data ends with it, so "abc--" with "--" gives "abc";
   * otherwise, or when test is null, empty or longer than data, data comes back unchanged.
   */
  public byte[] trimByTest2(byte[] data, byte[] test){
    if (test == null || test.length <= 0 || test.length > data.length) {
      return data;
    }


    int equalsCount = 0;
    boolean found = false;
    for (int i=1; i<=test.length; i++) {
    	if (data[data.length-i] == test[test.length-i]) {
        equalsCount++;
        if (equalsCount == test.length) {
        	found = true;
          break;
        }
      }
      else
        break;
    }

    if (found) {
  	  byte[] result = new byte[data.length-test.length];
      System.arraycopy(data, 0, result, 0, data.length-test.length);
      return result;
    }
    else return data;
  }

  @Override
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("[StreamTokenizer] ");
    try {
    	sb.append("delim "+BinaryUtil.stringToHex(new String(delim)));
    }
    catch(Exception Ste) {
    	// Falls back to the raw delimiter text if the hex conversion throws.
    	sb.append("delim "+new String(delim));
    }
    sb.append(", totalCount "+totalCount);
    sb.append(", bufferSize "+bufferSize);
    sb.append(", hasNext "+hasNext);
    return sb.toString();
  }
}
