/*
 * Keeps one shared registry that turns builder names into MessageBuilder objects and holds message
 * and mapping definitions read from XML. Builder class names come from a resource properties file
 * read on the first getMessageBuilder call, with built-in defaults if reading throws. loadCache
 * parses a MessageSet document, builds Message trees from Message elements and Mapper objects from
 * MessageMapping elements, and stores both under "setName.name" keys. getMessage hands out
 * newInstance results of cached messages, while getMapper returns the cached Mapper object itself.
 */
package com.zero.zeta.common.message.builder;

import com.zero.zeta.common.message.ExtensionField;
import com.zero.zeta.common.message.Field;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.tranceformer.AttributeMappingNode;
import com.zero.zeta.common.message.tranceformer.BindMappingNode;
import com.zero.zeta.common.message.tranceformer.Mapper;
import com.zero.zeta.common.message.tranceformer.MappingNode;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.properties.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Message Parsing을 처리하기 위한 Parser 객체의 Instance를 생성
 * 한다.
 * Resource 파일로 생성자가 이루어져 있다.
 *
 */

public class MessageBuilderFactory
{
  
  private Logger logger = Logger.getLogger(MessageBuilderFactory.class);
  
  /**
   * Created when the class loads and not reassigned anywhere here, so every getInstance call
   * returns this one object and all callers share its caches.
   */
  private static MessageBuilderFactory instance = new MessageBuilderFactory();

  private static final String MESSAGE_BUILDER_RESOURCE = "com/zero/zeta/common/message/builder/impl/messageBuilder.resource";

  private MessageBuilderFactory()
  {
    // Left null so the builder resource is read lazily on first use.
    messageBuilderProp = null;
  }

  public static MessageBuilderFactory getInstance()
  {
    synchronized(MessageBuilderFactory.class) {
      if(instance != null) {
        return instance;
      } else {
        return new MessageBuilderFactory();
      }
    }
  }

  private Properties messageBuilderProp;

  /**
   * 등록된 parser명칭의 class를 가져온다. 생성자파일은 최초 호출시 한번만 읽어온다.
   *
   * @param messageBuilderName parser이름
   * @return MessageBuilder객체를 넘겨준다.
   */
  public MessageBuilder getMessageBuilder(String messageBuilderName)
                                    throws MessageBuilderException
  {
    // Loads the properties on first use; reloadProperties clears and loads them again.
    if(messageBuilderProp == null) {
      this.loadMessageBuilderProp();
    }
    MessageBuilder currentBuilder = null;
    if(messageBuilderProp.containsKey(messageBuilderName)) {
      try {
        // The value is trimmed before Class.forName, so trailing spaces in the resource file do
        // not break the lookup; each call creates a new builder through the no-argument
        // constructor, so callers do not share builder state.
        currentBuilder = (MessageBuilder)Class.forName(messageBuilderProp.getProperty(messageBuilderName).trim()).newInstance();
      } catch (InstantiationException e) {
        throw new MessageBuilderException("Resource Load Error. Cause,[" + e.toString());
      } catch (IllegalAccessException e) {
        throw new MessageBuilderException("Resource Load Error. Cause,[" + e.toString());
      } catch (ClassNotFoundException e) {
        // A listed class that cannot be found is reported the same way as a name missing from the
        // properties.
        throw new MessageBuilderException("Resource [" + messageBuilderName + "] is Unsupported.");
      }
    } else {
      throw new MessageBuilderException("Resource [" + messageBuilderName + "] is Unsupported.");
    }
    return currentBuilder;
  }

  /**
   * Lets the resource file be read again at runtime; builders already handed out are not affected.
   */
  public void reloadProperties() throws MessageBuilderException {
    this.messageBuilderProp = null;
    this.loadMessageBuilderProp();
  }

  private void loadMessageBuilderProp() throws MessageBuilderException {
    try {
      // The resource is looked up through the current thread's context class loader, so it must be
      // on that loader's classpath.
      InputStream resourceStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(MESSAGE_BUILDER_RESOURCE);
      messageBuilderProp = new Properties();
      messageBuilderProp.load(resourceStream);
    } catch (Exception e) {
      // Any failure while reading falls back to the built-in mapping, keeping whatever entries
      // were already put in.
      this.setDefaultParser();
    }
  }

