package com.zero.zeta.core.control;

import com.zero.zeta.services.information.Service;

import java.util.Iterator;

/**
 * ZETA의 서비스를 제어하는 인터페이스다.
 */
public interface Controller
{
	/**
	 * ZETA에 등록되어있는 <code>Service</code>를 현재의 <code>ServicePool</code>에 등록시킨다.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean engage (Service service);

	/**
	 * 등록되어 있는 <code>Service</code>를 등록해지 시킨다.
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름. 
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean disengage (String serviceName);

	/**
	 * 해당 <code>Service</code>를 기동시킨다.
	 * 
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean start (String serviceName);

	/**
	 * 해당 <code>Service</code>를 기동시킨다.
	 * 
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름.
	 * @param isStartUp
	 * 		boolean : 
	 * 		시작을 StartUp에서 시키는지에 대한 여부.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean start (String serviceName, boolean isStartUp);

	/**
	 * 해당 <code>Service</code>를 정지시킨다.
	 * 
	 * @param serviceName
	 * 		String : 
	 * <code>Service</code>의 이름.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean stop (String serviceName);

	/**
	 * 등록된 Service를 전부 기동시킨다.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean startAll ();

	/**
	 * 등록된 Service를 전부 정지시킨다.
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean stopAll ();

	/**
	 * 해당 서비스에 대하여 ClassLoader의 설정을 실시.
	 * 
	 * @param parentClassLoader
	 * 		ClassLoader : 
	 * 		<code>ClassLoader</code>.  
	 * 
	 */
	public void setClassLoader (ClassLoader parentClassLoader);

	/**
	 * Service List를 서비스매니저로 부터 가져와서 Engage시킨다.
	 */
	public void loadServices ();

	/**
	 * 서비스를 재개 시킨다.
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름. 
	 */
	public void resumeProcess (String serviceName);

	/**
	 * 서비스를 일시정지 시킨다.
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름. 
	 */
	public void pauseProcess (String serviceName);

	/**
	 * 서비스가 현재 동작 중인지 아닌지에 대한 여부를 반환.
	 * @param serviceName
	 * 		String : 
	 * 		<code>Service</code>의 이름. 
	 * 
	 * @return
	 * 		boolean : 작업 결과에 대한 boolean 값.
	 */
	public boolean isAliveService (String serviceName);

	/**
	 * 현재 서비스를 수행 하고 있는 <code>ServicePool</code>의 반복자를 얻어온다.
	 * 
	 * @return
	 * 		Iterator : Iterator로 반환되는 <code>ServicePool</code>의 객체.
	 */
	public Iterator getEngagedServiceIterator ();
}
