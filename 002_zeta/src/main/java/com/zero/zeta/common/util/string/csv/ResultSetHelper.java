package com.zero.zeta.common.util.string.csv;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This interface allows for the Strategy Pattern to be used with the
 * CSVWriter. <Br>
 * This interface is used to convert a ResultSet into an array of String objects
 * for use with a CSV file.
 * 
 */
public interface ResultSetHelper {

	/**
	 * This method will take the result and return an array of Strings
	 * containing the values of the row.
	 * 
	 * @param rs
	 *            - resultset pointing to a row
	 * @return String[] of values in that row.
	 * @throws SQLException
	 * @throws IOException
	 */
	String[] getColumnValues(ResultSet rs) throws SQLException, IOException;

	/**
	 * Obtains the column names of the resultset.
	 * 
	 * @param rs
	 * @return the array of column names
	 * @throws SQLException
	 *             - if there is an error with the resultset
	 */
	String[] getColumnNames(ResultSet rs) throws SQLException;

}
