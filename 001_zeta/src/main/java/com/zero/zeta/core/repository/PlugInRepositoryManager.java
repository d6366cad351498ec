/*
 * Keeps the plug-in registry table in the repository database through one shared instance and one
 * connection. init opens the connection and creates pluginRepository if a probe query fails. Each
 * read method calls init again when the connection is missing or closed, then turns every row into
 * a DataInfo keyed by the six column names. Reads return all plug-ins, or filter them by
 * plugInType into a list or into a map keyed by plug-in name. clearPlugIn and setPlugIn rewrite
 * the rows. SQLExceptions are printed, and the caller gets whatever was collected.
 */
package com.zero.zeta.core.repository;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.config.EngineProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class PlugInRepositoryManager 
{
	private static PlugInRepositoryManager instance = null;
	/**
	 * Shared by every method; the synchronized ones take turns on it, and clearPlugIn and
	 * setPlugIn use it without reopening.
	 */
	private Connection conn = null;
	
	private PlugInRepositoryManager()
	{
		init();
	}
	
    /**
     * The first call builds the instance, and its constructor runs init, so the table exists
     * before other methods run.
     */
    public static PlugInRepositoryManager getInstance()
    {
		if (instance==null)
		{            
			synchronized (PlugInRepositoryManager.class) 
			{
				instance = new PlugInRepositoryManager();
			} 
		}
		return instance; 
    }

	/**
	 * A failed count(*) is taken to mean the table is missing: a new connection is opened and the
	 * table is created. Any other SQLException is printed, and the connection is left as it is.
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
			String query = "select count(*) from pluginRepository";
			// This column order fixes the positional order that setPlugIn inserts in.
			String createQuery = "CREATE TABLE pluginRepository( " + 
									"	plugInID varchar(200), " + 
									"	plugInName varchar(200) , " + 
									"	version varchar(10), " + 
									"	mainClass varchar(200) , " + 
									"	plugInType varchar(20) , " + 
									"	lastUpdateDate varchar(14)  " + 
									")";		
			
			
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
				System.out.println(" Create New PlugIn Repository.");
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
	 * Returns every registered plug-in; the list is empty when the table has no rows or the query
	 * fails.
	 */
	public synchronized ArrayList getPlugInList() 
	{
		ArrayList plugInList = new ArrayList();
		try 
		{
			if(conn == null || conn.isClosed() )
			{
				init();
			}
			// Unquoted SQL identifiers are not case-sensitive, so plugInRepository names the same
			// table as pluginRepository.
			String query = "Select * from plugInRepository";
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			// Each row becomes a new DataInfo, and SQL NULL columns are stored as null values.
			while(rs.next())
			{
				DataInfo info = new DataInfo();
				String plugInID = rs.getString("plugInID");
				String plugInName = rs.getString("plugInName");
				String PlugInVersion = rs.getString("version");
				String PlugInMainClass = rs.getString("mainClass");
				String plugInType = rs.getString("plugInType");
				String plugInUpdateDate = rs.getString("lastUpdateDate");
				
				info.set("plugInID",plugInID);
				info.set("plugInName",plugInName);
				info.set("version",PlugInVersion);
				info.set("mainClass",PlugInMainClass);
				info.set("plugInType",plugInType);
				info.set("lastUpdateDate",plugInUpdateDate);
				
				plugInList.add(info);
			}	
			rs.close();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return plugInList;
	}
	
	/**
	 * Same mapping as getPlugInList, limited to rows whose plugInType is GENERATOR.
	 */
	public synchronized ArrayList getGeneratorPlugInList() 
	{
		ArrayList plugInList = new ArrayList();
		try 
		{
			if(conn == null || conn.isClosed() )
			{
				init();
			}
			String query = "Select * from plugInRepository where pluginType='GENERATOR' ";
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				DataInfo info = new DataInfo();
				String plugInID = rs.getString("plugInID");
				String plugInName = rs.getString("plugInName");
				String PlugInVersion = rs.getString("version");
				String PlugInMainClass = rs.getString("mainClass");
				String plugInType = rs.getString("plugInType");
				String plugInUpdateDate = rs.getString("lastUpdateDate");
				
				info.set("plugInID",plugInID);
				info.set("plugInName",plugInName);
				info.set("version",PlugInVersion);
				info.set("mainClass",PlugInMainClass);
				info.set("plugInType",plugInType);
				info.set("lastUpdateDate",plugInUpdateDate);
				
				plugInList.add(info);
			}	
			rs.close();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return plugInList;
	}
	/**
	 * Same mapping again, limited to rows typed EXECUTOR.
	 */
	public synchronized ArrayList getExecutorPlugInList() 
	{
		ArrayList plugInList = new ArrayList();
		try 
		{
			if(conn == null || conn.isClosed() )
			{
				init();
			}
			String query = "Select * from plugInRepository where pluginType='EXECUTOR' ";
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				DataInfo info = new DataInfo();
				String plugInID = rs.getString("plugInID");
				String plugInName = rs.getString("plugInName");
				String PlugInVersion = rs.getString("version");
				String PlugInMainClass = rs.getString("mainClass");
				String plugInType = rs.getString("plugInType");
				String plugInUpdateDate = rs.getString("lastUpdateDate");
				
				info.set("plugInID",plugInID);
				info.set("plugInName",plugInName);
				info.set("version",PlugInVersion);
				info.set("mainClass",PlugInMainClass);
				info.set("plugInType",plugInType);
				info.set("lastUpdateDate",plugInUpdateDate);
				
				plugInList.add(info);
			}	
			rs.close();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return plugInList;
	}	
	/**
	 * Keys the map by plugInName, so when two EXECUTOR rows share a name, the later row read
	 * replaces the earlier one. A map built from N rows may therefore hold fewer than N entries.
	 */
	public synchronized HashMap getExecutorPlugInHash() 
	{
		HashMap plugInMap = new HashMap();
		try 
		{
			if(conn == null || conn.isClosed() )
			{
				init();
			}
			String query = "Select * from plugInRepository where pluginType='EXECUTOR' ";
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				DataInfo info = new DataInfo();
				String plugInID = rs.getString("plugInID");
				String plugInName = rs.getString("plugInName");
				String PlugInVersion = rs.getString("version");
				String PlugInMainClass = rs.getString("mainClass");
				String plugInType = rs.getString("plugInType");
				String plugInUpdateDate = rs.getString("lastUpdateDate");
				info.set("plugInID",plugInID);
				info.set("plugInName",plugInName);
				info.set("version",PlugInVersion);
				info.set("mainClass",PlugInMainClass);
				info.set("plugInType",plugInType);
				info.set("lastUpdateDate",plugInUpdateDate);
				plugInMap.put(plugInName, info);
			}	
			rs.close();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return plugInMap;
	}
	
	/**
	 * Same as getExecutorPlugInHash for STANDALONE rows, with the same overwrite on duplicate
	 * names.
	 */
	public synchronized HashMap getStandAlonePlugInHash() 
	{
		HashMap plugInMap = new HashMap();
		try 
		{
			if(conn == null || conn.isClosed() )
			{
				init();
			}
			String query = "Select * from plugInRepository where pluginType='STANDALONE' ";
			PreparedStatement pstmt = conn.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next())
			{
				DataInfo info = new DataInfo();
				String plugInID = rs.getString("plugInID");
				String plugInName = rs.getString("plugInName");
				String PlugInVersion = rs.getString("version");
				String PlugInMainClass = rs.getString("mainClass");
				String plugInType = rs.getString("plugInType");
				String plugInUpdateDate = rs.getString("lastUpdateDate");
				info.set("plugInID",plugInID);
				info.set("plugInName",plugInName);
				info.set("version",PlugInVersion);
				info.set("mainClass",PlugInMainClass);
				info.set("plugInType",plugInType);
				info.set("lastUpdateDate",plugInUpdateDate);
				plugInMap.put(plugInName, info);
			}	
			rs.close();
			pstmt.close();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return plugInMap;
	}	
	
	/**
	 * Removes every row of any type; later setPlugIn calls refill the table.
	 */
	public synchronized void clearPlugIn()
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("delete from pluginRepository");
			// Runs as one statement on the shared connection; this class never changes the
			// connection's auto-commit setting.
			PreparedStatement pstmt = this.conn.prepareStatement(query.toString());
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts six values by position in the CREATE TABLE order. The five descriptive fields come
	 * from the DataInfo, and lastUpdateDate is the current time as yyyyMMddHHmmss, which fits the
	 * 14-character column. The table declares no key, so a repeated plugInID adds a second row.
	 */
	public synchronized void setPlugIn(DataInfo plugin)
	{
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("Insert into pluginRepository values(");
			query.append("?,?,?,?,?,?)");
			
			PreparedStatement pstmt = this.conn.prepareStatement(query.toString());
			
			pstmt.setString(1, plugin.getString("plugInID"));
			pstmt.setString(2, plugin.getString("plugInName"));
			pstmt.setString(3, plugin.getString("version"));
			pstmt.setString(4, plugin.getString("mainClass"));
			pstmt.setString(5, plugin.getString("plugInType"));
			pstmt.setString(6, Util.getDate("yyyyMMddHHmmss"));
			pstmt.executeUpdate();
			pstmt.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Closes the shared connection only if it is open; the read methods reopen it through init on
	 * their next call.
	 */
	public void close()
	{
		try {
			if(!conn.isClosed())
			{
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
