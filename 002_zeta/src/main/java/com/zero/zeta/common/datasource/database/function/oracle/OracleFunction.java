/*
 * Produces Oracle syntax for the FunctionCall operations using to_Char, to_Date, NVL, to_number
 * and decode. The format argument is quoted into the call, and toConvertedDate reuses toDate, so
 * both emit the same text.
 */
package com.zero.zeta.common.datasource.database.function.oracle;

import com.zero.zeta.common.datasource.database.function.FunctionCall;

public class OracleFunction implements FunctionCall {
	@Override
	public String toChar(String expression, String format) {
		// Both paths return to_Char with the given format, so the sysdate comparison does not
		// change the result.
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

	@Override
	public String toDate(String expression, String format, boolean isField) {
		if(isField)
			return "to_Date(" + expression + ", '" + format + "')";
		else
			return "to_Date(" + "'" + expression + "'" + ", '" + format + "')";
	}

	/**
	 * Without a format mask, Oracle parses the text using the session's default date format.
	 */
	@Override
	public String toDate(String expression, boolean isField) {
		if(isField)
			return "to_Date(" + expression + ")";
		else
			return "to_Date(" + "'" + expression + "'" + ")";
	}

	@Override
	public String sysdate() {
		return "sysdate";
	}

	@Override
	public String trim(String str) {
		return "TRIM('" + str + "')";
	}

	@Override
	public String nvl(String expression, String replaceValue) {
		return "NVL(" + expression + ", " + "'" + replaceValue + "'" + ")";
	}

	/**
	 * The number is inserted unquoted, e.g. nvl("AMT", 0) gives NVL(AMT, 0), where the String
	 * overload would give NVL(AMT, '0').
	 */
	@Override
	public String nvl(String expression, int replaceValue) {
		return "NVL(" + expression + ", " + "" + replaceValue + "" + ")";
	}

	@Override
	public String toNumber(String expression) {
		return "to_number(" + expression + ")";
	}

	/**
	 * Arguments are placed verbatim, so literal comparison values must arrive already quoted.
	 */
	@Override
	public String deCode(String expression, String comparerCondition, String trueValueOrColumn, String falseValueOrColumn) {
		return "decode(" + expression + ", " + comparerCondition + ", " + trueValueOrColumn + ", " + falseValueOrColumn + ")";
	}

	@Override
	public String toConvertedDate(String expression, String format, boolean isField) {
		 return toDate(expression, format, isField);
	}
}
