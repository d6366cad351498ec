/*
 * Splits a string on every occurrence of a whole delimiter string up front, keeping empty tokens,
 * and then hands the tokens out in order; tokenCount is the index of the next one.
 */
package com.zero.zeta.common.util.string;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class Tokenizer {

  protected Object[] tokenedArray = null;
  protected int tokenCount = 0;

  public Tokenizer(String string, String delim){
  	tokenizerWithBlanks(string, delim);
  }

  /**
   * Counts only the tokens not yet returned, while getTokenCount counts all of them.
   */
  public int countTokens(){
    return tokenedArray.length - tokenCount;
  }

  public boolean hasMoreElements(){
    return hasMoreTokens();
  }

  public boolean hasMoreTokens(){
    if( tokenedArray.length > tokenCount) return true;
    return false;
  }

  public String nextToken() throws NoSuchElementException{
  	if( tokenCount >= tokenedArray.length) throw new NoSuchElementException("Hey, I have no more element.");
    tokenCount++;
    return tokenedArray[tokenCount-1].toString();
  }

  public int getTokenCount(){
    return tokenedArray.length;
  }



  /**
   * Example with ",": "a,,b" gives "a", "" and "b"; "a," gives "a" and ""; an empty input gives
   * one empty token. The loop always adds at least one token.
   */
  protected void tokenizerWithBlanks(String input, String delimiter){
    String token;
    int delimSize;
    int pos;
    ArrayList array = new ArrayList();

    do {
      pos = input.indexOf(delimiter);

      delimSize = delimiter.length();

      if (pos >=0) {
        token = input.substring(0, pos);
        input = input.substring(pos+delimSize);
      }
      else {
        token   = input;
        input   = "";
      }

      array.add(token);

    }
    while( pos >= 0);

    tokenedArray = array.toArray();
  }


  public String[] toStringArray() {
  	String[] result = new String[tokenedArray.length];
    for (int i=0; i<result.length; i++) {
      result[i] = (String)tokenedArray[i];
    }

  return result;
  }
}
