/*
 * Declares the parse and convert contract shared by all message builders: parsing reads bytes, a
 * stream or any object into a tree of Nodes for a message given either as a node or by its cached
 * name, and convert turns such a tree back into bytes. The optional map carries extra results back
 * to the caller.
 */
package com.zero.zeta.common.message.builder;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MessageException;

import java.io.InputStream;
import java.util.Map;

/**
 * <p> Title: Message Builder Interface </p>
 * <p> Description:
 *    define parse method. </p>
 */

public interface MessageBuilder {

  /**
   * These names are the keys MessageBuilderFactory looks up to find a builder class.
   */
  public static final String FIXED  = "FIXED";
  public static final String CSV    = "CSV";
  public static final String XML    = "XML";
  public static final String JSON   = "JSON";
  /**
   * SOAP and SOAP_HEADER get no entry from the factory's built-in defaults, so they resolve only
   * if the resource file lists them.
   */
  public static final String SOAP   = "SOAP"; // SOAP Body
  public static final String SOAP_HEADER = "SOAP_HEADER"; // SOAP Header

  public Node parse(Node messageNode, InputStream ins, Map returnMap) throws MessageException;
  public Node parse(Node messageNode, InputStream ins) throws MessageException;

  public Node parse(Node messageNode, byte[] b, Map returnMap) throws MessageException;
  public Node parse(Node messageNode, byte[] b) throws MessageException;


  public Node parse(String messageName, InputStream ins, Map returnMap) throws MessageException;
  public Node parse(String messageName, InputStream ins) throws MessageException;

  public Node parse(String messageName, byte[] b, Map returnMap) throws MessageException;
  public Node parse(String messageName, byte[] b) throws MessageException;

  public Node parse(Node messageNode, Object in, Map returnMap) throws MessageException;
  public Node parse(String messageName, Object in, Map returnMap) throws MessageException;

  public byte[] convert(Node messageNode, Map returnMap) throws MessageException;
  public byte[] convert(Node messageNode) throws MessageException;
}
