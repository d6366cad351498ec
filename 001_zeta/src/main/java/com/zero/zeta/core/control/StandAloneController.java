package com.zero.zeta.core.control;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.data.ThreeFieldTable;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.core.Resources;
import com.zero.zeta.exception.service.ServiceException;
import com.zero.zeta.plugin.service.StandAlone;
import com.zero.zeta.plugin.service.constant.ServiceStatus;
import com.zero.zeta.plugin.service.constant.ServiceType;
import com.zero.zeta.services.information.Service;
import com.zero.zeta.services.information.StandAloneInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * StandAlone Type Service들을 제어하는 Controller 객체다.
 */
public class StandAloneController implements Controller
{
	/**
	 * <code>StandAloneController</code>의 객체.
	 */
	private static StandAloneController instance = new StandAloneController();
	
	/**
	 * 구동중인 Service들에 대한 Map List.
	 */
	private Map pool = new Hashtable();
	
	/**
	 * 등록된 Standalone Service들의 Service 이름 + Service 정보 + Service 객체를 보유한 Map List.
	 * [Service ID] [Service] [Service 객체] 순.
	 */
	private ThreeFieldTable serviceMap = new ThreeFieldTable();
	
	/**
	 * StandAlone Plugin 정보의 Map.
	 */
	private Map serviceClassMap = Resources.getInstance().getStandAloneMap();
	
	/**
	 * ClassLoader의 객체.
	 */
	private ClassLoader pluginClasses = Resources.getInstance().getPluginClasses();

	/**
	 * Logger의 객체.
	 */
	private static Logger logger = Logger.getLogger(StandAloneController.class);
	
	/**
	 * 생성자다.
	 *
	 */
	private StandAloneController()
	{
	}

	/**
	 * <code>StandAloneController</code>의 객체를 얻어온다. Singleton.
	 * 
	 * @return
	 * 		StandAloneController : 생성된 또는 기존 <code>StandAloneController</code>의 객체가 리턴된다.
	 */
	public static StandAloneController getInstance() {
		// The singleton is built when this class first loads. Its plug-in map and class loader are
		// copied from Resources at that moment, so Resources.loadPlugIn must already have run.
		// setClassLoader can replace the loader later.
		synchronized (StandAloneController.class) {
			return StandAloneController.instance;
		}
	}

