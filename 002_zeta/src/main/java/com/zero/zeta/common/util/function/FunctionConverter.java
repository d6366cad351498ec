/*
 * Expands @-function calls embedded in a string. Each call is cut out up to its first ')', its
 * comma-separated arguments are parsed, and the call is replaced with the result from Function or
 * Util. The kinds run in a fixed order: NVL, CONVERT, CONTAIN, the two date forms, ENCRYPT,
 * DECRYPT, CALCULATOR, UUID. Each loop repeats until none of its kind remains. Arguments therefore
 * cannot contain ')', and an earlier kind nested in a later one is expanded first, so
 * @CONVERT(@NVL(,x),a,b) becomes @CONVERT(x,a,b).
 */
package com.zero.zeta.common.util.function;

import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.string.Tokenizer;

import java.math.BigInteger;
import java.util.Random;

public class FunctionConverter
{
	private static final FunctionConverter instance = new FunctionConverter();
	private Function function = new Function();

	private FunctionConverter()
	{

	}

	public static synchronized FunctionConverter getInstance()
	{
		return instance;
	}

	/**
	 * Static synchronized, so every expansion holds the class lock. A marker with no later ')'
	 * leaves functionString empty, and the next substring or parse then throws.
	 */
	public static synchronized String replaceFunction(String functiondDataString)
	{
		String result = "";
		String functionString = "";
		Function f = new Function();
		while (functiondDataString.indexOf("@NVL(") > -1)
		{
			// The cut keeps the call up to and including its first ')'. Offset 5 skips "@NVL(", so
			// source runs to the first comma and target from there to ')'.
			functionString = functiondDataString.substring(functiondDataString.indexOf("@NVL("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			String source = functionString.substring(5, functionString.indexOf(","));
			String target = functionString.substring(functionString.indexOf(",") + 1, functionString.indexOf(")"));
			result = f.NVL(source, target);
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@CONVERT(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@CONVERT("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			String source = functionString.substring(9, functionString.indexOf(","));
			// Target spans from the first to the last comma, so only it may hold commas. For
			// example, @CONVERT(a-b,-,+) gives source "a-b", target "-" and replace "+".
			String target = functionString.substring(functionString.indexOf(",") + 1, functionString.lastIndexOf(","));
			String replace = functionString.substring(functionString.lastIndexOf(",") + 1, functionString.indexOf(")"));
			result = f.CONVERT(source, target, replace);;
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@CONTAIN(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@CONTAIN("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			// The text after "@CONTAIN(" is split on commas into source, target, trueValue and
			// falseValue, in that order.
			Tokenizer tk = new Tokenizer(functionString.substring(9, functionString.indexOf(")")), ",");
			String source = tk.nextToken();
			String target = tk.nextToken();
			String trueValue = tk.nextToken();
			String falseValue = tk.nextToken();
			result = f.CONTAIN(source, target, trueValue, falseValue);;
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@SYSTEM_DATE(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@SYSTEM_DATE("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			// 13 is the length of "@SYSTEM_DATE("; the format pattern runs from there to ')'.
			String format = functionString.substring(13);
			format = format.substring(0, format.indexOf(")"));
			result = f.SYSDATE(format);;
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@sysdate(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@sysdate("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			String format = functionString.substring(9);
			format = format.substring(0, format.indexOf(")"));
			result = f.SYSDATE(format);;
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@ENCRYPT(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@ENCRYPT("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			result = Util.encrypt(functionString.substring(9, functionString.indexOf(")")));
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@DECRYPT(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@DECRYPT("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			result = Util.decrypt(functionString.substring(9, functionString.indexOf(")")));
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@CALCULATOR(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@CALCULATOR("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			// The whole call text, marker included, goes in, and Function.CALCULATOR returns "",
			// so each call is simply removed.
			result = f.CALCULATOR(functionString);
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		while (functiondDataString.indexOf("@UUID(") > -1)
		{
			functionString = functiondDataString.substring(functiondDataString.indexOf("@UUID("));
			functionString = functionString.substring(0, functionString.indexOf(")") + 1);
			String date = f.SYSDATE("yyyyMMddHHmmssSS");
			String numStr = "1";
			String plusNumStr = "1";
			String lengthStr = Util.replaceAll(functionString, "@UUID(", "");
			lengthStr = Util.replaceAll(lengthStr, ")", "");
			// The number in parentheses is the total length, and length is what remains for the
			// random part after the date. The loop makes numStr 10^length and plusNumStr
			// 10^(length-1), for example "10000" and "1000" when length is 4. If length is 0 or
			// less, both stay "1" and the random part is always 1.
			int length = Integer.parseInt(lengthStr) - date.length();
			for (int i = 0; i < length; i++)
			{
				numStr += "0";
				if (i != length - 1)
				{
					plusNumStr += "0";
				}
			}
			Random random = new Random();
			// The random value uses 4 bits per digit of numStr, is reduced modulo numStr and then
			// raised by plusNumStr; for length 4 that gives 1000 to 10999.
			BigInteger r = new BigInteger(numStr.length() * 4, random).mod(new BigInteger(numStr)).add(new BigInteger(plusNumStr));
			// Values above numStr drop by plusNumStr, so length 4 ends in 1000 to 10000, and only
			// the top value adds a digit.
			if (r.compareTo(new BigInteger(numStr)) > 0)
			{
				r = r.subtract(new BigInteger(plusNumStr)); 
			}
			result = date + r;
			functiondDataString = Util.replaceAll(functiondDataString, functionString, result);
		}
		return functiondDataString;
	}
}
