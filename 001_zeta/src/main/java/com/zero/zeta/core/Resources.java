package com.zero.zeta.core;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.filter.ExtFileFilter;
import com.zero.zeta.common.message.MessageMap;
import com.zero.zeta.common.util.Directory;
import org.apache.catalina.startup.ClassLoaderFactory;
import com.zero.zeta.common.util.log.LogConfig;
import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.config.EngineProperties;
import com.zero.zeta.config.Log4jConfig;
import com.zero.zeta.core.repository.Connector;
import com.zero.zeta.core.repository.DBNetworkServer;
import com.zero.zeta.core.repository.EventRepositoryManager;
import com.zero.zeta.core.repository.PlugInRepositoryManager;
import com.zero.zeta.services.ServiceFactory;
import com.zero.zeta.services.ServiceFactoryImpl;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * ENGINE 운영에 필요한 각종 Resource들을 관리하는 Manager 객체다.
 */
public class Resources
{
	/**
	 * <code>Resources</code>의 객체.
	 */
	private static final Resources instance = new Resources ();

	/**
	 * DB Connection을 제공하는 Server 객체.
	 */
	private DBNetworkServer dbNetworkServer = null;

	/**
	 * 플러그인 되는 각각의 서비스들에 대한 클래스 로더.
	 */
	private ClassLoader pluginClasses = null;

	/**
	 * PlugIn리스트들을 읽어오기 위한 객체.
	 */
	private PlugInRepositoryManager prm = null;

	/**
	 * Engine의 Executor들을 격납하는 동일한 ThreadGrouping
	 */
	private final ThreadGroup executorGroup = new ThreadGroup ("EXECUTOR_POOL");

	/**
	 * Service별로 발생하는 에러 리포팅을 위한 Error 로그 정보를 격납한다.
	 */
	private final Map monitoringTargetList = new HashMap ();

	/**
	 * Repository 접속 정보를 담은 HashMap.
	 */
	private HashMap engineDescription = null;

	/**
	 * Error 로그를 남기는 Logger의 객체.
	 */
	private Logger errorLogger = null;

	/**
	 * ArrayList의 객체.
	 */
	private List generatorList = null;

	/**
	 * Map의 객체.
	 */
	private Map standaloneMap = null;

	/**
	 * Map의 객체.
	 */
	private Map executorMap = null;

	/**
	 * ServiceMap의 객체.
	 */
	private ServiceFactory serviceMap = null;

	/**
	 * MessageMap의 객체.
	 */
	private MessageMap messageMap = null;

	/**
	 * Repository 접속 정보(USER, PASSWORD, SID, PORT)를 담고 있는 Properties를 읽어 반환.
	 * 
	 * @return
	 * 		HashMap : Repository 접속 정보 Properties. 
	 */
	public HashMap getEngineDescription ()
	{
		// Repository 접속 정보 Properties를 가져온다.
		engineDescription = EngineProperties.getInstance ().getRepositoryInfomation ();
		return engineDescription;
	}

	/**
	 * ZETA의 Service들을 한곳에 그룹핑하고자 하는 ThreadGroup의 객체.
	 * 
	 * @return
	 * 		ThreadGroup : ZETA의 Executor들을 한곳에 그룹핑하기 위한 ThreadGroup
	 */
	public ThreadGroup getExecutorGroup ()
	{
		return executorGroup;
	}

	/**
	 * Executor들을 Plugin 로딩에 따라서 Mapping시켜놓은 Map을 반환.
	 * 
	 * @return
	 * 		Map : Plugin 로딩에 따라서 Mapping된 Map
	 */
	public Map getExecutorMap ()
	{
		return this.executorMap;
	}

	/**
	 * Generator들을 Plugin 로딩에 따라서 Mapping시켜놓은 List를 반환.
	 * 
	 * @return
	 * 		List : Plugin 로딩에 따라서 Mapping된 List
	 */
	public List getGeneratorList ()
	{
		return this.generatorList;
	}

	/**
	 * StandAlone을 Plugin 로딩에 따라서 Mapping시켜놓은 Map을 반환.
	 * 
	 * @return
	 * 		Map : Plugin 로딩에 따라서 Mapping된 Map
	 */
	public Map getStandAloneMap ()
	{
		return this.standaloneMap;
	}

	/**
	 * ZETA로 등록된 Service중 Error 로그 정보를 발신하고자 하는 Service들의 List.
	 * 
	 * @return
	 * 		Map : Service중 Error 로그 정보를 발신하고자 하는 Service들의 List
	 */
	public Map getMonitoringTargetList ()
	{
		return this.monitoringTargetList;
	}

