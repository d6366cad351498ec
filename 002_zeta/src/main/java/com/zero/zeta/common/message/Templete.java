/*
 * Holds a named text template with its own encoding and an ID made when the instance is created,
 * and hands the text back either as stored or with variables filled in from a Hashtable by
 * VariableConverter. replaceValue rewrites the stored text itself, so its effect carries into
 * every later getTemplete call.
 */
package com.zero.zeta.common.message;

import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.properties.VariableConverter;
import com.zero.zeta.common.util.string.UniqueIDGenerator;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class Templete {

  public Templete(String name){
    this.messageName = name;
  }

  /**
   * Set once at construction; no method here changes it afterwards.
   */
  private String messageID = UniqueIDGenerator.generate();

  private String messageName = "";

  private String encoding = "EUC-KR";

  private String Templete = "";

  /**
   * getter/setter methods for attributes
   */

  public String getMessageID() {
    return this.messageID;
  }

  public String getMessageName() {
    return messageName;
  }

  public void setMessageName(String messageName) {
    this.messageName = messageName;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getTemplete(){
  	// Encodes and then decodes with the same charset, so characters that charset cannot hold come
  	// back changed; an unsupported encoding prints the stack trace and gives null.
  	try {
			return new String(Templete.getBytes(encoding), encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
  }

  public String getTemplete(Hashtable ht){
  	// The stored text is first taken through platform default bytes, so the variable replacement
  	// works on that text before any charset conversion.
  	String result = new String(Templete.getBytes());

  	result = VariableConverter.getInstance().replaceVariable(result, ht, true);

    // With an empty encoding the result stays in the platform default charset; an unsupported
    // encoding gives an empty string here, unlike the null from the no-argument version.
    if(!"".equals(encoding)){
      try {
  			return new String(result.getBytes(encoding), encoding);
  		} catch (UnsupportedEncodingException e) {
  			e.printStackTrace();
  			return "";
  		}
    }else{
    	return new String(result.getBytes());
    }
  }

  public void replaceValue(String template, String value){
  	Templete = Util.replaceAll(Templete, template, value);
  }

  public void setTemplete(String templete) {
    Templete = templete;
  }

}
