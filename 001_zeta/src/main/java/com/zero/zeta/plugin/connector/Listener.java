/*
 * Runs a listener's receive cycle: subclasses implement each step through the abstract action
 * methods, and this class orders those steps, fires the configured event hooks and passes each
 * accepted object to a ServiceInvoker. loadListener must run first, since it builds receiveQueue,
 * both thread pools and the stdin reader. process accepts one object, then releases it, routes it
 * to a failed sync, throws a service exception, or runs the invoker. SyncListener drains
 * receiveQueue, the invoker's result queue, and commits, rolls back or runs the error path before
 * releasing. With more than one concurrent task, executeCount, proposeWait and the notify calls
 * throttle process.
 */
package com.zero.zeta.plugin.connector;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.MessageBuilderException;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.NoDataException;
import com.zero.zeta.common.message.exception.ParsingException;
import com.zero.zeta.common.util.Directory;
import com.zero.zeta.common.util.dataset.Queue;
import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.common.util.properties.Properties;
import com.zero.zeta.common.util.properties.VariableConverter;
import com.zero.zeta.core.Resources;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.exception.business.BusinessInitializeException;
import com.zero.zeta.exception.listener.ListenerConnectException;
import com.zero.zeta.exception.listener.ListenerException;
import com.zero.zeta.exception.listener.ListenerFatalException;
import com.zero.zeta.exception.listener.ListenerNoDataException;
import com.zero.zeta.exception.listener.ListenerTimeoutException;
import com.zero.zeta.exception.service.ServiceException;
import com.zero.zeta.exception.service.ServiceFatalException;
import com.zero.zeta.exception.service.ServiceInitializeException;
import com.zero.zeta.exception.service.ServiceTaskException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom2.Element;

public abstract class Listener extends Connector {
	
	/**
	 * Event hook names, each resolved from the same-named attribute of the listener element and
	 * passed to event at the matching stage; all default to an empty string.
	 */
	protected String onPrepare = "";
	protected String onAccept = "";
	protected String onPost = "";
	protected String onRelease = "";
	protected String onCommit = "";
	protected String onRollback = "";
	protected String onError = "";
	/**
	 * Read from the type attribute, default SYNC; only SYNC, in any case, makes SyncListener call
	 * syncAction before commit or rollback.
	 */
	protected String type = "";
	/**
	 * True only when the debug attribute is TRUE in any case; turns on the console pause in
	 * checkEnter.
	 */
	protected boolean debug = false;

	/**
	 * Reads stdin for checkEnter; created in loadListener, so it is null before that.
	 */
	protected BufferedReader br = null;
    /**
     * This initial true is overwritten by loadListener, whose default for the monitoring attribute
     * is false.
     */
    protected boolean monitoring = true;

	protected int timeOut = 0;
	protected int maxAcceptCount = 0;
	protected int acceptCount = 0;
	/**
	 * Hand-off between the ServiceInvoker, which gets it as its result queue, and SyncListener,
	 * which pulls from it; syncFailed also puts into it directly.
	 */
	protected Queue receiveQueue = null;
	/**
	 * Connector parameters gathered by loadListener, keyed by parameter name.
	 */
	protected Map parameter = new HashMap();
    /**
     * Pool that runs SyncListener tasks when more than one concurrent task is configured; service
     * runs the invokers.
     */
    protected ExecutorService syncService = null;


