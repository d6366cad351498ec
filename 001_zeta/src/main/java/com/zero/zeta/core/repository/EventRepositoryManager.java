/*
 * Keeps the event table in the repository database through one shared instance that owns one
 * connection, and creates the table on first use if a probe query fails. Event rows move through
 * integer status codes. setEvent inserts a row as standby (-1), and getEventForExecute or getEvent
 * claims it as ready (0) with a start time. eventRunning marks it running (1), and eventError or
 * eventComplete closes it with an end time as error (2) or complete (3). Listing and purge methods
 * read or delete rows by status. Each SQLException is caught and printed, so callers get default
 * results instead of exceptions.
 */
package com.zero.zeta.core.repository;

import com.zero.zeta.common.data.EventInfo;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.config.EngineProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventRepositoryManager 
{
	/**
	 * Status codes stored in the int status column; the updates and filters below use these
	 * values.
	 */
	public static final int EVENT_STANDBY = -1;
	public static final int EVENT_READY = 0;
	public static final int EVENT_RUNNING = 1;
	public static final int EVENT_ERROR = 2;
	public static final int EVENT_COMPLETE = 3;
	private static EventRepositoryManager instance = null;
	/**
	 * Shared by every method of the single instance; the synchronized methods take turns on it.
	 */
	private Connection conn = null;

	private EventRepositoryManager()
	{
		init();
	}
	/**
	 * The first call builds the instance, and its constructor runs init, so the event table exists
	 * before other methods run.
	 */
	public static EventRepositoryManager getInstance()
	{
		if (instance==null)
		{            
			synchronized (EventRepositoryManager.class) 
			{
				instance = new EventRepositoryManager();
			} 
		}
		return instance; 
	}
	/**
	 * Opens the connection only when it is absent or closed, so calling init again after close
	 * reconnects. Any failure of the count(*) probe is taken to mean the table is missing, which
	 * leads to a fresh connection and a CREATE TABLE.
	 */
	public void init() 
	{
		EngineProperties engineProp = EngineProperties.getInstance();
		HashMap repositoryProperties = engineProp.getRepositoryInfomation();
		try 
		{
			if(conn==null || conn.isClosed())
			{
				conn = Connector.getConnection(repositoryProperties.get("USER").toString(), repositoryProperties.get("PASSWORD").toString(), repositoryProperties.get("SID").toString());
			}
			String query = "select count(*) from event";
			String createQuery = "CREATE TABLE event( " + 
					" eventID varchar(20) not null, " + 
					"  eventType varchar(1) not null, " + 
					" eventName varchar(200) not null, " + 
					"  initTime varchar(14) not null, " + 
					" startTime varchar(14), " + 
					"  endTime varchar(14), " + 
					"  status int, " + 
					"  generator varchar(200), " + 
					" parameter varchar(4000) " + 
					" )";		

			Statement stmt = conn.createStatement();
			try
			{
				stmt.execute(query);
			}
			catch(Exception e)
			{
				// the table does not exist yet, so create it
				conn = Connector.getConnection(repositoryProperties.get("USER").toString(), repositoryProperties.get("PASSWORD").toString(), repositoryProperties.get("SID").toString());
				stmt.close();
				stmt = conn.createStatement();
				stmt.execute(createQuery);
				System.out.println(" Create New Event Repository.");
			}
			finally
			{
				stmt.close();
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Marks every row whose initTime equals the newest initTime in the whole table as ready with
	 * the current time as start, whatever its status. Two rows inserted in the same second are
	 * both updated.
	 */
	public synchronized void getEvent()
	{
		try 
		{
			String query = "update event set startTime = ? , status= ? where initTime = (select max(initTime) from event)";
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setString(1, Util.getDate("yyyyMMddHHmmss"));
			pstmt.setInt(2, EVENT_READY);
			pstmt.execute();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Counts running events whose parameter contains serviceID anywhere, so the match is on a
	 * substring: serviceID A1 also matches a parameter holding A12. Returns false when the query
	 * fails.
	 */
	public synchronized boolean isRunningService(String serviceID) 
	{
		int count = 0;
		try 
		{
			String query = "select count(*) from event where parameter like ? and status = " + EVENT_RUNNING;
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setString(1, "%"+serviceID+"%");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				count = rs.getInt(1);
			}
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return count>0?true:false;
	}
	
	public synchronized void eventRunning(long eventID)
	{
		try
		{
			String query = "update event set status= ? where eventid = ?";
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setInt(1, EVENT_RUNNING);
			pstmt.setLong(2, eventID);
			pstmt.execute();
			pstmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Stamps the end time and sets EVENT_COMPLETE; eventError does the same with EVENT_ERROR.
	 */
	public synchronized void  eventComplete(long eventID)
	{
		try
		{
			String query = "update event set endTime = ? , status= ? where eventid = ?";
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setString(1, Util.getDate("yyyyMMddHHmmss"));
			pstmt.setInt(2, EVENT_COMPLETE);
			pstmt.setLong(3, eventID);
			pstmt.execute();
			pstmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public synchronized void  eventError(long eventID)
	{
		try
		{
			String query = "update event set endTime = ? , status= ? where eventid = ?";
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.setString(1, Util.getDate("yyyyMMddHHmmss"));
			pstmt.setInt(2, EVENT_ERROR);
			pstmt.setLong(3, eventID);
			pstmt.execute();
			pstmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Picks the row with the newest initTime among rows in the given status, then marks that row
	 * ready with the current start time. For example, standby rows inserted at T1 and T2 yield the
	 * T2 row. The outer status filter keeps out a row in another status that shares that initTime.
	 * Returns null when no row matches; on SQLException it returns the object built so far.
	 */
	public synchronized EventInfo getEventForExecute(int STATUS)
	{
		EventInfo event = new EventInfo();
		try 
		{
			String query = "select * from event where initTime = (select max(initTime) from event where status = "+STATUS+") and status = "+STATUS;
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next())
			{
				event.setEventId(rs.getLong("eventID"));
				event.setEventName(rs.getString("eventName"));
				event.setEventType(rs.getInt("eventType"));
				event.setInitTime(rs.getString("initTime"));
				event.setStartTime(rs.getString("startTime"));
				event.setEndTime(rs.getString("endTime"));
				event.setStatus(rs.getString("status"));
				event.setGenerator(rs.getString("generator"));
				event.setParameter(rs.getString("parameter"));
				// The update is prepared while the select's result set is still open, because the
				// row id is read from it just below.
				query = "update event set STARTTIME = ? , STATUS = ? where eventid = ?";
				pstmt = this.conn.prepareStatement(query);
				pstmt.setString(1, Util.getDate("yyyyMMddHHmmss"));
				pstmt.setInt(2, EVENT_READY);
				pstmt.setLong(3, rs.getLong("EVENTID"));
				pstmt.execute();
			}
			else
			{
				event = null;
			}
			rs.getStatement().close(); // the select statement, which pstmt no longer holds once the event is found
			rs.close();
			pstmt.close();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return event;
	}

	/**
	 * Inserts by column position, so the nine values must follow the CREATE TABLE order in init.
	 * initTime is set to now, the start and end times are empty, and status is standby. Returns
	 * the event's own id, or 0 if the insert fails.
	 */
	public synchronized long setEvent(EventInfo event) 
	{
		long result = 0;
		try 
		{
			StringBuffer query = new StringBuffer();
			query.append("insert into event values(");
			query.append("?,?,?,?,?,?,?,?,?)");
			PreparedStatement pstmt = conn.prepareStatement(query.toString());
			pstmt.setLong(1, event.getEventId());
			pstmt.setInt(2, event.getEventType());
			pstmt.setString(3, event.getEventName());
			// Fixed-width yyyyMMddHHmmss strings sort in time order, which the max(initTime)
			// lookups rely on.
			pstmt.setString(4, Util.getDate("yyyyMMddHHmmss"));
			pstmt.setString(5, "");
			pstmt.setString(6, "");
			pstmt.setInt(7, EVENT_STANDBY);
			pstmt.setString(8, event.getGenerator());
			pstmt.setString(9, event.getParameter());
			pstmt.execute();
			pstmt.close();
			result = event.getEventId();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns every completed event, or an empty list when there are none or the query fails.
	 */
	public List getAllExecutedEvent()
	{
		ArrayList result = new ArrayList();
		try 
		{
			String query = "select * from event where status = "+EVENT_COMPLETE;
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				EventInfo event = new EventInfo();
				event.setEventId(rs.getLong("eventID"));
				event.setEventName(rs.getString("eventName"));
				event.setEventType(rs.getInt("eventType"));
				event.setInitTime(rs.getString("initTime"));
				event.setStartTime(rs.getString("startTime"));
				event.setEndTime(rs.getString("endTime"));
				event.setStatus(rs.getString("status"));
				event.setGenerator(rs.getString("generator"));
				event.setParameter(rs.getString("parameter"));
				result.add(event);
			}
			rs.close();
			pstmt.close();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return result;
	}	
	public List getAllErrorEvent()
	{
		ArrayList result = new ArrayList();
		try 
		{
			String query = "select * from event where status = "+EVENT_ERROR;
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				EventInfo event = new EventInfo();
				event.setEventId(rs.getLong("eventID"));
				event.setEventName(rs.getString("eventName"));
				event.setEventType(rs.getInt("eventType"));
				event.setInitTime(rs.getString("initTime"));
				event.setStartTime(rs.getString("startTime"));
				event.setEndTime(rs.getString("endTime"));
				event.setStatus(rs.getString("status"));
				event.setGenerator(rs.getString("generator"));
				event.setParameter(rs.getString("parameter"));
				result.add(event);
			}
			rs.close();
			pstmt.close();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return result;
	}		
	/**
	 * Deletes all completed rows and keeps error rows.
	 */
	public void removeAllExecutedEvent()
	{
		try 
		{
			String query = "delete from event where status = "+EVENT_COMPLETE;
			PreparedStatement pstmt = conn.prepareStatement(query);
			pstmt.execute();
			pstmt.close();
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}	
	
	
	
	/**
	 * Closes the shared connection; the instance stays, and only init reopens it.
	 */
	public void close() throws SQLException
	{
		conn.close();
	}
}
