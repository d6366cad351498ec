/*
 * Contract for building database-specific SQL function text. Each method returns a SQL fragment as
 * a string and runs nothing. In the implementations' toChar and toDate, isField true inserts
 * expression as a column or expression, while false wraps it in single quotes as a literal.
 */
package com.zero.zeta.common.datasource.database.function;

public interface FunctionCall {
	public String toChar(String expression, String format, boolean isField);
	public String toDate(String expression, String format, boolean isField);
	public String toDate(String expression, boolean isField);
	public String toChar(String expression, String format);
	public String sysdate();
	public String trim(String str);
	public String nvl(String expression, String replaceValue);
	public String nvl(String expression, int replaceValue);
	public String toNumber(String expression);
	public String deCode(String expression, String comparerCondition, String trueValueOrColumn, String falseValueOrColumn);
	public String toConvertedDate(String expression, String format, boolean isField);
}