	/**
	 * Reads the listener settings from its XML element, resolving each attribute through
	 * variableMap, then gathers endpoint and parameter values, calls loadAction and creates
	 * missing pools. Any failure inside the try is printed and wrapped in
	 * ServiceInitializeException.
	 */
	protected void loadListener(Element listenerElement) throws UnsupportedOperationException,ServiceException {
		// These parses sit outside the try, so a value that is not an integer after substitution
		// escapes as NumberFormatException rather than ServiceInitializeException.
		timeOut = Integer.parseInt(
                VariableConverter.replaceVariable(listenerElement.getAttributeValue("timeOut", "0"),variableMap)
        );
		maxAcceptCount = Integer.parseInt(
                VariableConverter.replaceVariable(listenerElement.getAttributeValue("maxAcceptCount", "0"),variableMap)
        );
		onPrepare = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onPrepare", ""),variableMap);
		onAccept = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onAccept", ""),variableMap);
		onPost = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onPost", ""),variableMap);
		onRelease = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onRelease", ""),variableMap);
		onCommit = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onCommit", ""),variableMap);
		onRollback = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onRollback", ""),variableMap);
		onError = VariableConverter.replaceVariable(listenerElement.getAttributeValue("onError", ""),variableMap);
		type = VariableConverter.replaceVariable(listenerElement.getAttributeValue("type", "SYNC"),variableMap);
        debug = VariableConverter.replaceVariable(listenerElement.getAttributeValue("debug", "false"),variableMap).equalsIgnoreCase("TRUE");
        monitoring = VariableConverter.replaceVariable(listenerElement.getAttributeValue("monitoring", "false"),variableMap).equalsIgnoreCase("TRUE");

        // A fresh queue on every load, replacing any earlier one.
        receiveQueue = new Queue();

		try {
			String endpointRef = listenerElement.getAttributeValue("endpoint-ref", "");
			if(!"".equals(endpointRef)){
                // Looked up as given, then under ENDPOINT_DIRECTORY, then under HOME_DIRECTORY; if
                // none of these exists, no endpoint values are loaded and no error is raised.
                File endpointRefFile = new File(endpointRef);
                if(!endpointRefFile.exists()){
                    endpointRefFile = new File(Directory.ENDPOINT_DIRECTORY + File.separator + endpointRef);
                    if(!endpointRefFile.exists()){
                        endpointRefFile = new File(Directory.HOME_DIRECTORY + File.separator + endpointRef);
                    }
                }
                if(endpointRefFile.exists()){
                    Properties endpointProps = new Properties();
                    try (FileInputStream endpointIn = new FileInputStream(endpointRefFile)) {
                        endpointProps.load(endpointIn);
                    }
                    // Endpoint entries go in before the parameter elements below, so an element
                    // with the same name replaces the file's value.
                    parameter.putAll(endpointProps);
                    // Printed to stdout rather than the logger, with every endpoint property
                    // value.
                    System.out.println("Endpoint Information ["+endpointProps.toString()+"]");
                }
            }

            Iterator<Element> parameterChildIter = listenerElement.getChildren("parameter").iterator();
			while (parameterChildIter.hasNext()) {
				Element parameterElement = parameterChildIter.next();
				String paramName = parameterElement.getAttributeValue("name");
				String paramValue = parameterElement.getAttributeValue("value");
				// The value attribute wins over element text, and a missing value and text give an
				// empty string that is still substituted. On duplicate names the later element
				// wins: name a with value 1, then name a with text 2, leaves a mapped to 2.
				if (paramValue == null) {
					paramValue = parameterElement.getText();
				}
				paramValue = paramValue == null ? "" : paramValue;
				paramValue = VariableConverter.replaceVariable(paramValue,variableMap);
				parameter.put(paramName, paramValue);
			}
            // loadAction runs after parameter is complete, so a subclass can read the merged
            // values there; a pool it assigns is kept because of the null checks below.
            loadAction();
            if(service == null){
                // Both pools are fixed at minConcurrentTaskCount threads and
                // maxConcurrentTaskCount is only logged. A count below 1 makes newFixedThreadPool
                // throw IllegalArgumentException, which the catch wraps.
                service = Executors.newFixedThreadPool(minConcurrentTaskCount);
                log(" Create Service Pool [min:"+minConcurrentTaskCount+"/max:"+maxConcurrentTaskCount+"] MAX Not Supported.");
            }
            if(syncService == null){
                syncService = Executors.newFixedThreadPool(minConcurrentTaskCount);
            }
			br = new BufferedReader(new InputStreamReader(System.in));
		} catch (BusinessInitializeException e) {
			e.printStackTrace();
			throw new ServiceInitializeException(e);
		}catch (Exception e) {
			e.printStackTrace();
			throw new ServiceInitializeException(e);
		}
		log("Listener [" + getName() + "] Start.");
	}

