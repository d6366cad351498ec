package com.zero.zeta.common.message.builder;

/**
 * <p> Title: Message Builder Factory Exception </p>
 */

public class MessageBuilderException extends Exception {
  
  /**
   * MessageBuilderFactory throws this when a builder name is unknown or its class cannot be loaded
   * or instantiated.
   */
  public MessageBuilderException(){
    super();
  }
  
  public MessageBuilderException(String exMsg){
    super(exMsg);
  }
  
}
