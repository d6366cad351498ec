/*
 * Static string helpers that FunctionConverter calls for each parsed @-function: date formatting,
 * substring replacement, a containment choice, an empty-string default, and a calculator that
 * returns an empty string.
 */
package com.zero.zeta.common.util.function;

import com.zero.zeta.common.util.Util;

public class Function
{
	public static String SYSDATE(String format)
	{
		return Util.getDate(format);
	}

	public static String CONVERT(String source, String target, String replace)
	{
		return Util.replaceAll(source, target, replace);
	}

	public static String CONTAIN(String source, String target, String trueValue, String falseValue)
	{
		if (source.indexOf(target) > -1)
		{
			return trueValue;
		}
		return falseValue;
	}

	public static String NVL(String source, String target)
	{
		// Only the empty string falls back to target, and a null source is returned unchanged.
		if ("".equals(source))
		{
			return target;
		}
		return source;
	}

	public static String CALCULATOR(String calString)
	{
		return "";
	}
}