    /**
     * Listeners are configured through loadListener; this entry throws
     * UnsupportedOperationException every time.
     */
    protected void loadPoller(Element pollerElement) throws UnsupportedOperationException,ServiceInitializeException {
        throw new UnsupportedOperationException();
    }

	/**
	 * Calls closeAction first, with no object, then releases the queue and stops both pools from
	 * taking new work; ExecutorService.shutdown does not wait for queued or running tasks. Nulling
	 * the fields makes a repeated call skip those steps, but closeAction runs again.
	 */
	public void shutdown() throws ServiceException {

        closeAction(null);

        if(receiveQueue != null){
            receiveQueue.release();
        }
        if(service != null){
            service.shutdown();
        }
        if(syncService != null){
            syncService.shutdown();
        }

        receiveQueue = null;
        service = null;
        syncService = null;

		log("Connector Closed.");
	}

	/**
	 * Accepts one object through prepare, listen and accept, then hands it to a ServiceInvoker.
	 * Java runs the first catch clause that matches, so a more specific exception type must stay
	 * above any of its supertypes.
	 */
	public void process() throws ServiceException,InterruptedException {
		AcceptedObject object = getAcceptedObject();
		try {
			event(onPrepare, object);
			prepareAction(object);

			listenAction(object);
            event(onAccept, object);
			
			acceptAction(object);
            event(onPost, object);
		} catch (ListenerTimeoutException e) {
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			return;

		} catch (ListenerNoDataException e) {
			event(onRelease, object);
			releaseAction(object);
			return;
		} catch (BusinessException e) {
            logError("Business Exception",e);
			object.setException( e );
            object.setExecuted( false );
            syncFailed( object );
			return;
		} catch (ParsingException e) {
			logError("Parsing Exception",e);
			object.setException( e );
			object.setExecuted( false );
			syncFailed( object );
			return;
		} catch (NoDataException e) {
			// Under the Ignore_Null input policy an empty input counts as success: it is committed
			// and released here, skipping SyncListener and the onCommit hook. Any other policy
			// sends it to the rollback path through syncFailed.
			if("Ignore_Null".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logNotice("No Data Exception Policy -> Ignore Null");
				commitAction(object);
				object.setExecuted( true );
				event(onRelease, object);
				releaseAction(object);
			}else{
				logWarning("No Data Exception Cause, ["+ e.toString()+"]");
				e.printStackTrace();
				object.setException( e );
				object.setExecuted( false );
				syncFailed( object );
			}
			return;
		} catch (ListenerFatalException e) {
			logError("Listener Fatal Exception",e);
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			throw new ServiceFatalException(e);
		} catch (ListenerConnectException e) {
			logError("Listener Connect Exception",e);
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			throw new ServiceTaskException(e);
		} catch (ListenerException e) {
			logError("Listener Exception",e);
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			throw new ServiceTaskException(e);
		} catch (MessageBuilderException e) {
			logError("MessageBuilder Exception",e);
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			throw new ServiceFatalException(e);
		} catch (InterruptedException e) {
			// Interruption is rethrown without releasing the object.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logError("Listener Exception",e);
			object.setException(e);
			event(onRelease, object);
			releaseAction(object);
			throw new ServiceFatalException(e);
		}

		// Reached only after a successful accept; the invoker gets receiveQueue as its result
		// queue, which SyncListener reads.
		ServiceInvoker current = new ServiceInvoker();
		current.setServiceName(getServiceName());
		current.setBusinessLogger(businessLogger);
		current.setObject(object);
		current.setRule(routingRule);
		current.setVariableMap(variableMap);
		current.setResultQueue(receiveQueue);

		// With one task or fewer, the invoker and the sync run one after the other on this thread,
		// and executeCount is left alone.
		if(minConcurrentTaskCount <= 1){
			current.execute();
			SyncListener sync = new SyncListener();
			sync.execute();
		}else{
			// Throttle: with minConcurrentTaskCount 3 and executeCount 3, proposeWait runs before
			// submitting; a SyncListener that sees the count at 3 calls proposeNotify and lowers
			// it to 2.
			if(minConcurrentTaskCount > 1 && minConcurrentTaskCount <= executeCount){
                if(object.getExtensionObject() instanceof File){
                    debug("[L] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"] -> wait "+((File)object.getExtensionObject()).getName());
                }else{
                    debug("[L] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"] -> wait");
                }
				proposeWait();
			}
            if(object != null){
                SyncListener sync = new SyncListener();

                // The sync task is submitted before the invoker; it pulls whatever object enters
                // receiveQueue next, which need not be this one. One SyncListener is submitted per
                // invoker.
                syncService.execute(sync);
                service.execute(current);
                // Raised after submission; SyncListener lowers it once per pulled object.
                if(minConcurrentTaskCount > 1) {increaseExecuteCount();}
                if(object.getExtensionObject() instanceof File){
                    debug("[L] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"] "+((File)object.getExtensionObject()).getName());
                }else{
                    debug("[L] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"]");
                }
            }else{
                debug("[L] Process Execute Failure -> AcceptedObject is NULL");
                if(minConcurrentTaskCount > 1) {increaseExecuteCount();}
            }
		}
	}

