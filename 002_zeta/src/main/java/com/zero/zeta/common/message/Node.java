package com.zero.zeta.common.message;

import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;

import java.util.Collection;

/**
 * Node는
 * 메시지, 메시지와 필드를 표현한다.
 * 메시지는 Tree 구조를 이루며, 파싱한 결과는 노드의 트리구조로 생성된다.
 *
 */
public interface Node
{
  /**
   * Type names that a field's type resolves to; MessageBuilderFactory maps mode "x" to STRING, "9"
   * to NUMBER and "b" to BINARY.
   */
  public static final String TYPE_NUMBER = "NUMBER";
  public static final String TYPE_STRING = "STRING";
  public static final String TYPE_BINARY = "BINARY";
  public static final String TYPE_INTEGER = "INTEGER";
  public static final String TYPE_LONG = "LONG";
  public static final String TYPE_UNSIGNED_INTEGER = "UNSIGNED_INTEGER";
  /**
   * Alignment and fill values picked per mode in MessageBuilderFactory: "x" is LEFT with a space,
   * "9" is RIGHT with "0", and "b" is LEFT with the empty fill.
   */
  public static final String ALIGN_LEFT = "LEFT";
  public static final String ALIGN_RIGHT = "RIGHT";
  public static final String FILL_WHITESPACE = " ";
  public static final String FILL_ZEROSPACE = "0";
  public static final String FILL_NULL = "";
  public static final int LENGTH_DEFAULT= -10;
  /**
   * First byte of the fill string in the platform default charset, used as the single-byte form of
   * the fill character.
   */
  public static final byte WHITESPACE = FILL_WHITESPACE.getBytes()[0];
  public static final byte ZEROSPACE = FILL_ZEROSPACE.getBytes()[0];
  /**
   * The zero byte, which is not the same as FILL_NULL: that one is an empty string and has no byte
   * at all.
   */
  public static final byte NULL = 0;

  /**
   * 메시지 노드의 부모노드를 반환한다.
   * 
   * @return Node 부모메시지노드
   */
  public Node getParent();

  /**
   * 메시지 노드의 루트노드를 반환한다.
   * 
   * @return Node 루트메시지노드
   */
  public Node getRoot();
  
  /**
   * MessageBuilderFactory marks a message as root only when its element sits directly under a
   * MessageSet element.
   */
  public boolean isRoot();

  /**
   * 해당 노드의 이름을 반환한다. 노드가 메시지이면 메시지이름, 노드가 필드이면
   * 필드이름을 의미한다.
   * 
   * @return String 메시지노드이면 message이름, 필드노드이면 field이름
   */
  public String getName();

  /**
   * 해당 메시지노드의 메시지안의 값을 초기화한다.
   */
  public void clear();

  /**
   * 해당 노드의 ID를 반환한다.
   * 
   * @return String 노드ID
   */
  public String getId();

  /**
   * 해당 노드에 childName 이름을 갖는 자식 노드가 존재하는지 반환한다.
   */
  public boolean hasChild(String childName);

  /**
   * 해당 노드가 row를 가지고 있는지 반환한다.
   */
  public boolean hasRow();
  
  /**
   * 해당 노드의 자식 노드를 가지고 있는지 알아낸다.
   * 
   * @return boolean 자식노드존재여부
   */
  public boolean hasChild();

  /**
   * 해당 노드의 자식노드 컬렉션을 반환한다.
   * 
   * @return Collection 자식노드 컬렉션
   */
  public Collection<Node> getChildren();

  /**
   * recordNo 값의 자식노드콜렉션을 리턴한다.
   */
  public Collection<Node> getChildren(int recordNo);

  /**
   * 해당노드의 recordCount, childName 값에 해당하는 자식노드를 반환한다.
   */
  Node getChild(int recordCount, String childName) throws MessageException;

  /**
   * 해당노드의 name 값을가지는 자식노드를 반환한다.
   */
  Node getChild(String childName) throws MessageException;

  /**
   * 해당 노드의 recordCount 값이 같은 자식노드 중 index번째 자식노드를 반환한다.
   * 
   * @param recordCount
   * @param index
   * @return Node 자식노드
   * @throws MessageException
   */
  Node getChild(int recordCount, int index) throws MessageException;

  /**
   * index 값에 해당하는 자식노드를 반환한다.
   */
  Node getChild(int index) throws MessageException;

  /**
   * 해당 노드가 메시지이면 메시지 길이, 필드이면 field length를 반환한다.
   * 
   * @return int 메시지길이, 필드길이
   */
  public int getLength();

  /**
   * 해당 노드의 Encoding을 반환한다.
   * 
   * @return String Encoding
   */
  public String getEncoding();

  /**
   * 해당 노드 Description을 반환한다.
   * 
   * @return String Description
   */
  public String getDescription();

  /**
   * 해당 노드의 값을 byte로 반환한다. type에 따라서 값의 byte크기는
   * 달라질수 있다.
   * 
   * @return byte[] node data
   * @throws ParsingException
   */
  public byte[] getData() throws ParsingException;

  /**
   * 해당 노드의 값을 encoding방식에 따른 byte로 반환한다. type에
   * 따라서 값의 byte크기는 달라질수 있다.
   * 
   * @param encoding
   *            {euc-kr,ms949,utf-8 등의 문자셋}
   * @return byte[] node data
   * @throws ParsingException
   */
  public byte[] getData(String encoding) throws ParsingException;

  /**
   * Node's Xpath
   * @return String
   */
  public String getPath();
  public String getAbstractPath();

  /**
   * Node's name, length, encoding, Description의 정보 출력
   */
  public void information() throws ParsingException;

  public void outline() throws ParsingException;

  public String getOutline() throws ParsingException;

  /**
   * 메시지노드를 기준으로 새 인스턴스를 생성한다.
   * 
   * @return Node 새로운인스턴스
   */
  public Node newInstance();

  /**
   * 메시지노드를 기준으로 새 인스턴스를 생성한다.
   * 
   * @param original
   * @return Node 새로운인스턴스
   */
  public Node newInstance(Node original);

  /**
   * MessageBuilderFactory sets this from the element's "path" attribute, trimmed, or to an empty
   * string when the attribute is absent.
   */
  public void setPath(String path);

  public String getAttribute(String name);
  /**
   * convert attribute object
   * @return Object
   * @throws ParsingException
   */
  public Object toObject() throws ParsingException ;
}