	/**
	 * Error 로그를 남기는 Logger를 반환.
	 * 
	 * @return
	 * 		Logger : Error 로그를 남기는 Logger
	 */
	public Logger getErrorLogger ()
	{
		return this.errorLogger;
	}

	/**
	 * ZETA에 플러그인 된 서비스들에 대한 클래스 로더 정보를 반환한다.
	 * 
	 * @return
	 * 		ClassLoader : Plugin File들에 대한 Class Loading 정보
	 */
	public ClassLoader getPluginClasses ()
	{
		return this.pluginClasses;
	}

	/**
	 * <code>ServiceFactory</code> 객체를 얻어온다.
	 * 
	 * @return
	 * 		ServiceFactory : 등록된 Service 객체들의 List를 관리하는 객체.
	 */
	public ServiceFactory getServiceFactory ()
	{
		// serviceMap is null until loadServiceMap runs. Until then this returns the shared factory
		// without loading its services.
		if (this.serviceMap != null) {
			return this.serviceMap;
		}
		return ServiceFactoryImpl.getInstance ();
	}

	/**
	 * <code>MessageMap</code> 객체를 얻어온다.
	 * 
	 * @return MessageMap : Engine의 RelationMessage들을 관리하는 Map.
	 */
	public MessageMap getMessageMap ()
	{
		// messageMap is null until loadMessageMap runs. Until then this returns the shared map
		// without loading its message set.
		if (this.messageMap != null) {
			return this.messageMap;
		}
		return MessageMap.getInstance ();
	}

	/**
	 * Resource Manager로 Resource의 Lookup을 담당하는 객체.
	 * 
	 * @return
	 * 		Resources : Resource가 격납된 <code>Resources</code>의 객체.
	 */
	public static Resources getInstance ()
	{
		// The instance is created when the class initializes, so every call returns the same
		// object.
		synchronized (Resources.class) {
			return Resources.instance;
		}
	}

	/**
	 * 생성자다.
	 *
	 */
	private Resources ()
	{
	}

	/**
	 * ServiceMap Loading
	 */
	public void loadServiceMap ()
	{
		serviceMap = ServiceFactoryImpl.getInstance ();
		serviceMap.loadServices ();
	}

	/**
	 * MessageMap Loading
	 */
	public void loadMessageMap ()
	{
		messageMap = MessageMap.getInstance ();
		messageMap.loadMessageSet ();
	}

	/**
	 * Plugin List, Plugin Hashtable Loading
	 */
	public void loadPlugIn ()
	{
		// 설치 Plugin List
		prm = PlugInRepositoryManager.getInstance ();
		// pluginLoad clears and refills the plug-in manager, so the lists below must be read after
		// it.
		pluginLoad ();

		// 엔진에 등록된 Generator, Executor, StandAlone Plugin들에 대한 정보를 가져온다.(Mapping)
		generatorList = prm.getGeneratorPlugInList ();
		executorMap = prm.getExecutorPlugInHash ();
		standaloneMap = prm.getStandAlonePlugInHash ();
	}

	/**
	 * log4j를 로딩한다.
	 */
	public void loadLog4j ()
	{
		try {
			Log4jConfig.setProperties ();
			System.out.println ("      Log4J Status : OK ");
		}
		catch (Exception e) {
			System.out.println ("      Log4J Status : ERROR ");
		}
	}

	/**
	 * Error logger를 로딩한다.
	 */
	public void loadErrorLogger (String path)
	{
		// Error Logger Loading
		LogConfig logConfig = new LogConfig ();
		logConfig.setLocation (path);
		logConfig.setLogPeriod ("DAY");
		logConfig.setLogDateFormat ("yyyy-MM-dd HH:mm:ss");
		logConfig.setLogFileLevel ("2");
		logConfig.setLogConsoleLevel ("4");
		errorLogger = new Logger (logConfig);
		errorLogger.log ("[SYSTEM]", LogWriter.MESSAGE, "Resource Loaded.");
	}

	/**
	 * 설정된 Error 로그 파일 경로로 Error logger를 로딩한다.
	 */
	public void loadErrorLogger ()
	{
		// The path comes from EngineProperties, and it is passed unchanged to the overload that
		// takes a path.
		loadErrorLogger (EngineProperties.getInstance ().getErrorLogFilePath ());
	}