	/**
	 * 처리되지 못한 객체도 큐에 넣고, 다른 경우와 같이 한 번 Sync 시킨다.
	 */
	private void syncFailed(AcceptedObject object) {
		// Putting the object first means the pull on this thread finds something; the raise here
		// and the drop in SyncListener cancel out, so a count of 2 goes to 3 and back to 2. The
		// object pulled may be an earlier one already in the queue.
		receiveQueue.put( object );
		if(minConcurrentTaskCount > 1) {increaseExecuteCount();}
		new SyncListener().execute();
	}

	/**
	 * Only logs; queue and pool teardown is in shutdown.
	 */
	public void release() throws ServiceException {
		log("Release");
	}
	
	/**
	 * process calls prepareAction, listenAction and acceptAction in that order and calls
	 * releaseAction itself on its early-return and escalation paths; SyncListener calls
	 * syncAction, then commitAction, rollbackAction or errorAction, then releaseAction; shutdown
	 * calls closeAction with null.
	 */
	protected abstract void releaseAction(AcceptedObject object) throws BusinessException;
	protected abstract void syncAction(AcceptedObject object) throws BusinessException;
	protected abstract void loadAction() throws BusinessInitializeException;
	protected abstract void listenAction(AcceptedObject object) throws InterruptedException,ListenerException,ListenerTimeoutException,MessageException,MessageBuilderException;
	protected abstract void prepareAction(AcceptedObject object) throws ListenerException;
	protected abstract void acceptAction(AcceptedObject object) throws ListenerException,MessageException,MessageBuilderException;
	protected abstract void commitAction(AcceptedObject object) throws BusinessException;
	protected abstract void rollbackAction(AcceptedObject object) throws BusinessException;
	protected abstract void errorAction(AcceptedObject object) throws BusinessException;
	protected abstract void closeAction(AcceptedObject object) throws BusinessException;

	/**
	 * onAccept fires after listenAction and onPost after acceptAction; each other hook fires just
	 * before its action method.
	 */
	protected void event(String call, AcceptedObject object) throws BusinessException{
		ServiceInvoker.executeAsync(call,object,variableMap,businessLogger);
	}