	/**
	 * 입력받은 Service를 엔진에 등록 시키는 기능을 한다. 해당 Service의 Plugin이 검색되지 않으면
	 * 해당 Service는 LOAD되지 않음.
	 */
	public boolean engage(Service service)
	{
		// Executor Name을 rename시킨다.
		String executorName = service.getExecutorName();
		// The plug-in map is looked up by the name without its extension: "foo.jar" becomes "foo".
		// Only the all-lowercase and all-uppercase extensions are removed.
		executorName = Util.replaceAll(executorName, ".jar", "");
		executorName = Util.replaceAll(executorName, ".JAR", "");

		// A service with no matching standalone plug-in is not registered, and the method returns
		// false.
		if (serviceClassMap.containsKey(executorName)) {
			DataInfo standAlonePlugInInformation = (DataInfo) serviceClassMap.get(executorName);
			String mainClass = standAlonePlugInInformation.getString("mainClass");

			try {
				logger.info("Engage StandAlone Service : " + service.getServiceName() + "(" + standAlonePlugInInformation.getString("plugInName") + ")");
				
				// The object is created with the no-argument constructor. It is not started here.
				Class standAloneClass = pluginClasses.loadClass(mainClass);
				StandAlone demonInstance = (StandAlone) standAloneClass.newInstance();

				serviceMap.put(service.getServiceName(), service, demonInstance);
				return true;
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 서비스의 실행을 Process를 잠깐 중지한다.
	 */
	public void pauseProcess(String serviceName)
	{
	}

	/**
	 * <code>pauseProcess()</code>로 일시 중지 시킨 서비스를 재개 시킨다.
	 */
	public void resumeProcess(String serviceName)
	{
	}

	/**
	 * 등록해지 - 동작중인 Service를 shutdown 시킨 후, Service Map과 Service Pool에서 등록해지 시킨다.
	 */
	public boolean disengage(String serviceName)
	{
		if (pool.containsKey(serviceName)) {
			StandAlone current = (StandAlone) pool.get(serviceName);
			// A service in STANDBY is not shut down before it is removed.
			if (!current.getStatus().equals(ServiceStatus.getStatus(ServiceStatus.STANDBY))){
				try {
					current.shutdown();
				}
				catch (ServiceException e) {
					e.printStackTrace();
				}
				logger.info("StandAlone Service [" + serviceName + "] Disengaged.");
			}
		}
		
		// A name is removed from the pool only when it is also in serviceMap. Otherwise it stays
		// in the pool and the method returns false.
		if (serviceMap.firstFieldContain(serviceName)) {
			serviceMap.removeFirstFieldIs(serviceName);
			logger.info("Disengage StandAlone Service : " + serviceName);
			pool.remove(serviceName);
			return true;
		}
		return false;
	}

	/**
	 * Service를 수행시킨다.
	 */
	public boolean start(String serviceName)
	{
		return start(serviceName, false);
	}

	/**
	 * Service를 수행시킨다.
	 */
	public boolean start(String serviceName, boolean isStartUp)
	{
		try {
			// A name already in the pool is not started again, but still counts as success.
			if (pool.containsKey(serviceName)) {
				logger.info("Starting Engaged Service : " + serviceName);
				return true;
			}
			// For a name not in serviceMap, the failure that follows ends in the catch below, and
			// the method returns false.
			Object[] result = serviceMap.getFirstFieldIs(serviceName);
			Service service = (Service) result[1];
			StandAlone instance = (StandAlone) result[2];
			// Thread는 한번만 start 되므로 정지된 Service는 새 객체로 수행시킨다.
			if (instance.getState() != Thread.State.NEW) {
				// The new object goes only into the pool, so serviceMap keeps the first object and
				// each later start makes another copy.
				instance = (StandAlone) instance.getClass().newInstance();
			}
			
			// At kernel startup, a service without load-on-startup returns true but is neither
			// started nor pooled. The cast requires a StandAloneInfo.
			if (isStartUp) {
				instance.setService(service);
				instance.setName(serviceName);
				if (((StandAloneInfo)service).isLoadOnStartup()) {
					logger.info("Starting Service on Kernel Startup : " + service.getServiceName() + "(" + service.getExecutorName() + ")");
					instance.start();
				}
				else {
					return true;
				}
			}
			else {
				logger.info("Starting Service : " + service.getServiceName() + "(" + service.getExecutorName() + ")");
				instance.setService(service);
				instance.setName(serviceName);
				instance.start();
			}
			// The pool holds only instances whose start was called.
			pool.put(serviceName, instance);
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 서비스가 현재 동작 중인지 아닌지에 대한 여부를 반환.
	 * 
	 * @param               serviceName - Serviced to check <code>Service</code> Name. 
	 * 
	 * @return              boolean     - Return value. true if a <code>Service</code> worked.
	 *                                    false if a <code>Service</code> NOT worked.
	 */
	public boolean isAliveService (String serviceName)
	{
		if (pool.containsKey (serviceName)) {
			StandAlone current = (StandAlone)pool.get (serviceName);
			if (current.getStatus().equals (ServiceStatus.getStatus (ServiceStatus.RUNNING))) {
				logger.info (" StandAlone Service [" + serviceName + "] is Running.");
				return true;
			}
		}
		return false;
	}

	/**
	 * StandAlone Service를 정지시키다.
	 */
	public boolean stop(String serviceName)
	{
		if (pool.containsKey(serviceName)) {
			StandAlone current = (StandAlone) pool.get(serviceName);
			// Only a RUNNING service is stopped and removed. In any other state it stays in the
			// pool and the method returns false.
			if (current.getStatus().equals(ServiceStatus.getStatus(ServiceStatus.RUNNING))){
				try {
					// If shutdown throws, shutdownImmediately is skipped, but the service is still
					// removed from the pool.
					current.shutdown();
					current.shutdownImmediately();
				}
				catch (ServiceException e) {
					e.printStackTrace();
				}
				logger.info("StandAlone Service [" + serviceName + "] Shutdown.");
				pool.remove(serviceName);
				return true;
			}
		}
		return false;
	}

	/**
	 * 등록된 서비스를 모두 기동시킨다.
	 * 
	 * @return		boolean - Return value. Return true=success , false=fail.
	 * 
	 */
	public boolean startAll()
	{
		Iterator poolIter = serviceMap.getFirstValueIterator();
		String currentServiceName = "";

		while (poolIter.hasNext()) {
			currentServiceName = (String) poolIter.next();
			// The result is not used. The call only logs services that are already running.
			isAliveService(currentServiceName);
			start(currentServiceName, true);
		}
		// Returns true even when some services failed to start.
		return true;
	}

	/**
	 * 등록된 서비스를 모두 정지 시킨다.
	 * 	
	 * @return              boolean - Return value. Return true=success , false=fail.
	 * 
	 */
	public boolean stopAll()
	{
		// The iteration runs over a copy because stop removes entries from pool. Removing them
		// while iterating pool itself would throw a ConcurrentModificationException.
		Iterator poolIter = new Hashtable(pool).keySet().iterator();
		String currentServiceName = "";

		while (poolIter.hasNext()) {
			currentServiceName = (String) poolIter.next();
			stop(currentServiceName);
		}
		return true;
	}

	/**
	 * Class Loading을 새롭게 갱신한다.
	 * 
	 * @param               parentClassLoader  - Parent <code>ClassLoader</code>.
	 */
	public void setClassLoader(ClassLoader parentClassLoader)
	{
		pluginClasses = parentClassLoader;
	}

	/**
	 * Service List를 서비스매니저로 부터 가져와서 Engage시킨다.
	 */
	public void loadServices()
	{
		// Only services of the DAEMON type are engaged here.
		Iterator demonInfoIter = (Resources.getInstance().getServiceFactory().getServiceIterator(ServiceType.getServiceType(ServiceType.DAEMON)));
		while (demonInfoIter.hasNext()) {
			StandAloneInfo currentService = (StandAloneInfo) demonInfoIter.next();
			engage(currentService);
		}
	}

	/**
	 * 현재 서비스를 수행 하고 있는 <code>ServicePool</code>의 반복자를 얻어온다.
	 * 
	 * @return              Iterator - Iterator로 반환되는 <code>ServicePool</code>의 객체.
	 */
	public Iterator getEngagedServiceIterator()
	{
		// This iterates the live pool, so a start or stop on another thread during iteration can
		// throw a ConcurrentModificationException.
		return pool.values().iterator();
	}
	
	/**
	 * 기동중인 서비스의 객체를 반환한다.
	 * 
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름. 
	 * 
	 * @return
	 * 		StandAlone : <code>Service</code>가 반환된다. 만약 null이라면 서비스가 구동중이 아님을 의미한다.
	 */
	public StandAlone getEngagedService (String serviceName)
	{
		if (pool.containsKey (serviceName)) {
			StandAlone current = (StandAlone)pool.get (serviceName);
			// A pooled service that is not RUNNING also yields null.
			if (current.getStatus().equals (ServiceStatus.getStatus (ServiceStatus.RUNNING))) {
				return current;
			}
		}
		return null;
	}
}
