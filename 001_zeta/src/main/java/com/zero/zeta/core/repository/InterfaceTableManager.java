/*
 * Holds an interface name and a repository connection, opened from the engine's USER, PASSWORD and
 * SID settings when the object is built. close releases the connection if it is still open.
 */
package com.zero.zeta.core.repository;

import com.zero.zeta.config.EngineProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class InterfaceTableManager 
{
	private String interfaceName = "";
	private Connection conn = null;
	
	public InterfaceTableManager(String interfaceName)
	{
		init(interfaceName);		
	}
	
	public void init(String interfaceName) 
	{
		this.interfaceName = interfaceName;
		EngineProperties engineProp = EngineProperties.getInstance();
		HashMap repositoryProperties = engineProp.getRepositoryInfomation();
		try 
		{
			// Reuses a connection that is still open, so a second init call only replaces the
			// interface name.
			if(conn==null || conn.isClosed())
			{
				conn = Connector.getConnection(repositoryProperties.get("USER").toString(), repositoryProperties.get("PASSWORD").toString(), repositoryProperties.get("SID").toString());
			}
			conn.createStatement();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
	}
	
	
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