	/**
	 * Serialises the output message with the builder named by outputMessageType: MESSAGE.XML,
	 * FIXED, CSV or JSON, in any case. MESSAGE.TEMPLETE, any other type, or any message or builder
	 * failure gives null; failures are only logged or printed, never thrown, whatever the policy.
	 */
	protected byte[] getOutputData(AcceptedObject object) throws IOException {
		byte[] result = null;
		MessageBuilderFactory messageBuilderFactory = MessageBuilderFactory.getInstance();
		try {
			if ("MESSAGE.XML".equalsIgnoreCase(outputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("XML").convert(object.getOutputMessage());
			} else if ("MESSAGE.FIXED".equalsIgnoreCase(outputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("FIXED").convert(object.getOutputMessage());
			} else if ("MESSAGE.CSV".equalsIgnoreCase(outputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("CSV").convert(object.getOutputMessage());
			} else if ("MESSAGE.JSON".equalsIgnoreCase(outputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("JSON").convert(object.getOutputMessage());
			} else if ("MESSAGE.TEMPLETE".equalsIgnoreCase(outputMessageType)) {
			}
		} catch (MessageException e) {
			if("Ignore".equalsIgnoreCase(outputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_All".equalsIgnoreCase(outputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_Null".equalsIgnoreCase(outputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else{
				logError("Message Error.",e);
			}
		} catch (MessageBuilderException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same as getOutputData, but for the input message, inputMessageType and the input parsing
	 * policy.
	 */
	protected byte[] getInputData(AcceptedObject object) throws IOException {
		byte[] result = null;
		MessageBuilderFactory messageBuilderFactory = MessageBuilderFactory.getInstance();
		try {
			if ("MESSAGE.XML".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("XML").convert(object.getInputMessage());
			} else if ("MESSAGE.FIXED".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("FIXED").convert(object.getInputMessage());
			} else if ("MESSAGE.CSV".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("CSV").convert(object.getInputMessage());
			} else if ("MESSAGE.JSON".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("JSON").convert(object.getInputMessage());
			} else if ("MESSAGE.TEMPLETE".equalsIgnoreCase(inputMessageType)) {
			}
		} catch (MessageException e) {
			if("Ignore".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_All".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_Null".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else{
				logError("Message Error.",e);
			}
		} catch (MessageBuilderException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The four-argument form creates the object from extensionObject, since none is passed.
	 */
	protected AcceptedObject setInputData(byte[] inputData,Object extensionObject) throws MessageException, MessageBuilderException {
		return setInputData(null,inputData,extensionObject);
	}

	/**
	 * Binds into a fresh object that has no extension object.
	 */
	protected AcceptedObject setInputData(byte[] inputData) throws MessageException, MessageBuilderException {
		return setInputData(getAcceptedObject(),inputData,null);
	}

	protected AcceptedObject setInputData(AcceptedObject object,byte[] inputData) throws MessageException, MessageBuilderException {
		return setInputData(object,inputData,null);
	}

	/**
	 * ByteArrayInputStream reports the array length from available(), so new byte[0] gives 0 and
	 * is reported as NoDataException.
	 */
	protected AcceptedObject setInputData(AcceptedObject object,byte[] inputData,Object extensionObject) throws MessageException, MessageBuilderException {
		return setInputData(object,new ByteArrayInputStream(inputData),extensionObject);
	}

	/**
	 * Parses inputData into the object's input message, replacing the instance made by
	 * getAcceptedObject, and returns the object. When object is null, an extensionObject is needed
	 * to create one, because the steps below dereference object.
	 */
	protected AcceptedObject setInputData(AcceptedObject object,InputStream inputData,Object extensionObject) throws MessageBuilderException, MessageException {
		if(object == null){
			if(extensionObject != null){
				object = getAcceptedObject(extensionObject);
			}
		}else{
			if(extensionObject != null){
				object.setExtensionObject(extensionObject);
				// Stores the simple class name, whereas getAcceptedObject stores the fully
				// qualified name.
				object.setExtensionObjectClassName(extensionObject.getClass().getSimpleName());
			}
		}
		MessageBuilderFactory messageBuilderFactory = MessageBuilderFactory.getInstance();
		Node result = null;
		try {
			// Emptiness is judged by available() before any parsing.
			if(inputData.available() <= 0){
				throw new NoDataException(" inputMessage ["+object.getInputMessage().getName()+"] Cannot Bind Data. Cause, Data is NULL");
			}
			if ("MESSAGE.XML".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("XML").parse(object.getInputMessage(), inputData);
			} else if ("MESSAGE.FIXED".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("FIXED").parse(object.getInputMessage(), inputData);
			} else if ("MESSAGE.CSV".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("CSV").parse(object.getInputMessage(), inputData);
			} else if ("MESSAGE.JSON".equalsIgnoreCase(inputMessageType)) {
				result = messageBuilderFactory.getMessageBuilder("JSON").parse(object.getInputMessage(), inputData);
			} else if ("MESSAGE.TEMPLETE".equalsIgnoreCase(inputMessageType)) {
			}
			// For MESSAGE.TEMPLETE or an unknown type, result stays null and the input message
			// becomes null.
			object.setInputMessage(
                    (Message) result
            );
		} catch (MessageException e) {
			// Ignore and Ignore_All log and return the object with its input message left as it
			// was; Ignore_Null and every other policy rethrow after logging.
			if("Ignore".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_All".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
			}else if("Ignore_Null".equalsIgnoreCase(inputMessageParsingErrorPolicy)){
				logWarning(e.toString());
				throw e;
			}else{
				logError("Message Error.",e);
				throw e;
			}
		} catch (IOException e) {
			// A failing stream is wrapped as MessageException without consulting the policy.
			logError("Message Error.",e);
			throw new MessageException(e);
		}
		return object;
	}

	public AcceptedObject getAcceptedObject(){
		return getAcceptedObject(null);
	}

	/**
	 * Builds the object for one message: the configured types are copied, and for each message
	 * type starting with MESSAGE the message is obtained by calling newInstance on the matching
	 * prototype object.
	 */
	protected AcceptedObject getAcceptedObject(Object extensionObject){
		AcceptedObject object = new AcceptedObject();
		if(extensionObject != null){
			object.setExtensionObject(extensionObject);
			object.setExtensionObjectClassName(extensionObject.getClass().getName());
		}
		object.setInputMessageType(inputMessageType);
		object.setOutputMessageType(outputMessageType);
		if (inputMessageType.startsWith("MESSAGE")) {
			Message inputMessage = (Message) ((Message) inputMessageObject).newInstance();
			object.setInputMessage(inputMessage);
			object.setInputMessageObjectName("com.zero.zeta.common.message.Message");
		}
		if (outputMessageType.startsWith("MESSAGE")) {
			Message outputMessage = (Message) ((Message) outputMessageObject).newInstance();
			object.setOutputMessage(outputMessage);
			object.setOutputMessageObjectName("com.zero.zeta.common.message.Message");
		}
		if (faultMessageType.startsWith("MESSAGE")) {
			Message faultMessage = (Message) ((Message) faultMessageObject).newInstance();
			object.setFaultMessage(faultMessage);
			object.setFaultMessageObjectName("com.zero.zeta.common.message.Message");
		}
		return object;
	}

	public int getLoggerConsoleLevel() {
		return businessLogger.getLogConsoleLevel();
	}

	public int getLoggerFileLevel() {
		return businessLogger.getLogFileLevel();
	}

	public void logMessage(String message) {
		businessLogger.log(getName(), LogWriter.MESSAGE, message);
	}
	

	/**
	 * Debug and error entries also go to the shared error logger from Resources; message, notice
	 * and warning entries go only to businessLogger.
	 */
	public void logDebug(String message) {
		businessLogger.log(getName(), LogWriter.DEBUG, message);
		Resources.getInstance().getErrorLogger().log(getName(), LogWriter.DEBUG, message);
	}

	public void logDebug(String message, Exception e) {
		businessLogger.log(getName(), LogWriter.DEBUG, message, e);
		Resources.getInstance().getErrorLogger().log(getName(), LogWriter.DEBUG, message, e);
	}

	public void logNotice(String message) {
		businessLogger.log(getName(), LogWriter.NOTICE, message);
	}

	public void logWarning(String message) {
		businessLogger.log(getName(), LogWriter.WARNING, message);
	}

	public void logError(String message) {
		businessLogger.log(getName(), LogWriter.ERROR, message);
		Resources.getInstance().getErrorLogger().log(getName(), LogWriter.ERROR, message);
	}

	public void logError(String message, Exception e) {
		businessLogger.log(getName(), LogWriter.ERROR, message, e);
		Resources.getInstance().getErrorLogger().log(getName(), LogWriter.ERROR, message, e);
	}

	public void checkEnter () {
		checkEnter(null);
	}

	/**
	 * Pauses for Enter on stdin only when debug is on, printing the optional label first; it needs
	 * the reader created by loadListener. A read failure is ignored.
	 */
	public void checkEnter (String message) {
		if(debug){
			try {
				if(message != null){
					System.out.print(" ["+message+"] Press Enter >");
				}else{
					System.out.print(" Press Enter >");
				}
				br.readLine ();
			} catch (IOException ioe) {}
		}
	}
	
	/**
	 * Finishes one object taken from receiveQueue: it updates the concurrency count, runs
	 * syncAction for the SYNC type, commits or rolls back according to isExecuted, takes the error
	 * path on any exception, and then releases. run lets a pool execute it, while process and
	 * syncFailed call execute directly.
	 */
	public class SyncListener implements Runnable{
		public void run(){
			execute();
		}
		public void execute(){
			AcceptedObject result = null;
			try {
				try{
					result = (AcceptedObject) receiveQueue.pull();
				}catch(InterruptedException e1){
					// Interruption ends the task before the count is touched, so executeCount
					// stays raised for that object.
					return ;
				}
				// The count drops before commit or rollback, so a process waiting in proposeWait
				// can go on while this object is still being finished. With task count 3, a count
				// of 3 triggers proposeNotify and becomes 2; a count of 1 becomes 0 and triggers
				// proposeNotifyAll.
				if(minConcurrentTaskCount > 1) {
					if(minConcurrentTaskCount <= executeCount){
						proposeNotify();
					}
					decreaseExecuteCount();
					if(result.getExtensionObject() instanceof File){
						debug("[S] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"] "+((File)result.getExtensionObject()).getName());
					}else{
						debug("[S] Process Execute Count ["+ executeCount +"/" + minConcurrentTaskCount +"] ");
					}
					if(executeCount == 0){
						proposeNotifyAll();
					}
				}
				try {
					if(result != null){
						try {
						// Other types skip syncAction but still commit or roll back.
						if("SYNC".equalsIgnoreCase(type)){
                            syncAction(result);
						}
						if(result.isExecuted()){
							event(onCommit, result);
							commitAction(result);

						}else{
							logMessage("[SyncListener] Sync Rollbacked Cause, [:"+result.getException().toString()+"]");
							event(onRollback, result);
							rollbackAction(result);
						}
						}catch(Exception e){
							logError("[SyncListener] Sync Error [:"+e.toString()+"]",e);
							event(onError, result);
							errorAction(result);
						}

					}else{
						logWarning("[MessageListener] Sync Result is NULL ");
					}
					// Release follows commit, rollback or error handling and also runs when result
					// is null; an exception thrown on the error path skips it.
					event(onRelease, result);
					releaseAction(result);
					if(result != null){
						
						result.clear();//사용한 AcceptedObject에 clear를 호출하여 메모리에서 삭제한다.
						result = null;
					}
				} catch (BusinessException e2) {
                    // A BusinessException from the error path or the release is logged here, and
                    // the remaining steps are skipped.
                    logError("Error on Transection",e2);
					Resources.getInstance().getErrorLogger().log(getName(), LogWriter.ERROR, e2.toString(),e2);
				}
			} catch (Exception e1) {
                // Catches anything else, so a pool thread running this task does not end with an
                // exception.
                logError("Error Undefined.",e1);
				Resources.getInstance().getErrorLogger().log(getName(), LogWriter.ERROR, e1.toString(),e1);
			}
		}
	} 
	

}
