/*
 * Runs business classes by class name through one shared executor, which caches up to 100 loaded
 * Class objects in an LRU cache. Each execute call creates a fresh instance, passes in the call
 * name, variable map and logger, then calls initialize and execute. Class loading and
 * instantiation failures are wrapped in BusinessException.
 */
package com.zero.zeta.plugin.component;

import com.zero.zeta.common.util.dataset.LRUCache;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.plugin.connector.AcceptedObject;

import java.util.Map;

public class BusinessClassExecutor {
	private static BusinessClassExecutor instance = new BusinessClassExecutor();
	private BusinessClassExecutor() {}
	public static BusinessClassExecutor getInstance() {
		synchronized (BusinessClassExecutor.class){
			return BusinessClassExecutor.instance;
		}
	}

	private LRUCache classCache = new LRUCache(100);
	public void loadClassToCache(String className) throws ClassNotFoundException {
		if(!classCache.containsKey(className)){
			Class businessClass = null;
			try {
				businessClass = Thread.currentThread().getContextClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				throw e;
			}
			classCache.put(className, businessClass);
		}
	}
	
	public void execute(String callName, String className, AcceptedObject acceptedObject, Map variableMap, Logger businessLogger) throws BusinessException{

		 try{
			loadClassToCache(className);
			// Needs a public no-argument constructor. The setters run before initialize because
			// initialize reads its parameters through the name and the variable map.
			BusinessClass current = (BusinessClass) ((Class) classCache.get(className)).newInstance();
			current.setName(callName);
			current.setVariableMap(variableMap);
			current.setBusinessLogger(businessLogger);
			 // 시작을 알린다.
			current.initialize();
			current.execute(acceptedObject);
		} catch (InstantiationException e) {
			throw new BusinessException(e);
		} catch (IllegalAccessException e) {
			throw new BusinessException(e);
		} catch (ClassNotFoundException e) {
			throw new BusinessException(e);
		}
	}
}
