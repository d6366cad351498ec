package com.zero.zeta.common.data;

/**
 * <p>Sid Receiver 시스템내부에서 발생되는 이벤트 데이터를 DataInfo로 처리한다.</p>
 * 
 */

public class EventInfo extends DataInfo
{

	/**
	 * Constructor
	 */	
	public EventInfo()
	{	
		//Field 기준으로 Duplication 제거
		super.duplicate(DUPLICATE_IGNORE);
	}

	/**
	 * Event Table의 Event ID를 설정한다.
	 * 
	 * @param eventID Event Table ID
	 */
	public void setEventId(long eventID)
	{
		set("EVENT_ID", eventID);
	}

	/**
	 * Event Name를 설정한다.
	 * 
	 * @param eventName Event Name
	 */	
	public void setEventName(String eventName)
	{
		set("EVENT_NAME", eventName);
	}
	
	/**
	 * Event Type를 설정한다.
	 * 
	 * @param eventType
	 */
	public void setEventType(int eventType)
	{
		set("EVENT_TYPE", eventType);
	}

	/**
	 * Event 생성 시간을 설정한다.
	 * 
	 * @param initTime 생성시간 
	 */	
	public void setInitTime(String initTime)
	{
		set("INIT_TIME", initTime);
	}
	
	/**
	 * Event Rule 대입 시작 시간을 설정한다.
	 * 
	 * @param startTime 시작시간 
	 */		
	public void setStartTime(String startTime)
	{
		set("START_TIME", startTime);
	}
	
	/**
	 * Event Rule 대입 종료 시간을 설정한다.
	 * 
	 * @param endTime 종료시간 
	 */		
	public void setEndTime(String endTime)
	{
		set("END_TIME", endTime);
	}
	
	/**
	 * Event Status를 설정한다.
	 * 
	 * @param status 상태정보 
	 */		
	public void setStatus(String status)
	{
		set("STATUS", status);
	}
	
	/**
	 * Event Generator를 설정한다.
	 * 
	 * @param generator 생성기 이름
	 */		
	public void setGenerator(String generator){
		set("GENERATOR", generator);
	}
	

	/**
	 * Event Parameter를 설정한다.
	 * 
	 * @param parameter 이벤트 입력시 사용자가 선언한 파라메터
	 */		
	public void setParameter(String parameter)
	{
		set("PARAMETER", parameter);
	}		
	
	/**
	 * Event Table의 Event ID를 가져온다.
	 * @return long
	 */
	public long getEventId()
	{
		// Names are stored lower-cased, so "EVENT_ID" matches. DUPLICATE_IGNORE means calling a
		// setter again replaces the earlier value. setEventId stores a Long, so this casts without
		// parsing.
		return getLong("EVENT_ID");
	}
	
	/**
	 * Event Type를 가져온다.
	 * 
	 * @return int
	 */
	public int getEventType()
	{
		// setEventType stores an Integer, so getInt casts directly. A value stored some other way
		// is parsed from its text.
		return getInt("EVENT_TYPE");
	}	
	
	/**
	 *  Event Name를 가져온다.
	 * @return String
	 */
	public String getEventName()
	{
		// An unset field throws DataException from get; only a stored null returns "".
		return getString("EVENT_NAME");
	}
	
	/**
	 * Event 생성 시간을 가져온다.
	 * 
	 * @return String
	 */	
	public String getInitTime()
	{
		return getString("INIT_TIME");
	}

	/**
	 * Event Rule 대입 시작 시간을 가져온다.
	 * 
	 * @return String
	 */		
	public String getStartTime()
	{
		return getString("START_TIME");
	}
	
	/**
	 * Event Rule 대입 종료 시간을 가져온다.
	 * 
	 * @return String
	 */		
	public String getEndTime()
	{
		return getString("END_TIME");
	}
	
	/**
	 * Event Status를 가져온다.
	 * 
	 * @return String
	 */		
	public String getStatus()
	{
		return getString("STATUS");
	}
	
	/**
	 * Event생성기 이름
	 * 
	 * @return String
	 */		
	public String getGenerator(){
		return getString("GENERATOR");
	}
	
	/**
	 * Event Parameter를 가져온다.
	 * 
	 * @return String
	 */		
	public String getParameter()
	{
		return this.getString("PARAMETER");
	}	
}