  /**
   * Registers five builders: FIXED, CSV, XML, JSON, and TEMPLETE, which is a literal key with no
   * constant in MessageBuilder.
   */
  private void setDefaultParser(){
    messageBuilderProp.setProperty(MessageBuilder.FIXED, "com.zero.zeta.common.message.builder.impl.FixedLengthMessageBuilder");
    messageBuilderProp.setProperty(MessageBuilder.CSV, "com.zero.zeta.common.message.builder.impl.CSVMessageBuilder");
    messageBuilderProp.setProperty(MessageBuilder.XML, "com.zero.zeta.common.message.builder.impl.XMLMessageBuilder");    
    messageBuilderProp.setProperty(MessageBuilder.JSON, "com.zero.zeta.common.message.builder.impl.JSONMessageBuilder");
    messageBuilderProp.setProperty("TEMPLETE", "com.zero.zeta.common.message.builder.impl.TempleteMessageBuilder");
  }

  /**
   * Message definitions keyed as "setName.messageName"; callers get instances made from these and
   * not the stored trees.
   */
  private Map<String, Node> cache = new HashMap<String, Node>();

  /**
   * Mapper definitions keyed the same way as messages; unlike messages they are returned as
   * stored.
   */
  private Map<String, Mapper> mappingCache = new HashMap<String, Mapper>();

  public boolean containsKey(String messageName) {
    return this.cache.containsKey(messageName);
  }

  public Set<String> keySet() {
    return this.cache.keySet();
  }

  public List<String> getMessageNameList() {
    return new ArrayList<String> (this.cache.keySet());
  }
  public List<String> getMappingNameList() {
    return new ArrayList<String> (this.mappingCache.keySet());
  }
  
  /**
   * Returns null for an unknown name; otherwise the result of newInstance on the cached node, cast
   * to Message.
   */
  public Message getMessage(String messageName){
    Message message = null;
    if(this.cache.containsKey(messageName)){
      Node messageInstance = this.cache.get(messageName).newInstance();
      message = (Message)messageInstance;
    }
    return message;
  }
  
  public Mapper getMapper(String mapperName){
    // Gives the same Mapper object on each call, so anything a caller changes on it is seen by
    // every later caller.
    if(this.mappingCache.containsKey(mapperName)){
      return this.mappingCache.get(mapperName);
    } else {
      return null;
    }
  }
  
  public Message putMessage(String messageName, Message message){
    // A null name or message is ignored and reported as null, the same result as adding a new key.
    if(messageName == null || message == null){
      return null;
    }
    // Returns the message previously stored under that name, or null if there was none; an
    // existing entry is replaced.
    return (Message)this.cache.put(messageName, message);
  }
  

  /**
   * file을 load
   * @param messageFile
   */
  public void loadCache(File messageFile){
    FileInputStream fileInput = null;
    try{
      fileInput = new FileInputStream(messageFile);
      // Parse and I/O errors are printed and not thrown, so a bad file leaves the caches holding
      // only what was loaded before the error.
      this.loadCache(fileInput);
    } catch(FileNotFoundException fnfe) {
      fnfe.printStackTrace();
    } catch(JDOMException je) {
      je.printStackTrace();
    } catch(IOException ie) {
      ie.printStackTrace();
    } finally {
      try {
        // The stream is closed here because the InputStream overload does not close it.
        if(fileInput != null) {
          fileInput.close();
        }
      } catch(IOException ie) {
        ie.printStackTrace();
      }
    }
  }

