/*
 * Produces SQL Server syntax for the FunctionCall operations: dates go through convert with a
 * style code, null handling through ISNULL, and decode through a searched CASE. Inputs are
 * concatenated into the text unchanged, except where quotes are added around literals.
 */
package com.zero.zeta.common.datasource.database.function.mssql;

import com.zero.zeta.common.datasource.database.function.FunctionCall;

public class MSSQLFunction implements FunctionCall{
	/**
	 * Always emits convert to varchar with style 120, the yyyy-mm-dd hh:mi:ss form; format is not
	 * used and both branches give the same text.
	 */
	@Override
	public String toChar(String expression, String format) {
		if(expression.equals(sysdate()))
			return "convert(" + "varchar, " + expression + ", 120)";
		
		return "convert(" + "varchar, " + expression + ", 120)";
	}

	@Override
	public String toChar(String expression, String format, boolean isField) {
		// Example: toChar("REG_DT", f, true) gives convert(varchar, REG_DT, 120); with false the
		// value is quoted as 'REG_DT'.
		if(isField)
			return "convert(" + "varchar, " + expression + ", 120)";
		else
			return "convert(" + "varchar, " + "'" + expression + "', 120)";
	}

	@Override
	public String toDate(String expression, String format, boolean isField) {
		if(isField)
			return "convert(" + "datetime, " + expression + ", 120)";
		else
			return "convert(" + "datetime, " + "'" + expression + "', 120)";
	}


	@Override
	public String toDate(String expression, boolean isField) {
		if(isField)
			return "convert(" + "datetime, " + expression + ", 120)";
		else
			return "convert(" + "datetime, " + "'" + expression + "', 120)";
	}

	@Override
	public String sysdate() {
		return "getdate()";
	}

	/**
	 * The argument is always quoted, so it is trimmed as a literal, never as a column.
	 */
	@Override
	public String trim(String str) {
		return "LTRIM(RTRIM('" + str + "'))";
	}

	@Override
	public String nvl(String expression, String replaceValue) {
		return "ISNULL(" + expression + ", " + "'" + replaceValue + "'" + ")";
	}

	@Override
	public String nvl(String expression, int replaceValue) {
		return "ISNULL(" + expression + ", " + "" + replaceValue + "" + ")";
	}

	@Override
	public String toNumber(String expression) {
		return "convert(" + "numeric, " + expression + ")";
	}

	@Override
	public String deCode(String expression, String comparerCondition, String trueValueOrColumn, String falseValueOrColumn) {
		return "CASE WHEN " + expression + " = " + comparerCondition + " THEN " + trueValueOrColumn + " ELSE " + falseValueOrColumn + " END";
	}

	/**
	 * Style 112 renders yyyymmdd into varchar(20); format and isField do not change the output,
	 * and expression is never quoted.
	 */
	@Override
	public String toConvertedDate(String expression, String format, boolean isField) {
		if(isField)
			return "convert(" + "varchar(20), " + expression + ", 112)";
		else
			return "convert(" + "varchar(20), " + expression + ", 112)";
	}
}
