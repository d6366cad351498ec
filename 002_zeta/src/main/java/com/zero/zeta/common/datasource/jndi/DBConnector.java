/*
 * Looks up a DataSource by name through Naming.URLlookup at the configured SERVERURL and opens a
 * Connection from it. A null DataSource or any exception yields null.
 */
package com.zero.zeta.common.datasource.jndi;

import com.zero.zeta.common.ejb.Naming;
import com.zero.zeta.common.util.properties.ServiceProperties;

import java.sql.Connection;

import javax.sql.DataSource;

public class DBConnector {
	
	public static Connection getDBConnection(String dataSrcName) {

		Connection conn = null;

		try {
			String SERVERURL = ServiceProperties.getInstance().getProperty("SERVERURL");
			DataSource ds = (DataSource) Naming.URLlookup(dataSrcName, SERVERURL);
			if(ds != null) {
				conn = ds.getConnection();
			} else {
				conn = null;
			}
		} catch(Exception e) {
			return null;
		}

		return conn;
	}
}
