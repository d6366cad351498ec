/*
 * Funnels every parse overload into the abstract parse(Node, Object, Map) and the no-map convert
 * into convert(Node, Map), so a subclass implements just those two. Byte arrays are wrapped in a
 * ByteArrayInputStream, and message names are resolved through MessageBuilderFactory.getMessage,
 * which gives a new instance of the cached message. Overloads without a map pass null.
 */
package com.zero.zeta.common.message.builder;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MessageException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <p> Title: For Abstract Parser convenience </p>
 * <p> Description: Parser abstract implementation. </p>
 */

public abstract class AbstractMessageBuilder implements MessageBuilder {
  
  public abstract Node parse(Node messageNode, Object o, Map returnMap) throws MessageException;
  
  public abstract byte[] convert(Node messageNode, Map returnMap) throws MessageException;
  
  /**
   * An unknown name makes the factory return null, so the subclass then receives a null message
   * node.
   */
  public Node parse(String messageName, Object o, Map returnMap) throws MessageException{
    return parse(MessageBuilderFactory.getInstance().getMessage(messageName), o, returnMap);
  }
  
  public Node parse(Node messageNode, InputStream ins, Map returnMap) throws MessageException{
    // The cast to Object is needed so this calls the abstract overload; without it, overload
    // resolution picks this same method again and it recurses without end.
    return parse(messageNode, (Object)ins, returnMap);
  }
  
  public Node parse(Node messageNode, InputStream ins) throws MessageException{
    return parse(messageNode, ins, null);
  }
  
  public Node parse(Node messageNode, byte[] b, Map returnMap) throws MessageException{
    return parse(messageNode, new ByteArrayInputStream(b), returnMap);
  }
  
  public Node parse(Node messageNode, byte[] b) throws MessageException{
    return parse(messageNode, b, null);
  }
  
  public Node parse(String messageName, InputStream ins, Map returnMap) throws MessageException{
    return parse(MessageBuilderFactory.getInstance().getMessage(messageName), ins, returnMap);
  }
  
  public Node parse(String messageName, byte[] b, Map returnMap) throws MessageException{
    return parse(messageName, new ByteArrayInputStream(b), returnMap);
  }
  
  public Node parse(String messageName, InputStream ins) throws MessageException{
    return parse(messageName, ins, null);
  }
  
  public Node parse(String messageName, byte[] b) throws MessageException{
    return parse(messageName, b, null);
  }
  
  /**
   * Passes a fresh empty map rather than null, so subclasses can write into returnMap without a
   * null check on this path.
   */
  public byte[] convert(Node messageNode) throws MessageException{
    return convert(messageNode, new HashMap());
  }
}
