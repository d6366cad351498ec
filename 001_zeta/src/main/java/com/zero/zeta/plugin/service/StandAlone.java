package com.zero.zeta.plugin.service;

import com.zero.zeta.common.util.log.LogWriter;
import com.zero.zeta.core.Resources;
import com.zero.zeta.exception.service.ServiceException;
import com.zero.zeta.exception.service.ServiceFatalException;
import com.zero.zeta.exception.service.ServiceInitializeException;
import com.zero.zeta.exception.service.ServiceTaskException;
import com.zero.zeta.plugin.service.constant.ErrorPolicy;
import com.zero.zeta.plugin.service.constant.ServiceStatus;
import com.zero.zeta.plugin.service.constant.ServiceType;
import com.zero.zeta.services.information.Service;
import com.zero.zeta.services.information.StandAloneInfo;

import org.apache.log4j.Logger;

/**
 * 독립형 서비스의 수행 클래스이다<br>
 * 서비스의 정보에 따라 수행되는 클래스는 이 클래스를 상속받아서 구성된다.
 */
abstract public class StandAlone extends Thread {
	
	/**
	 * 서비스 구현체가 동작한 횟수
	 */
	protected long executeCount = 0;
	
	/**
	 * 로거
	 */
	private static Logger logger = Logger.getLogger(StandAlone.class);
	
	/**
	 * 구현 정보
	 */
	protected StandAloneInfo standAloneInfo = null;
	
	/**
	 * 서비스 구현체의 상태
	 */
	protected ServiceStatus status = ServiceStatus.getStatus(ServiceStatus.NONE);
	
	/**
	 * 서비스의 이름
	 */
	protected String serviceName = "";
	
	/**
	 * 에러 발생시 처리 방법
	 */
	protected ErrorPolicy errorPolicy = ErrorPolicy.getErrorPolicy(ErrorPolicy.NONE);
	
	/**
	 * 서비스의 종류
	 */
	protected ServiceType serviceType = ServiceType.getServiceType(ServiceType.NONE);
	
	/**
	 * 데이터를 처리 했을때의 쓰레드 대기 시간 ( ms )
	 */
	protected int processMinInterval = 1;
	
	/**
	 * 데이터를 처리 안했을때의 쓰레드 대기 시간 ( ms )
	 */
	protected int processMaxInterval = 1000;

	/**
	 * Read once after each process() call; run() resets it when it ends the loop.
	 */
	private boolean isStop = false;
		
	/**
	 * Initialize Custom Function. 초기화 과정에서 구현체에 따라 필요한 초기화를 구현한다. 
	 * 에러 처리로 ServiceInitializeException Throw.
	 * 
	 * @param standAloneInfo
	 * @throws ServiceException
	 */
	public abstract void initialize(StandAloneInfo standAloneInfo) throws ServiceException;
	
	/**
	 * Data Process Function. 실제 데이터 처리를 구현한다. 에러 처리 정책에 따라 구현하기.<br>
	 *
	 * @throws ServiceException
	 */
	public abstract void process() throws ServiceException, InterruptedException;
	
	/**
	 * Release Custom Function. 해제과정에서 구현체에 따라 필요한 해제작업을 수행한다.<br>  
	 *
	 * @throws ServiceException
	 */
	public abstract void release() throws ServiceException;
	
	/**
	 * Shutdown Function. 서비스가 종료될때 호출한다. 다른 서비스나 환경에 영향을 미치지 않고 종료할 수 있도록 구현한다.
	 * @throws ServiceException
	 */
	public abstract void shutdown() throws ServiceException;
	/**
	 * ServiceInfo 설정
	 * 
	 * @param info 독립형으로 구현한 서비스의 정보
	 */
	public void setService(Service info) {
		// The cast throws ClassCastException unless info is a StandAloneInfo, and it runs before
		// the other fields are copied.
		this.standAloneInfo = (StandAloneInfo)info;
		this.serviceName = info.getServiceName();
		this.errorPolicy = info.getErrorPolicy();
		this.serviceType = info.getServiceType();
	}
	
	/**
	 * 서비스의 동작 횟수를 증가시킨다.
	 */
	public synchronized void increaseExecuteCount() {
		// Synchronized so that increments from several threads are not lost.
		executeCount++;
	}
	
	/**
	 * 서비스의 동작 횟수를 감소시킨다.
	 */
	public synchronized void decreaseExecuteCount() {
		executeCount--;
	}
	
	/**
	 * 서비스 구현체의 대기 상태로 전환
	 * @throws InterruptedException
	 */
	public synchronized void proposeWait() throws InterruptedException {
		// wait() needs this object's monitor, which synchronized provides; without it the call
		// throws IllegalMonitorStateException.
		this.wait();
	}
	
	/**
	 * 서비스 구현체를 1개 시작
	 */
	public synchronized void proposeNotify() {
		// Wakes at most one thread blocked in proposeWait() on this same instance.
		this.notify();
	}
	
	/**
	 * 모든 서비스 구현체를 시작
	 */
	public synchronized void proposeNotifyAll() {
		this.notifyAll();
	}

