/*
 * Creates the engine's three repository tables, pluginRepository, event and service, over one
 * connection built from the USER, PASSWORD and SID entries of the engine's repository settings.
 * The tables are created in that fixed order, then the work is committed and the connection
 * closed. Any SQLException from a CREATE goes to the caller before the commit runs.
 */
package com.zero.zeta.core.repository;

import com.zero.zeta.config.EngineProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class CreateRepository
{

	public void createRepository() throws SQLException
	{
		EngineProperties engineProp = EngineProperties.getInstance();
		HashMap repositoryProperties = engineProp.getRepositoryInfomation();
		Connection conn = Connector.getConnection(repositoryProperties.get("USER").toString(), repositoryProperties.get("PASSWORD").toString(), repositoryProperties.get("SID").toString());
		// Auto-commit is off so that the commit call at the end commits all three statements
		// together.
		conn.setAutoCommit(false);
		String plugin = "CREATE TABLE pluginRepository( " + 
							"	plugInID varchar(200), " + 
							"	plugInName varchar(200) , " + 
							"	version varchar(10), " + 
							"	mainClass varchar(200) , " + 
							"	plugInType varchar(20) , " + 
							"	lastUpdateDate varchar(14)  " + 
							")";
		// Time columns are 14 characters wide, the length of a yyyyMMddHHmmss timestamp as the
		// event manager writes it.
		String event = "CREATE TABLE event( " + 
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
		String service = "CREATE TABLE service( " + 
				" serviceName varchar(100) not null, " + 
				"  startupDate varchar(20) not null, " + 
				" status varchar(10) not null, " + 
				"  total long, " + 
				" commit long, " + 
				"  rollback long, " + 
				"  error long " + 
				"  )";		
		Statement stmt = conn.createStatement();
		if(stmt.execute(plugin))
		{
			System.out.println(" PlugIn Repository Create Complete.");
		}
		if(stmt.execute(event))
		{
			System.out.println(" Event Repository Create Complete.");
		}
		if(stmt.execute(service))
		{
			System.out.println(" Service Monitor Create Complete.");
		}
		stmt.close();
		conn.commit();
		conn.close();
	}	
}
