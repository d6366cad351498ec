/*
 * Holds an InputStream and a byte buffer of a given size; the constructor rejects streams that
 * cannot mark and reset.
 */
package com.zero.zeta.common.util.string;

import java.io.InputStream;

public class StreamEventDriver {

  protected InputStream source = null;
  
  byte[] buffer = null;  
  
  public StreamEventDriver(InputStream stream, int bufferSize) {
  	source = stream;
  	buffer = new byte[bufferSize];
  	
    if (! stream.markSupported()) {
      throw new  RuntimeException("This class use InputStream.reset() method, So need to support mark() and reset() method.");
    }
  }


  public int getBufferSize()
  {
    return buffer.length;
  }


  /**
   * Allocates a new buffer, so earlier contents are discarded.
   */
  public void setBufferSize(int bufferSize)
  {
    buffer = new byte[bufferSize];
  }

}