	/**
	 * 즉시 종료
	 */
	public void shutdownImmediately(){
		// An interrupt during sleep or process() reaches the InterruptedException handler, so
		// release() still runs.
		this.interrupt();
	}


	/**
	 * 서비스 수행
	 */
	@Override
	public void run() {
		try {
			// Without info, initialize and process are skipped, but the finally block still calls
			// release() and sets ENGAGED.
			if( standAloneInfo != null ){
				initialize(standAloneInfo);
				status = ServiceStatus.getStatus(ServiceStatus.STANDBY);
				
				/**
				 * 데이터 처리 여부를 저장.
				 */
				boolean hasProccesedData = false;
				
				/** 데몬서비스면 while , 한번수행 서비스면 루프 종료*/
				do {	
					try{	
						// Reset on every pass, so the sleep below depends only on this pass.
						hasProccesedData = false;
						status = ServiceStatus.getStatus(ServiceStatus.RUNNING);	
						process();
						// Set only when process() returns normally. A tolerated task error backs
						// off 1000 ms instead of 1 ms.
						hasProccesedData = true;
					}catch ( ServiceTaskException se ){
						// Only CONTINUE keeps looping. STOP and NONE, including unknown policy
						// codes, end the loop.
						if ( !errorPolicy.equals(ErrorPolicy.getErrorPolicy(ErrorPolicy.CONTINUE)) ){
							log(" Service ["+this.getName()+"] ServiceTaskException. -> Error Stop");
							debug(" Service ["+this.getName()+"] ServiceTaskException. -> Error Stop",se);		
							break;
						}else{
							log(" Service ["+this.getName()+"] ServiceTaskException. -> Error Continue");
							debug(" Service ["+this.getName()+"] ServiceTaskException. -> Error Continue",se);							
						}	
					}catch (ServiceFatalException e){
						// Rethrown so a fatal error leaves the loop through the outer Fatal Error
						// handler and is not handled as a generic ServiceException.
						throw e;
					}catch (ServiceException se){
						Resources.getInstance().getErrorLogger().log(this.getName(), LogWriter.ERROR, "Service Error", se);
						break;
					}

					/*
					 * 루프 종료
					 */
					if ( isStop ) {
						// Checked before sleeping, so a stop ends the loop with no extra interval.
						// The do-while runs every type once, and only DAEMON repeats. A one-shot
						// service still sleeps once before release.
						isStop = false;
						break;
					}
					
					/**
					 * 데이터 처리 여부에 따라 Sleep 시간 설정
					 */
					if ( hasProccesedData ){		
						Thread.sleep(processMinInterval);
					}else{
						Thread.sleep(processMaxInterval);
					}
					
				/**
				 * 루프 종료 조건
				 */
				} while( serviceType.equals(ServiceType.getServiceType(ServiceType.DAEMON)) );
			}else{
				logger.info(" Service Not Exist.");
			}
		} catch(InterruptedException ie){
			// The interrupt counts as a normal stop and is logged only.
			log(" Service Interrupted ");
		} catch(ServiceInitializeException se ){
			log(" Service ["+this.getName()+"] Initialize Error. Cause, "+se.toString());
			debug(" Service ["+this.getName()+"] Initialize Error.", se);
			Resources.getInstance().getErrorLogger().log(this.getName(), LogWriter.ERROR, "Initialize Error. ", se);
		} catch(ServiceFatalException se ){
			log(" Service ["+this.getName()+"] Fatal Error. Cause, "+se.toString());
			debug(" Service ["+this.getName()+"] Fatal Error.", se);
			Resources.getInstance().getErrorLogger().log(this.getName(), LogWriter.ERROR, "Fatal Error. ", se);
		} catch(ServiceException se ){
			log(" Service ["+this.getName()+"] Error. Cause, "+se.toString());
			debug(" Service ["+this.getName()+"] Error.", se);
			Resources.getInstance().getErrorLogger().log(this.getName(), LogWriter.ERROR, "Error. ", se);
		} finally{
			try {
				// Runs on every exit path, including a failed initialize. Its own errors are
				// printed and do not stop the status update.
				release();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			// Every exit path ends in ENGAGED, whatever caused it.
			status = ServiceStatus.getStatus(ServiceStatus.ENGAGED);
		}
		
	}

	/**
	 * @return standAloneInfo
	 */
	public StandAloneInfo getStandAloneInfo() {
		return standAloneInfo;
	}

	/**
	 * @param standAloneInfo 설정할 standAloneInfo
	 */
	public void setStandAloneInfo(StandAloneInfo standAloneInfo) {
		this.standAloneInfo = standAloneInfo;
	}

	/**
	 * @return status
	 */
	public ServiceStatus getStatus() {
		return status;
	}

	/**
	 * @return serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}
	
	/**
	 * 로그 출력
	 * @param log 로그
	 */
	public void log(String log){
		logger.info(" ["+serviceName+"] "+log);
	}

	/**
	 * 디버그 로그 출력
	 * @param log 로그
	 */
	public void debug(String log){
		logger.debug(" ["+serviceName+"] "+log);
	}
	
	/**
	 * 디버그 로그 출력
	 * @param log 로그
	 */
	public void debug(String log, Exception e){
		logger.debug(" ["+serviceName+"] "+log,e);
	}

	
}