	/**
	 * Properties를 이용하여 Repository 서버를 로딩한다.
	 */
	public void loadRepository ()
	{
		// Repository Server Loading
		try {
			// engineDescription must already be set by getEngineDescription. Otherwise, or if
			// USER, PASSWORD or SID is missing, this throws a NullPointerException, which the
			// catch below does not handle.
			Connector.getConnectionWithCreateDatabase (engineDescription.get ("USER").toString (), engineDescription.get ("PASSWORD")
					.toString (), engineDescription.get ("SID").toString ());
			// The results of these two calls are not kept. An SQLException from any of the three
			// calls ends the process with status 0. Engine has not yet registered its shutdown
			// hook at this point, so no engine shutdown runs.
			PlugInRepositoryManager.getInstance ().getPlugInList ();
			EventRepositoryManager.getInstance ().getAllExecutedEvent ();
			System.out.println ("      Repository Status : OK ");
		}
		catch (SQLException e) {
			System.out.println ("      Repository Status : ERROR ");
			System.exit (0);
		}

		// Repository Server Network Mode Loading
		int port = 9711;
		try {
			port = Integer.parseInt (engineDescription.get ("PORT").toString ());
		}
		catch (NumberFormatException e) {
			System.out.println (" Repository Port Not Exist -> DEFAULT : " + port + " Engaged");
		}
		// Repository Network Server 가동
		if (port != -1) {
			dbNetworkServer = new DBNetworkServer (port);
			dbNetworkServer.start ();
		}
	}

	/**
	 * PlugIn File들을 로딩한다.
	 */
	private void pluginLoad ()
	{
		try {
			// Only the plug-in directory itself is listed. It is handed to the factory as a packed
			// directory, so the jars inside it go on the class path.
			List plugins = new ArrayList ();

			String pluginLibPath = Directory.PLUGIN_DIRECTORY;
			File pluginLib = new File (pluginLibPath);
			mountPlugin (pluginLib);
			plugins.add (pluginLib);

			// 플으그인 된 파일들의 클래스패스 로딩
			pluginClasses =
				ClassLoaderFactory.createClassLoader (null, (File[])plugins.toArray (new File[0]), Thread.currentThread ().getContextClassLoader ());
			// Threads created later from this thread inherit this context class loader, so they
			// can see the plug-in classes.
			Thread.currentThread ().setContextClassLoader (pluginClasses);

			System.out.println ("      PlugIn Status : OK ");
		}
		catch (Exception e) {
			// If loading fails, pluginClasses keeps its previous value, which is null on first
			// load. Startup continues anyway.
			System.out.println ("      PlugIn Status : ERROR " + e.toString ());
		}
	}

	/**
	 * 입력 받은 디렉토리의 jar 파일들의 Manifest 정보를 읽어 <code>PlugInRepositoryManager</code>에서 관리될수 있도록 한다.
	 * 
	 * @param file
	 * 		File : Plugin jar 파일들이 있는 디렉토리
	 */
	private void mountPlugin (File file)
	{
		JarFile targetJar;
		Manifest mf;
		Attributes attrs;
		DataInfo pluginInfo;

		// The list is cleared first, so remounting drops jars that have since been removed from
		// the directory.
		prm.clearPlugIn (); // 기설치된 PlugIn 정보를 초기화 시킴
		// If the path is not a directory, nothing is registered. The path is still handed to the
		// class loader.
		if (file.isDirectory ()) {
			File[] files = file.listFiles (new ExtFileFilter (".jar"));

			for (int i = 0; i < files.length; i++) {
				try {
					targetJar = new JarFile (files[i]);
					mf = targetJar.getManifest ();
					attrs = mf.getMainAttributes ();
					pluginInfo = new DataInfo ();
					// The ID is the name and version joined by a dash: "Foo" and "1.0" give
					// "Foo-1.0". A missing attribute shows up as "null" in the ID.
					pluginInfo.set ("plugInID", attrs.getValue ("Application-Name") + "-" + attrs.getValue ("Application-Version"));
					pluginInfo.set ("plugInName", attrs.getValue ("Application-Name"));
					pluginInfo.set ("version", attrs.getValue ("Application-Version"));
					pluginInfo.set ("mainClass", attrs.getValue ("Main-Class"));
					pluginInfo.set ("plugInType", attrs.getValue ("Application-Type"));
					prm.setPlugIn (pluginInfo);
				}
				catch (IOException e) {
					e.printStackTrace ();
				}
			}
		}
	}

	/**
	 * ZETA의 REPOSITORY DB에 접속시켜줄 수 있는 Server 객체.
	 * 
	 * @return
	 * 		DBNetworkServer : ZETA의 REPOSITORY DB에 접속시켜줄 수 있는 Server 객체.
	 */
	public DBNetworkServer getDbNetworkServer ()
	{
		return this.dbNetworkServer;
	}
}
