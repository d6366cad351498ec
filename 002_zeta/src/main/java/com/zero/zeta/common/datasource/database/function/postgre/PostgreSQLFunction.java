/*
 * Produces PostgreSQL syntax for the FunctionCall operations: sysdate maps to now(), nvl to
 * coalesce, trim to btrim and decode to a simple CASE. Date parsing without a caller format uses a
 * fixed pattern, and toConvertedDate delegates to the three-argument toDate.
 */
package com.zero.zeta.common.datasource.database.function.postgre;

import com.zero.zeta.common.datasource.database.function.FunctionCall;

public class PostgreSQLFunction implements FunctionCall{
	
	@Override
	public String toChar(String expression, String format) {
		if(expression.equals(sysdate()))
			return "to_Char(" + expression + ", '" + format + "')";
		
		return "to_Char(" + expression + ", '" + format + "')";
	}

	@Override
	public String toChar(String expression, String format, boolean isField) {
		if(isField)
			return "to_Char(" + expression + ", '" + format + "')";
		else
			return "to_Char(" + "'" + expression + "'" + ", '" + format + "')";
	}

	/**
	 * The fixed pattern expects a two-digit year, then month, day, 24-hour hour, minutes and
	 * seconds, each two digits.
	 */
	@Override
	public String toDate(String expression, boolean isField) {
		if(isField)
			return "to_Date(" + expression + ", 'YYMMDDHH24MISS')";
		else
			return "to_Date(" + "'" + expression + "'" + ", 'YYMMDDHH24MISS')";
	}
	
	@Override
	public String toDate(String expression, String format, boolean isField) {
		if(isField)
			return "to_Date(" + expression + ", '" + format + "')";
		else
			return "to_Date(" + "'" + expression + "'" + ", '" + format + "')";
	}

	@Override
	public String sysdate() {
		return "now()";
	}

	@Override
	public String trim(String str) {
		return "btrim('" + str + "')";
	}

	@Override
	public String nvl(String expression, String replaceValue) {
		return "coalesce(" + expression + ", " + "'" + replaceValue + "'" + ")";
	}

	@Override
	public String nvl(String expression, int replaceValue) {
		return "coalesce(" + expression + ", " + "" + replaceValue + "" + ")";
	}

	/**
	 * The mask '9999999999' gives the conversion ten digit positions.
	 */
	@Override
	public String toNumber(String expression) {
		return "to_number(" + expression + "," + "'9999999999')";
	}

	@Override
	public String deCode(String expression, String comparerCondition, String trueValueOrColumn, String falseValueOrColumn) {
		// Simple CASE compares expression with comparerCondition for equality; e.g. deCode("FLAG",
		// "'Y'", "1", "0") gives case FLAG when 'Y' then 1 else 0 end.
		return "case " + expression + " when " + comparerCondition + " then " + trueValueOrColumn + " else " + falseValueOrColumn + " end";
	}

	@Override
	public String toConvertedDate(String expression, String format, boolean isField) {
		return toDate(expression, format, isField);
	}
}
