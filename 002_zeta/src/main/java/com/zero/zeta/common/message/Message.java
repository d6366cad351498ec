/*
 * Models a message as rows of child nodes held in childElement, with recordCount as a cursor that
 * picks the current row. Row 0 is built by the constructors and serves as the structural template:
 * clear() keeps it, and newInstance() copies its children. Path methods walk nested messages by
 * "/"-separated names, and a "name[idx]" token selects a record of a child message. Data moves in
 * through setChildData and setObject and out through toObject, getChildText and several text
 * renderers (information, outline, formatInfo, SOAP and XSD), which recurse into the children.
 */
package com.zero.zeta.common.message;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.string.Tokenizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Message extends AbstractNode {
  private String    messageSetName = "";
  private String    fieldSeparator = "";
  private String    recordSeparator = "";
  private int       recordSkipCount = 0;
  private Options   options = new Options();
  /**
   * Defaults to the empty string; this class only stores and returns it.
   */
  private String    parsingErrorPolicy = "";   
  /**
   * Package-private and true by default; it is copied by newInstance and shown by information().
   */
  boolean	isUseCDATA  =  true;
  
  public String getMessageSetName() {
	return messageSetName;
  }
  
  
  public void setMessageSetName(String messageSetName) {
	this.messageSetName = messageSetName;
  }
  
  public boolean isUseCDATA() {
	return isUseCDATA;
  }


  public void setUseCDATA(boolean isUseCDATA) {
	this.isUseCDATA = isUseCDATA;
  }
   

 
  /**
   * Moves the cursor back to record 0 without removing any rows.
   */
  public void reset(){
	  recordCount  = 0; 
  }
  
  /**
   * Advances the cursor without a bounds check; hasNext() reports whether the cursor still points
   * at an existing row.
   */
  public void next(){
	  recordCount++;   
  }
   
  public void next(int recordCount){
	  this.recordCount = recordCount; 
  }     
  
  /**
   * True while the cursor is a valid row index: with 3 rows, cursor 2 gives true and cursor 3
   * gives false.
   */
  public boolean  hasNext(){
	  return  (  rowCount() > recordCount  ); 	
  }
  
  public  String getFieldSeparator() {
	return fieldSeparator;
  }


  public void setFieldSeparator(String fieldSeparator) {
	this.fieldSeparator = fieldSeparator;
  }


  public String getRecordSeparator() {
	return recordSeparator;
  }


  public void setRecordSeparator(String recordSeparator) {
	this.recordSeparator = recordSeparator;
  }


  public int getRecordSkipCount() {
	return recordSkipCount;
  }


  public void setRecordSkipCount(int recordSkipCount) {
	this.recordSkipCount = recordSkipCount;
  }

  /**
   * Any text that Integer.parseInt rejects, including null, gives a skip count of 0: "3" sets 3
   * and "abc" sets 0.
   */
  public void setRecordSkipCount(String recordSkipCount) {
	int result = 0;
	try{
		result =  Integer.parseInt(recordSkipCount);;
	}catch(NumberFormatException nfe){
	}
	this.recordSkipCount = result;
  }



  /**
   * Empties the data of the row 0 children, then drops every later row, keeping the template row.
   */
  public void clear() {
	Iterator<Node> childIter = null;
	Node        currentField = null;
	try
	{ 
	  
	  childIter = getChildren(0).iterator();
	  while (childIter.hasNext())
	  {
		currentField = childIter.next();
		currentField.clear();
	  }
	  if (rowCount() > 0)
	  {
		// Removing from the highest index downward means earlier indices never shift: with 4 rows
		// this removes 3, 2 and then 1.
		for (int i = rowCount() - 1; i > 0; i--) { // 0번 레코드(구조)는 남긴다
		  removeChildren(i);
		}
	  }
	}catch(UnsupportedOperationException e){
	  e.printStackTrace();
	}

	// The cursor and data are reset even when clearing threw.
	recordCount = 0;
	data = null;
  }

  /**
   * Used by newInstance; sets up row 0 the same way as the public constructor, allowing duplicate
   * keys.
   */
  protected Message() {
	childElement.createRecord();
	childElement.getRow(0).duplicate(DataInfo.DUPLICATE_ALLOW);
	childElement.getRow(0).ensureCapacity(1);
  }

  public int rowCount() {
	return this.childElement.rowCount();
  }

  /**
   * Adds each field to every row that exists now; rows created later do not get it.
   */
  public void setChildToAllRow(List<Field> childs)
  {
	Iterator<Field> fieldIter = childs.iterator();

	while (fieldIter.hasNext()) {
	  Field current = fieldIter.next();
	  for (int i = 0; i < rowCount(); i++)
		setChild(current, i);
	}
  }

  public List<Field> getKeyChild() {
	return getKeyChild(this.recordCount);
  }

  /**
   * Only Field nodes whose isKey() is true are collected; other nodes are skipped, and the list is
   * empty when none match.
   */
  public List<Field> getKeyChild(int row) {
	List<Field> result = new ArrayList<Field>();
	Iterator<Node> childNodeIter = getChildren(row).iterator();
	while (childNodeIter.hasNext()) {
	  Node currentNode = childNodeIter.next();
	  if ((currentNode instanceof Field)) {
		Field currentField = (Field)currentNode;
		if (currentField.isKey()) {
		  result.add(currentField);
		}
	  }
	}
	return result;
  }

  public Message(String messageName) {
	setName(messageName);
	childElement.createRecord();
	childElement.getRow(0).duplicate(DataInfo.DUPLICATE_ALLOW);
	childElement.getRow(0).ensureCapacity(1);
  }

  /**
   * Reads from the current row; an unknown name prints a notice and returns "". The bytes are
   * decoded with the platform default charset.
   */
  public String getChildText(String childName)
	throws ParsingException
  {
	String result = "";
	if (this.childElement.getRow(recordCount).containsKey(childName))
	{
	  Node currentMessage = (Node)this.childElement.getRow(recordCount).get(childName);
	  result = new String(currentMessage.getData());
	}
	else
	{
	  System.out.println(" Child " + childName + " Not Found.");
	}
	return result;
  }

  /**
   * Selects the child by position within the row; that child must be an EditableNode.
   */
  public void setChildData(int recordCount, int idx, byte[] data)
  {
	EditableNode currentMessage = (EditableNode)childElement.getRow(recordCount).get(idx);
	currentMessage.setData(data);
  }

  public void setChildData(int idx, byte[] data)
  {
	setChildData(recordCount, idx, data);
  }

  /**
   * An unknown child name is ignored without error.
   */
  public void setChildData(int recordCount, String childName, byte[] data)
  {
	if (this.childElement.getRow(recordCount).containsKey(childName)) {
	  EditableNode currentMessage = (EditableNode)this.childElement.getRow(recordCount).get(childName);
	  currentMessage.setData(data);
	}
  }

  /**
   * The named child must be a Message. An existing index moves its cursor there; otherwise, with
   * createRecord, exactly one record is appended and the cursor is set to index; otherwise the
   * cursor is left as it was.
   */
  public Node getChildRow(String childName, int index, boolean createRecord)
	throws MessageException
  {
	Node child = getChild(childName);
	Message childMessage = (Message)child;
	if (childMessage.childElement.rowCount() > index) {
	  childMessage.recordCount = index;
	} else if (createRecord) {
	  childMessage.createRecord();
	  childMessage.recordCount = index;
	}
	return child;
  }

  public void setChildData(String childName, byte[] data) {
	setChildData(recordCount, childName, data);
  }

  /**
   * For the path "A/B[1]/C", it steps to child A, then to record 1 of message B (creating it if
   * needed), then to C, and writes the data there. The final node must be an EditableNode.
   */
  public void setChildNodeData(String path, byte[] data)
	throws MessageException
  {
	Tokenizer tk = new Tokenizer(path, "/");
	Node current = this;
	String currentNodeName = "";
	while (tk.hasMoreTokens())
	{
	  currentNodeName = tk.nextToken();
	  if ((currentNodeName.indexOf("[") > -1) && (currentNodeName.endsWith("]")))
	  {
		String name = currentNodeName.substring(0, currentNodeName
		  .indexOf("["));
		String index = currentNodeName.substring(currentNodeName
		  .indexOf("[") + 1, currentNodeName.length() - 1);
		// A non-numeric index inside the brackets throws NumberFormatException.
		int idx = Integer.parseInt(index);
		try
		{
		  current = ((Message)current).getChildRow(name, idx, true);
		}
		catch (MessageException e)
		{
		  ((Message)current).createRecord();
		  // Fallback when the lookup fails: it appends a record to the current message and looks
		  // the child up by index and name.
		  current = current.getChild(idx, name);
		}
	  }
	  else
	  {
		current = current.getChild(currentNodeName);
	  }
	}
	EditableNode editableCurrent = (EditableNode)current;
	editableCurrent.setData(data);
  }

  public void setChildNodeData(String path, int idx, byte[] data, boolean create)
	throws MessageException
  {
	Node current = null;
	try
	{
	  current = getChildNode(path, idx, create);
	}
	catch (MessageException e)
	{
	  throw e;
	}
	EditableNode editableCurrent = (EditableNode)current;
	editableCurrent.setData(data);
  }

  /**
   * Same walk as setChildNodeData, but without creating records; an index out of range leaves the
   * child's cursor unchanged.
   */
  public Node getChildNode(String path) throws MessageException {
	Tokenizer tk = new Tokenizer(path, "/");
	Node current = this;
	String currentNodeName = "";
	while (tk.hasMoreTokens())
	{
	  currentNodeName = tk.nextToken();
	  if ((currentNodeName.indexOf("[") > -1) && (currentNodeName.endsWith("]")))
	  {
		String name = currentNodeName.substring(0, currentNodeName
		  .indexOf("["));
		String index = currentNodeName.substring(currentNodeName
		  .indexOf("[") + 1, currentNodeName.length() - 1);
		int idx = Integer.parseInt(index);
		current = ((Message)current).getChildRow(name, idx, false);
	  }
	  else {
		current = current.getChild(currentNodeName);
	  }
	}
	return current;
  }

  public Node getChildNode(String path, int idx) throws MessageException
  {
	return getChildNode(path, idx, false);
  }

  /**
   * idx is applied only where the tokenizer count less currentIdx (the tokens already passed)
   * equals 2. The walk stops early and returns the first Field it reaches.
   */
  public Node getChildNode(String path, int idx, boolean create)
	throws MessageException {
	Tokenizer tk = new Tokenizer(path, "/");
	Node current = this;
	String currentNodeName = "";
	int currentIdx = 0;
	System.out.println("[" + tk.getTokenCount() + "/" + currentIdx + "] " + 
	  current.getName() + ":" + currentNodeName);
	while (tk.hasMoreTokens())
	{
	  currentNodeName = tk.nextToken();
	  current = current.getChild(currentNodeName);
	  if ((current instanceof Message))
	  {
		if (tk.getTokenCount() - currentIdx == 2) {
		  // An existing row moves the cursor to idx; if the row is missing, it throws unless
		  // create is set, and then appends one record without moving the cursor.
		  if (((Message)current).childElement.rowCount() > idx) {
			((Message)current).recordCount = idx;
			currentIdx++;
			continue;
		  }
		  else {
			if (!create)
			{
			  
			  throw new MessageException(" Path [" + path + "::" + currentNodeName + ":(" + tk.getTokenCount() + 
				"/" + currentIdx + ")] record [" + idx + "] Not Exist.  ");
			}

			((Message)current).createRecord();
			System.out.println("create [" + current.getName() + "] [" + path + 
			  "] Record. ");
		  }
		}
	  }
	  else if ((current instanceof Field))
	  {
		return current;
	  }
	  currentIdx++;
	}
	return current;
  }

  public void setChildData(String childName, String data)
  {
	// Encodes with the platform default charset.
	setChildData(childName, data.getBytes());
  }

  /**
   * Writes one <Message> block for each record from 0 through the cursor, so rows past the cursor
   * are left out. seq is 1-based, so a cursor of 2 gives seq 1, 2 and 3.
   */
  public String information(int depth) throws ParsingException {
	String lineSep = System.getProperty("line.separator");
	StringBuffer preinfo = new StringBuffer();
	Iterator<Node> childIter = null;
	for (int i = 0; i <= this.recordCount; i++) {
	  preinfo.append(Util.pattenString(" ", depth));
	  preinfo.append("<Message ");
	  preinfo.append("seq=");
	  preinfo.append("\"");
	  preinfo.append(i + 1);
	  preinfo.append("\" ");
	  preinfo.append("name=");
	  preinfo.append("\"");
	  preinfo.append(this.name);
	  preinfo.append("\" ");
	  preinfo.append("id=");
	  preinfo.append("\"");
	  preinfo.append(this.id);
	  preinfo.append("\" ");
	  preinfo.append("length=");
	  preinfo.append("\"");
	  preinfo.append(getLength());
	  preinfo.append("\" ");
	  preinfo.append("encoding=");
	  preinfo.append("\"");
	  preinfo.append(this.encoding);
	  preinfo.append("\" ");
	  preinfo.append("recordSeparator=");
	  preinfo.append("\"");
	  preinfo.append(this.recordSeparator);
	  preinfo.append("\" ");
	  preinfo.append("fieldSeparator=");
	  preinfo.append("\"");
	  preinfo.append(this.fieldSeparator);
	  preinfo.append("\" ");
	  preinfo.append("useCDATA=");
	  preinfo.append("\"");
	  preinfo.append(this.isUseCDATA);
	  preinfo.append("\" ");
	  preinfo.append("description=");
	  preinfo.append("\"");
	  preinfo.append(this.description);
	  preinfo.append("\" ");
	  preinfo.append(">" + lineSep);
	  StringBuffer postinfo = new StringBuffer();
	  postinfo.append(Util.pattenString(" ", depth));;
	  postinfo.append("</Message> " + lineSep);

	  childIter = getChildren(i).iterator();
	  while (childIter.hasNext()) {
		AbstractNode currentField = (AbstractNode)childIter.next();
		preinfo.append(currentField.information(depth + 3));
	  }
	  preinfo.append(postinfo);
	}
	return preinfo.toString();
  }

  /**
   * For a Map, String values go to the current row by key, Map or ArrayList values go to the named
   * child message, and other types are ignored. For an ArrayList, each element is applied in turn.
   */
  public void setObject(Object obj)
  {
	if ((obj instanceof Map)) {
	  Map currentData = (Map)obj;
	  Iterator keys = currentData.keySet().iterator();
	  while (keys.hasNext()) {
		String key = (String)keys.next();
		Object value = currentData.get(key);
		if ((value instanceof String)) {
		  setChildData(key, (String)value);
		}
		else if ((value instanceof Map)) {
		  try {
			((Message)getChild(key)).setObject(value);
		  } catch (MessageException e) {
			e.printStackTrace();
		  }
		} else if ((value instanceof ArrayList)) {
		  try {
			((Message)getChild(key)).setObject(value);
		  } catch (MessageException e) {
			e.printStackTrace();
		  }
		}
	  }
	} else if ((obj instanceof ArrayList)) {
	  ArrayList list = (ArrayList)obj;
	  for (int i = 0; i < list.size(); i++) {
		Object currentObj = list.get(i);
		setObject(currentObj);
		// A record is created between elements and not after the last one, so a 3-element list
		// makes 2 createRecord calls.
		if (i < list.size() - 1)
		{
		  createRecord();
		}
	  }
	}
  }

  /**
   * Mirrors the shapes that setObject accepts: cursor 0 gives a single Map from getChildren(), and
   * a higher cursor gives a List of Maps for rows 0 through the cursor. A child that throws
   * ParsingException is printed and left out of its Map.
   */
  public Object toObject()
  {
	if (this.recordCount == 0) {
	  Map result = new HashMap();
	  Iterator<Node> childIter = getChildren().iterator();
	  while (childIter.hasNext()) {
		AbstractNode currentField = (AbstractNode)childIter.next();
		try {
		  result.put(currentField.getName(), currentField.toObject());
		} catch (ParsingException e) {
		  e.printStackTrace();
		}
	  }
	  return result;
	}
	ArrayList list = new ArrayList();
	for (int i = 0; i <= this.recordCount; i++) {
	  Map result = new HashMap();
	  Iterator<Node> childIter = getChildren(i).iterator();
	  while (childIter.hasNext()) {
		AbstractNode currentField = (AbstractNode)childIter.next();
		try {
		  result.put(currentField.getName(), currentField.toObject());
		} catch (ParsingException e) {
		  e.printStackTrace();
		}
	  }
	  list.add(result);
	}
	return list;
  }

  /**
   * Like information() but with only the name, plus namespace when it is not the empty string;
   * children render through outline().
   */
  public String outline(int depth) throws ParsingException
  {
	String lineSep = System.getProperty("line.separator");
	StringBuffer preinfo = new StringBuffer();
	Iterator<Node> childIter = null;
	for (int i = 0; i <= this.recordCount; i++) {
	  preinfo.append(Util.pattenString(" ", depth));
	  preinfo.append("<Message ");
	  
	  preinfo.append("name=");
	  preinfo.append("\"");
	  preinfo.append(this.name);
	  preinfo.append("\" ");
	  if (!"".equals(namespace)) {
		preinfo.append("namespace=");
		preinfo.append("\"");
		preinfo.append(this.namespace);
		preinfo.append("\" ");
	  }
	  
	  preinfo.append(">" + lineSep);
	  StringBuffer postinfo = new StringBuffer();
	  postinfo.append(Util.pattenString(" ", depth));;
	  postinfo.append("</Message> " + lineSep);

	  childIter = getChildren(i).iterator();
	  while (childIter.hasNext()) {
		AbstractNode currentField = (AbstractNode)childIter.next();
		preinfo.append(currentField.outline(depth + 3));
	  }
	  preinfo.append(postinfo);
	}
	return preinfo.toString();
  }
 
  /**
   * The prefix is the text after the last "/", so "a/b/orders" gives "orders"; a trailing "/"
   * falls back to "ns", and text with no "/" is used whole.
   */
  public String toSOAPEnvelope(String targetNamespace) throws ParsingException 
  {
	String nm = "ns";
	if (!targetNamespace.endsWith("/")) {
	  nm = targetNamespace.substring(targetNamespace.lastIndexOf("/") + 1);
	}

	String lineSep = System.getProperty("line.separator");
	StringBuffer envelop = new StringBuffer();
	envelop.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" ");
	envelop.append(" xmlns:" + nm + "=\"" + targetNamespace + "\">" + lineSep);
	envelop.append("<soap:Header/>" + lineSep);
	envelop.append("<soap:Body>" + lineSep);
	envelop.append(toSOAPEnvelope(0, nm));
	envelop.append("</soap:Body>" + lineSep);
	envelop.append("</soap:Envelope>" + lineSep);
	return envelop.toString();
  }

  /**
   * Renders a single element from getChildren() only, with no loop over records, with each child
   * given the same prefix.
   */
  public String toSOAPEnvelope(int depth, String prefix)
	throws ParsingException
  {
	String lineSep = System.getProperty("line.separator");
	StringBuffer preinfo = new StringBuffer();

	Iterator<Node> childIter = null;
	preinfo.append(Util.pattenString(" ", depth));
	preinfo.append("<" + prefix + ":" + this.name);
	preinfo.append(">" + lineSep);
	childIter = getChildren().iterator();
	while (childIter.hasNext()) {
	  AbstractNode currentField = (AbstractNode)childIter.next();
	  preinfo.append(currentField.toSOAPEnvelope(depth + 3, prefix));
	}

	StringBuffer postinfo = new StringBuffer();
	postinfo.append(Util.pattenString(" ", depth));;
	postinfo.append("</" + prefix + ":" + this.name);
	postinfo.append(">" + lineSep);
	preinfo.append(postinfo);

	return preinfo.toString();
  }

  public String toXSD(String targetNameSpace) throws ParsingException {
	String lineSep = System.getProperty("line.separator");
	StringBuffer xsd = new StringBuffer();
	xsd.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
	xsd.append(" targetNamespace=\"" + targetNameSpace + "\">" + lineSep);
	xsd.append(toXSD(3));
	xsd.append("</xsd:schema>");
	return xsd.toString();
  }

  /**
   * complexType and sequence wrappers appear only when there is more than one child; with one
   * child, it is nested directly inside the element.
   */
  public String toXSD(int depth)
	throws ParsingException
  {
	String lineSep = System.getProperty("line.separator");
	StringBuffer preinfo = new StringBuffer();

	Iterator<Node> childIter = null;
	preinfo.append(Util.pattenString(" ", depth));
	preinfo.append("<xsd:element ");
	preinfo.append("name=");
	preinfo.append("\"");
	preinfo.append(this.name);
	preinfo.append("\" ");
	preinfo.append(">" + lineSep);

	childIter = getChildren().iterator();
	if (getChildren().size() > 1) {
	  // Depth rises by 6 before the children and falls back by 6 afterwards, so the closing
	  // </xsd:element> lines up with its opening tag.
	  depth += 3;
	  preinfo.append(Util.pattenString(" ", depth));
	  preinfo.append("<xsd:complexType>" + lineSep);

	  depth += 3;
	  preinfo.append(Util.pattenString(" ", depth));
	  preinfo.append("<xsd:sequence>" + lineSep);
	}
	while (childIter.hasNext()) {
	  AbstractNode currentField = (AbstractNode)childIter.next();
	  preinfo.append(currentField.toXSD(depth + 3));
	}

	StringBuffer postinfo = new StringBuffer();
	if (getChildren().size() > 1) {
	  postinfo.append(Util.pattenString(" ", depth));
	  postinfo.append("</xsd:sequence>" + lineSep);
	  depth -= 3;
	  postinfo.append(Util.pattenString(" ", depth));
	  postinfo.append("</xsd:complexType>" + lineSep);
	  depth -= 3;
	}
	postinfo.append(Util.pattenString(" ", depth));;
	postinfo.append("</xsd:element> " + lineSep);

	preinfo.append(postinfo);

	return preinfo.toString();
  }

  /**
   * The row attribute shows the current cursor value in every block, not the block's own index;
   * children render through outline().
   */
  public String formatInfo(int depth) throws ParsingException {
	String lineSep = System.getProperty("line.separator");
	StringBuffer preinfo = new StringBuffer();

	Iterator<Node> childIter = null;
	for (int i = 0; i <= this.recordCount; i++) {
	  preinfo.append(Util.pattenString(" ", depth));
	  preinfo.append("<Message ");
	  preinfo.append("name=");
	  preinfo.append("\"");
	  preinfo.append(this.name);
	  preinfo.append("\" ");

	  preinfo.append("row=");
	  preinfo.append("\"");
	  preinfo.append(this.recordCount);
	  preinfo.append("\" ");
	  preinfo.append(">" + lineSep);
	  StringBuffer postinfo = new StringBuffer();
	  postinfo.append(Util.pattenString(" ", depth));;
	  postinfo.append("</Message> " + lineSep);

	  childIter = getChildren(i).iterator();
	  while (childIter.hasNext()) {
		AbstractNode currentField = (AbstractNode)childIter.next();
		preinfo.append(currentField.outline(depth + 3));
	  }
	  preinfo.append(postinfo);
	}
	return preinfo.toString();
  }

  /**
   * Copies the settings but not the rows or the cursor. options is assigned by reference, so both
   * messages share one Options object.
   */
  public Node newInstance(Node parent)
  {
	Message newInstance = new Message();
	newInstance.messageSetName  = this.messageSetName;
	newInstance.name =this.name;
	newInstance.namespace =this.namespace;
	newInstance.description =this.description ;
	newInstance.length =this.length  ;
	newInstance.encoding =this.encoding ;
	newInstance.isRoot  =this.isRoot  ;
	newInstance.path  =this.path  ;
	
	newInstance.fieldSeparator  = this.fieldSeparator;
	newInstance.recordSeparator  = this.recordSeparator;
	newInstance.recordSkipCount  = this.recordSkipCount;
	newInstance.isUseCDATA  =this.isUseCDATA  ;
	newInstance.options  =this.options  ;
	
	newInstance.nullable = this.nullable;
	newInstance.parent   = parent;
		
	Iterator<Node> childrenIter  = this.getChildren(0).iterator();
	while(childrenIter.hasNext()){
		Node current = childrenIter.next(); 		 
		// Each template child is cloned with the parent argument, not with the new message.
		newInstance.setChild( current.newInstance(parent) );
	}	 
	
	return newInstance;
  }

  public byte[] getData()
	throws ParsingException
  {
	// A message has no byte payload of its own, so this returns null; its content lives in the
	// children.
	return null;
  }

  public byte[] getData(String encoding) throws ParsingException {
	return null;
  }

  public void setData(byte[] data) {
	throw new UnsupportedOperationException("Message unsuppored operation, setData(byte[]).");
  }

  public String getParsingErrorPolicy() {
	return parsingErrorPolicy;
  }

  public void setParsingErrorPolicy(String parsingErrorPolicy) {
	this.parsingErrorPolicy = parsingErrorPolicy;
  }





/**
 * Delegates to the Options object, which newInstance copies share.
 */
public  void setOptions(String name, String type, String value) {
	options.setOption(name, type, value);
}
  
  public Options getOptions() {
	return options;
  }
 
  public  class MessageType {
	  public static final int TYPE1  = 1;
	  public static final int TYPE2  = 2;
	  public static final int TYPE3  = 3;
	  public static final int TYPE4  = 1;
	  public static final int TYPE99  = 99;
  }  
}