  /**
   * InputStream을 load
   * @param in
   * @throws JDOMException
   * @throws IOException
   */
  @SuppressWarnings("unchecked")
  public void loadCache(InputStream in) throws JDOMException, IOException {
    Document XMLDocument = null;
    Element rootElement = null;
    // Turning off both external entity features keeps the parser from loading entity content from
    // outside the document.
    SAXBuilder saxb = new SAXBuilder();
    // external entities are not resolved
    saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    XMLDocument = saxb.build(in);
    rootElement = XMLDocument.getRootElement();

    // The root's name becomes the key prefix; for a root named bank and a Message named inq the
    // key is "bank.inq".
    String name = rootElement.getAttributeValue("name");
    rootElement.getAttributeValue("desc");
    logger.info(" + [" + name + "] ");

    Iterator<Element> messageIter = rootElement.getChildren("Message").iterator();
    while(messageIter.hasNext()){
      Element childElement = messageIter.next();
      try{
        // Only direct Message children of the root are cached by name; nested messages stay inside
        // their parent's tree.
        cache.put(name + "." +  childElement.getAttributeValue("name"), this.getMessage(childElement));
        logger.info(Util.pattenString(" ", 5) + " - Message [" + name + "." + childElement.getAttributeValue("name") + "] engaged. " );
      } catch (MessageException e) {
        logger.info(Util.pattenString(" ", 5) + " - Message Load Error engaged. ");
      }
    }

    Iterator<Element> mappingIter = rootElement.getChildren("MessageMapping").iterator();
    while(mappingIter.hasNext()){
      Element childElement = mappingIter.next();
      // Mapping errors are not caught here, so one bad MessageMapping stops the load of the
      // mappings after it.
      mappingCache.put(name + "." +  childElement.getAttributeValue("name"), this.getMessageMapper(childElement));
      logger.info(Util.pattenString(" ", 5) + " - Mapper [" + name + "." + childElement.getAttributeValue("name") + "] engaged. " );
    }
  }

  /**
   * parser에서 사용가능한 mapper의 instance를 생성한다.
   * @param mappingElement
   * @return Mapper
   */
  private Mapper getMessageMapper(Element mappingElement){
    // name, source, target and options are all required, because trim on a missing attribute's
    // null value throws NullPointerException.
    String name = mappingElement.getAttributeValue("name").trim();
    String source = mappingElement.getAttributeValue("source").trim();
    String target = mappingElement.getAttributeValue("target").trim();
    String options = mappingElement.getAttributeValue("options").trim();

    Mapper mapper = new Mapper(name);
    mapper.setSource(source);
    mapper.setTarget(target);
    mapper.setOptions(options);

    @SuppressWarnings("unchecked")
    List<Element> itemList = mappingElement.getChildren("item");
    Iterator<Element> itemIter = itemList.iterator();
    while(itemIter.hasNext()){
      Element currentElement = itemIter.next();
      // type defaults to bind and is compared ignoring case against BIND and ATTR.
      String itemType = currentElement.getAttributeValue("type","bind");
      String itemSource = currentElement.getAttributeValue("source");
      String itemTarget = currentElement.getAttributeValue("target");
      // Boolean.valueOf gives true only for "true" ignoring case; any other text, such as "yes",
      // gives false.
      String itemRepeat = currentElement.getAttributeValue("repeat", "false").trim();
      MappingNode currentNode = null;
      if("BIND".equalsIgnoreCase(itemType)){
        currentNode = new BindMappingNode();
      } else if("ATTR".equalsIgnoreCase(itemType)){
        currentNode = new AttributeMappingNode();
      }
      currentNode.setSource(itemSource);
      currentNode.setTarget(itemTarget);
      currentNode.setRepeat(Boolean.valueOf(itemRepeat));
      // Only item children are read by parsingItem; other child elements just trigger the call.
      if(currentElement.getChildren().size() > 0){
        this.parsingItem(currentElement, currentNode);
      }
      // Top-level items go to the Mapper in document order; nested items are attached to their
      // parent node instead.
      mapper.addMappingNode(currentNode);
    }
    return mapper;
  }

