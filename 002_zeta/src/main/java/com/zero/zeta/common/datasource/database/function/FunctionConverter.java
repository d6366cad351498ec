/*
 * Picks the FunctionCall dialect that matches the configured database. One eagerly created
 * instance is shared through getInstance, and every createConverter call reads the DBTYPE service
 * property and returns a new dialect object.
 */
package com.zero.zeta.common.datasource.database.function;

import com.zero.zeta.common.datasource.database.function.mssql.MSSQLFunction;
import com.zero.zeta.common.datasource.database.function.oracle.OracleFunction;
import com.zero.zeta.common.datasource.database.function.postgre.PostgreSQLFunction;
import com.zero.zeta.common.util.properties.ServiceProperties;

public class FunctionConverter {
	private static FunctionConverter converter = new FunctionConverter();
	
	private FunctionConverter() {
		
	}
	
	public static FunctionConverter getInstance() {
		return converter;
	}
	
	public FunctionCall createConverter() {
		String dbms = ServiceProperties.getInstance().getProperty("DBTYPE");
		
	    // Names compare ignoring case; any value other than ORACLE, MSSQL or POSTGRESQL yields
	    // null, so callers must check the result.
	    if(dbms.equalsIgnoreCase("ORACLE"))
	    	return new OracleFunction();
	    else if(dbms.equalsIgnoreCase("MSSQL"))
	    	return new MSSQLFunction();
	    else if(dbms.equalsIgnoreCase("POSTGRESQL"))
	    	return new PostgreSQLFunction();
	    else
	    	return null;
	}
}
