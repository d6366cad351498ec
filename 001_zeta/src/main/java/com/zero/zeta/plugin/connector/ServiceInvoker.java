/*
 * Runs a rule table against one accepted object and dispatches the matching calls. Each rule row
 * names a target, a value, a call and a fallback call; execute() asks the object whether it
 * accepts the target and value, then runs the call through the instance execute overload. A
 * class(...) call goes to BusinessClassExecutor and a script(...) call to a new Script. The object
 * records any exception and its executed flag, and is put on the result queue at the end when a
 * queue was set.
 */
package com.zero.zeta.plugin.connector;

import com.zero.zeta.common.data.FourFieldTable;
import com.zero.zeta.common.util.dataset.Queue;
import com.zero.zeta.control.script.Script;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.plugin.component.BusinessClassExecutor;

import java.util.Map;

public class ServiceInvoker implements Runnable {
	private AcceptedObject object = null;

	private FourFieldTable rule = null;

	private com.zero.zeta.common.util.log.Logger businessLogger = null;

	private Map variableMap = null;

	private Queue resultQueue = null;

	private String serviceName = "";

	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(getClass());

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * @return the object
	 */
	public AcceptedObject getObject() {
		return object;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(AcceptedObject object) {
		this.object = object;
	}

	/**
	 * @return the rule
	 */
	public FourFieldTable getRule() {
		return rule;
	}

	/**
	 * @param rule
	 *            the rule to set
	 */
	public void setRule(FourFieldTable rule) {
		this.rule = rule;
	}

	/**
	 * @return the businessLogger
	 */
	public com.zero.zeta.common.util.log.Logger getBusinessLogger() {
		return businessLogger;
	}

	/**
	 * @param businessLogger
	 *            the businessLogger to set
	 */
	public void setBusinessLogger(com.zero.zeta.common.util.log.Logger businessLogger) {
		this.businessLogger = businessLogger;
	}

	/**
	 * @return the variableMap
	 */
	public Map getVariableMap() {
		return variableMap;
	}

	/**
	 * @param variableMap
	 *            the variableMap to set
	 */
	public void setVariableMap(Map variableMap) {
		this.variableMap = variableMap;
	}

	/**
	 * @return the resultQueue
	 */
	public Queue getResultQueue() {
		return resultQueue;
	}

	/**
	 * @param resultQueue
	 *            the resultQueue to set
	 */
	public void setResultQueue(Queue resultQueue) {
		this.resultQueue = resultQueue;
	}

	public static void executeAsync(String call, AcceptedObject obj,
			Map variableMap, com.zero.zeta.common.util.log.Logger businessLogger) throws BusinessException {
		// A null or empty call does nothing; the other branches need a call ending in ')' because
		// its last character is always cut off.
		if ("".equals(call) || call == null) {
			return;
		}

		if (call.startsWith("service(") || call.startsWith("Service(")
				|| call.startsWith("SERVICE(")) {
			// TODO : Service Plug-In
		} else if (call.startsWith("class(") || call.startsWith("Class(")
				|| call.startsWith("CLASS(")) {
			String callName = "";
			// "class(" is six characters, so this drops the prefix and the closing parenthesis;
			// "class(audit,com.x.Audit)" gives callName "audit" and className "com.x.Audit", and
			// with no comma callName stays empty.
			String className = call.substring(6, call.length() - 1);
			// optional call name before the comma: class(callName,className)
			if (className.indexOf(",") > -1) {
				callName = className.substring(0, className.indexOf(","));
				className = className.substring(className.indexOf(",") + 1);
			}

			BusinessClassExecutor executor = BusinessClassExecutor
					.getInstance();
			executor.execute(callName, className, obj, variableMap,
					businessLogger);

		} else if (call.startsWith("script(") || call.startsWith("Script(")
				|| call.startsWith("SCRIPT(")) {
			// "script(" is seven characters, so "script(daily)" yields the script text "daily".
			String scriptName = call.substring(7, call.length() - 1);
			Script script = new Script();
			script.setScript(scriptName);
			script.execute();
		}
	}

	/**
	 * Same dispatch as executeAsync but with no null or empty check, so call must be non-null.
	 */
	public void execute(String call, AcceptedObject obj, Map variableMap,
			com.zero.zeta.common.util.log.Logger businessLogger) throws BusinessException {
		if (call.startsWith("service(") || call.startsWith("Service(")
				|| call.startsWith("SERVICE(")) {
			// TODO : Service Plug-In
		} else if (call.startsWith("class(") || call.startsWith("Class(")
				|| call.startsWith("CLASS(")) {

			String callName = "";
			String className = call.substring(6, call.length() - 1);

			if (className.indexOf(",") > -1) {
				callName = className.substring(0, className.indexOf(","));
				className = className.substring(className.indexOf(",") + 1);
			}

			BusinessClassExecutor executor = BusinessClassExecutor
					.getInstance();
			executor.execute(callName, className, obj, variableMap,
					businessLogger);

		} else if (call.startsWith("script(") || call.startsWith("Script(")
				|| call.startsWith("SCRIPT(")) {
			String scriptName = call.substring(7, call.length() - 1);
			Script script = new Script();
			script.setScript(scriptName);
			script.execute();
		}
	}

	/**
	 * Needs object, rule and businessLogger set beforehand; if any is null it returns at once and
	 * nothing is queued. variableMap may be null and is passed through to isAccept and the callee.
	 */
	public void execute() {
		if (this.object == null) {
			return;
		}

		if (this.rule == null) {
			return;
		}

		if (this.businessLogger == null) {
			return;
		}
		String target = "";
		String value = "";
		String call = "";
		String onFault = "";

		Object[] rules = null;

		// Each row is read as four strings: target, value, call and onFault.
		for (int i = 0; i < this.rule.size(); i++) {
			rules = rule.get(i);

			target = (String) rules[0];
			value = (String) rules[1];
			call = (String) rules[2];
			onFault = (String) rules[3];
			logger.debug("Target [" + target + "] Value [" + value
					+ "] onFault [" + onFault + "]");
			
			if (object.isAccept(target, value, variableMap)) {
				// Call Service
				logger.debug("Call Service [" + call + "]");
				try {
					execute(call, object, variableMap, businessLogger);
				} catch (BusinessException e) {
					logger.debug("Occur Exception on execution service : ", e);
					// Check onFault
					if ("".equals(onFault)) {
						object.setException(e);
					} else {
						try {
							execute(onFault, object, variableMap, businessLogger);
							object.setException(null);
						} catch (BusinessException e1) {
							object.setException(e1);
						}
					}
				} finally {
					// The flag follows whatever exception the object holds, so an exception left
					// by an earlier row keeps executed false even when this row's call succeeds.
					if (object.getException() == null) {
						object.setExecuted(true);
					} else {
						object.setExecuted(false);
					}
				}
			}
		}
		
		// The object is queued once, after every row has been tried, whether or not any row
		// matched.
		if (resultQueue != null && object != null) {
			resultQueue.put(object);
		}
	}

	/**
	 * Lets the invoker be handed to a thread, which runs the whole rule table.
	 */
	public void run() {
		execute();
	}
}