  /**
   * 매핑엘리먼트 재귀처리
   * @param parent
   * @param parentNode
   */
  @SuppressWarnings("unchecked")
  private void parsingItem(Element parent, MappingNode parentNode){
    // Same rules as the top-level items in getMessageMapper, applied recursively so the
    // MappingNode tree follows the XML nesting depth.
    List<Element> itemList = parent.getChildren("item");
    Iterator<Element> itemIter = itemList.iterator();
    while(itemIter.hasNext()){
      Element currentElement = itemIter.next();
      String itemType = currentElement.getAttributeValue("type","bind");
      String itemSource = currentElement.getAttributeValue("source");
      String itemTarget = currentElement.getAttributeValue("target");
      String itemRepeat = currentElement.getAttributeValue("repeat", "false").trim();
      MappingNode currentNode = null;
      if("BIND".equalsIgnoreCase(itemType)){
        currentNode = new BindMappingNode();
      } else if("ATTR".equalsIgnoreCase(itemType)){
        currentNode = new AttributeMappingNode();
      }
      currentNode.setSource(itemSource);
      currentNode.setTarget(itemTarget);
      currentNode.setRepeat(Boolean.valueOf(itemRepeat));
      if(currentElement.getChildren().size() > 0){
        this.parsingItem(currentElement, currentNode);
      }
      // Each item is attached after its own children are built, so the parent receives a complete
      // subtree.
      parentNode.addChild(currentNode);
    }
  }
  
  /**
   * xml content를 Node객체로 변환하여 return
   * @param messageElement
   * @return Message
   * @throws MessageException 
   */
  @SuppressWarnings("unchecked")
  private Message getMessage(Element messageElement) throws MessageException{
    if(messageElement == null){
      throw new MessageException("Not Message File.");
    }
    // The name attribute is required; trim on a missing one throws NullPointerException.
    String name = messageElement.getAttributeValue("name").trim();
    String namespace = messageElement.getAttributeValue("namespace", "").trim();
    String desc = messageElement.getAttributeValue("desc", "").trim();
    String encoding = messageElement.getAttributeValue("encoding", "").trim();
    String fieldSeparator = messageElement.getAttributeValue("fieldSeparator", "");
    String recordSeparator = messageElement.getAttributeValue("recordSeparator", "");
    // Kept as text and passed on as is; it is not parsed to a number here.
    String recordSkipCount = messageElement.getAttributeValue("recordSkipCount", "0").trim();
    String path = messageElement.getAttributeValue("path", "").trim();
    // Messages are nullable unless the attribute says otherwise.
    Boolean isNullable = Boolean.valueOf(messageElement.getAttributeValue("nullable", "true").trim());
    Boolean isUseCDATA = Boolean.valueOf(messageElement.getAttributeValue("useCDATA", "true").trim());
    
    @SuppressWarnings("unchecked")
    List<Element> fieldList = messageElement.getChildren();
    Iterator<Element> fieldIter = fieldList.iterator();
    
    Message message = new Message(name);
    Object parent = messageElement.getParent();
    Element parentElement = null;
    
    if(parent instanceof Element){
      parentElement = (Element)parent;
    }
    // Only a Message directly under a MessageSet is marked as root, points its root at itself and
    // records the set name; nested messages skip this block.
    if(parentElement.getName().equalsIgnoreCase("MessageSet")){
      message.setIsRoot(true);
      message.setMessageSetName(parentElement.getAttributeValue("name"));
      message.setRoot(message);
      // The useCDATA setting is applied only to root messages.
      message.setUseCDATA(isUseCDATA);
    }
    
    message.setDescription(desc);
    try {
      // An unsupported encoding is printed and the message still loads.
      message.setEncoding(encoding);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    message.setFieldSeparator(fieldSeparator);
    message.setRecordSeparator(recordSeparator);
    message.setRecordSkipCount(recordSkipCount);
    message.setPath(path);
    message.setNamespace(namespace);
    message.setNullable(isNullable);
        
    // Children are added in document order, which is the order the message tree keeps them in.
    while(fieldIter.hasNext()){
      Element currentElement = fieldIter.next();
      // A nested Message is built recursively with these same rules and added as a child.
      if("Message".equalsIgnoreCase(currentElement.getName())){
        message.setChild(getMessage(currentElement));
      } else if("Option".equalsIgnoreCase(currentElement.getName())){
        // An Option without a type is stored as a namespace option, with its element text as the
        // value.
        String type = currentElement.getAttributeValue("type", "namespace");
        String opName = currentElement.getAttributeValue("name","");
        String value = currentElement.getText();
        message.setOptions(opName,type,value);
      } else if("skeleton".equalsIgnoreCase(currentElement.getName()) ||
                "field".equalsIgnoreCase(currentElement.getName())){
        String fieldName = currentElement.getAttributeValue("name").trim();
        // Length defaults to -1 when the attribute is absent; a non-numeric value throws
        // NumberFormatException, which is not a MessageException.
        int fieldLength = Integer.parseInt(currentElement.getAttributeValue("length", "-1").trim());
        //   field dataType & Mode 정의
        String mode = currentElement.getAttributeValue("mode", "").trim();
        String type = "";
        String align = "";
        String fill = "";
        // A mode shortcut sets type, align and fill together: x gives left-aligned space-filled
        // strings, 9 right-aligned zero-filled numbers, b left-aligned binary with empty fill; any
        // other mode leaves all three empty.
        if(!"".equals(mode)){
          if("x".equalsIgnoreCase(mode)){
            type = Node.TYPE_STRING;
            align = Node.ALIGN_LEFT;
            fill = Node.FILL_WHITESPACE;
          } else if("9".equalsIgnoreCase(mode)){
            type = Node.TYPE_NUMBER;
            align = Node.ALIGN_RIGHT;
            fill = Node.FILL_ZEROSPACE;
          } else if("b".equalsIgnoreCase(mode)){
            type = Node.TYPE_BINARY;
            align = Node.ALIGN_LEFT;
            fill = Node.FILL_NULL;
          }
        } else {
          // Without a mode each part is read separately; type defaults to String and align to
          // left.
          type = currentElement.getAttributeValue("type", "String").trim();
          align = currentElement.getAttributeValue("align", "left").trim();
          // Fill is not trimmed, so a single space given as the fill stays a space.
          fill = currentElement.getAttributeValue("fill", " ");
        }
        String defaultString = currentElement.getAttributeValue("default", "").trim();
        String functionString = currentElement.getAttributeValue("function", "").trim();
        String fielddesc = currentElement.getAttributeValue("desc", "").trim();
        String keyString = currentElement.getAttributeValue("isKey", "false").trim();
        int fieldMaxOccurs = Integer.parseInt(currentElement.getAttributeValue("maxOccurs", "1").trim());
        Integer.parseInt(currentElement.getAttributeValue("minOccurs", "0").trim());
        String fieldPath = currentElement.getAttributeValue("path","").trim();
        String fieldEncoding = currentElement.getAttributeValue("encoding", "").trim();
        String fieldNamespace = currentElement.getAttributeValue("namespace", "").trim();
        // Stays null when the attribute is absent, so an unset value is passed on as null and not
        // as false.
        Boolean fieldNullable = null;
        if(currentElement.getAttributeValue("nullable") != null){
          fieldNullable = Boolean.valueOf(currentElement.getAttributeValue("nullable").trim());
        }
        
        // The field object comes from Field.getField with the resolved type and name; the same
        // type is also set on it below.
        Field field = Field.getField(type, fieldName);
        field.setLength(fieldLength);
        field.setType(type);
        field.setAlign(align);
        field.setFill(fill);
        field.setNamespace(fieldNamespace);
        try {
          field.setEncoding(fieldEncoding);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        field.setPath(fieldPath);
        // Any text other than true, ignoring case, makes the field a non-key.
        field.setKey(("TRUE".equalsIgnoreCase(keyString) ? true : false));
        field.setDefaultString(defaultString);
        field.setFunction(functionString);
        field.setDescription(fielddesc);
        field.setNullable(fieldNullable);
        message.setChild(field);
      } else if("Extension".equalsIgnoreCase(currentElement.getName())){
    	  ExtensionField currentExtension = new ExtensionField();
    	  // The element text is turned into bytes with the platform default charset; elements with
    	  // names not matched above are ignored.
    	  currentExtension.setData(currentElement.getText().getBytes());
          message.setChild(currentExtension);
      }
      
    }

    return message;
  }
}
