/*
 * Static helpers for home and file paths, byte-order-mark detection, date strings, string cleaning
 * and padding, naming conversion and a reversible text encoding. Most methods stand alone. A few
 * build on others: encrypt turns its input into digit text with getUni before mapping it to
 * letters, and decrypt reverses both steps. toString removes control characters with replaceAll,
 * isValid measures length with getLength, and getLastDayInMonth takes its year from getYear.
 */
package com.zero.zeta.common.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Util {

	/**
	 * Returns the File for the path, first creating any missing parent directories and an empty
	 * file if the file does not exist. The parent is everything before the last separator, so a
	 * path with no separator makes substring throw.
	 */
	public static File getFileExist(String absolutePath) throws IOException {
		int strAt = absolutePath.lastIndexOf(File.separator);
		String filePath = absolutePath.substring(0, strAt);
		File iniFile = new File(absolutePath);
		
		if (!iniFile.exists()) {
			File iniDir = new File(filePath);
			
			if(!iniDir.exists()) {
				iniDir.mkdirs();
			}
			
			iniFile.createNewFile();
		}

		return iniFile;
	}

	/**
	 * Uses the app.home system property when it is set and non-empty. Otherwise it uses the
	 * working directory: the absolute path of "." such as /opt/app/. loses its final dot and keeps
	 * the trailing separator, giving /opt/app/.
	 */
	public static String getHome() {
		String home = System.getProperty("app.home");
		if (home == null || "".equals(home)) {
			home = new File(".").getAbsolutePath();
			if (home.endsWith(".")) {
				home = home.substring(0, home.length() - 1);
			}
		}

		return home;
	}
	
    /**
     * Reads only the leading bytes, testing each known byte-order mark in turn. If none matches it
     * returns EUC-KR. Short-circuiting means later bytes are read only after earlier ones match,
     * but an array shorter than the bytes a test reaches will throw.
     */
    public static String getEncodingType(byte[] pSample)
    {
        // EF  BB  BF : UTF-8
        if( (pSample[0] & 0xFF ) == 0xEF 
            && (pSample[1] & 0xFF) == 0xBB 
            && (pSample[2] & 0xFF) == 0xBF )
        {
        	return "UTF-8";
        }
        // FE  FF : UTF-16[BE] 
        else if( (pSample[0] & 0xFF ) == 0xFE 
                && (pSample[1] & 0xFF) == 0xFF)
        {
        	return "UTF-16BE";	// UTF-16BE
        }
        // FF  FE : UTF-16[LE]
        else if ( (pSample[0] & 0xFF ) == 0xFF 
                    && (pSample[1] & 0xFF) == 0xFE)
        {
        	return "UTF-16LE";	// UTF-16LE
        }
        // 00  00  FE  FF : UTF-32[BE]
        else if ( (pSample[0] & 0xFF ) == 0x00 
                    && (pSample[1] & 0xFF) == 0x00 
                    && (pSample[2] & 0xFF ) == 0xFE 
                    && (pSample[3] & 0xFF) == 0xFF )
        {
        	return "UTF-32BE";	// UTF-32BE
        }
        // FF  FE 00 00 : UTF-32[LE]
        else if ( (pSample[0] & 0xFF ) == 0xFF 
                    && (pSample[1] & 0xFF) == 0xFE 
                    && (pSample[2] & 0xFF ) == 0x00 
                    && (pSample[3] & 0xFF) == 0x00 )
        {
        	return "UTF-32LE";	// UTF-32LE
        }
        
        return "EUC-KR";
    }

	public static String getDate(String format) { 
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat formatter = null;

		formatter = new SimpleDateFormat(format);

		return formatter.format(rightNow.getTime());
	}

	/**
	 * Subtracts exactly 86,400,000 ms from now, a fixed 24 hours rather than a calendar day.
	 */
	public static String getYesterday(String format) { 
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat formatter = null;

		formatter = new SimpleDateFormat(format);
		Date today = rightNow.getTime();
		Date yesterday = new Date();
		yesterday.setTime(today.getTime()-(1000*60*60*24));

		return formatter.format(yesterday);
	}

	public static String getDatePlusMinute(String format, int minuteTerm) { 
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat formatter = null;
		String formattedDate = null;

		// Rebuilds the calendar with minute plus minuteTerm. Lenient Calendar rolls overflow into
		// hours and days, so 10:50 plus 15 becomes 11:05, and a negative term goes backwards.
		// Seconds and milliseconds keep their current values.
		rightNow.set(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DATE), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE) + minuteTerm);
		formatter = new SimpleDateFormat(format);
		formattedDate = formatter.format(rightNow.getTime());

		return formattedDate;
	}

	public static String getDate(String format, long mileTime) { 
		Calendar rightNow = Calendar.getInstance();
		SimpleDateFormat formatter = null;
		String formattedDate = null;

		rightNow.setTimeInMillis(mileTime);
		formatter = new SimpleDateFormat(format);
		formattedDate = formatter.format(rightNow.getTime());

		return formattedDate;
	}

	public static long getTime() { 
		Calendar rightNow = Calendar.getInstance();

		return rightNow.getTimeInMillis();
	}

	/**
	 * Counts non-overlapping matches by cutting the source after each hit, so countChar("aaaa",
	 * "aa") is 2.
	 */
	public static int countChar(String source, String target) {
		int idx = source.indexOf(target);
		int cnt = 0;
		while (idx != -1) {
			source = source.substring(idx + target.length(), source.length());
			cnt++;
			idx = source.indexOf(target);
		}

		return cnt;
	}
	
	/**
	 * Continues searching after the inserted replacement, so a replacement that contains the
	 * target is not matched again: replaceAll("a.b", ".", "..") gives "a..b".
	 */
	public static String replaceAll(String source, String target, String replace) {
		int idx = source.indexOf(target);
		while (idx != -1) {
			source = source.substring(0, idx) + replace + source.substring(idx+target.length(), source.length());
			idx = source.indexOf(target, idx + String.valueOf(replace).length());
		}
		
		return source;
	}

	/**
	 * Replaces only the first match and returns the source unchanged when there is none.
	 */
	public static String replaceFirst(String source, String target, String replace) {
		int idx = source.indexOf(target);
		if (idx != -1) {
			source = source.substring(0, idx) + replace + source.substring(idx+target.length(), source.length());
		}
		return source;
	}

	/**
	 * Removes tab, line feed, carriage return and form feed entirely rather than turning them into
	 * spaces, then trims. Null, empty text and any casing of "NULL" all become "".
	 */
	public static String toString(String str) {
		if (str != null) {
			// Tab(\t), Line Feed(\n),
			// Carriage return(\r),Form Feed(\f)가 입력되면
			// 빈 공백으로 처리하도록 한다.
			str = replaceAll(str, "\t", "");
			str = replaceAll(str, "\n", "");
			str = replaceAll(str, "\r", "");
			str = replaceAll(str, "\f", "");
			if (!"".equals(str) && !"NULL".equals(str.toUpperCase())) {
				return str.trim();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public static String toString(Object obj) {
		String str = obj.toString();
		return toString(str);
	}

	/**
	 * Counts bytes in the platform default charset, not characters, so multi-byte text counts more
	 * than its length. Null and empty input give 0.
	 */
	public static int getLength(String str) {
		int length;

		if (str != null && !str.equals(""))
		{
			try {
				byte[] btstr = str.getBytes();
				if(btstr == null){
					length =0;
				}
				else{
					length = btstr.length;
				}
			}
			catch (Exception e)
			{
				length = 0;
			}
		}
		else {
			length = 0;
		}

		return length;
	}

	/**
	 * 잘못된 입력값이 있는지 체크
	 *
	 * @param str 검사할 문자열
	 * @param length 최대 입력길이 (length가 0이면 최대길이 검사는 하지 않습니다.)
	 * @return  true 이면 잘못된 입력값이 있습니다.
	 */
	public static boolean isValid(String str, int length) {
		// A true result means rejection. Null or empty input is rejected, and so is any single or
		// double quote. The byte length from getLength is compared only when length is positive:
		// isValid("abc", 2) is true because 3 bytes exceed 2.
		boolean bval = true;
		if (str != null && !str.equals("")) {
			for (int i=0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c == '\"' || c == '\'') {
					bval = true;
					return bval;
				}
			}
			
			if (length > 0 && getLength(str) > length) {
				bval = true;
			} else {
				bval = false;
			}
		} else {
			bval = true;
		}

		return bval;
	}
	
	public static String replaceChar(String s, char a, char b) {
		if (s==null){
			return "";
		} else {
			return s.replace(a, b);
		}
	}
	
	public static int getYear() {
		Calendar cal = Calendar.getInstance();
		// Each getter reads the current time in the Asia/Seoul zone whatever the JVM default zone
		// is.
		cal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return cal.get(Calendar.YEAR);
	}
	
	public static int getMonth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		// Calendar months count from zero, so 1 is added to give 1 to 12.
		return cal.get(Calendar.MONTH)+1;
	}
	
	public static int getDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	public static int getHour() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getMinute() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return cal.get(Calendar.MINUTE);
	}
	
	/**
	 * Aliases for Calendar field numbers, so callers can name a field without importing Calendar.
	 */
	public static int MONTH=Calendar.MONTH;
	public static int DAY=Calendar.DATE;
	public static int YEAR=Calendar.YEAR;
	
    /**
     * String을 Short의 나열형 String으로 바꾼다.
     *
     * @param strPlain 평문
     *
     * @return ret 유니코드로 전환된 문자열
     */
    public static String getUni(String strPlain) {
        // Emits "!" plus the signed 16-bit value of each char, so "A" gives "!65". Chars above
        // 32767 become negative and bring in '-'. The output holds only '!', '-' and digits, which
        // is all encrypt can map.
        String ret = "";

        for (int i = 0; i < strPlain.length(); i++) {
            ret += "!" + (short) strPlain.charAt(i);
        }

        return ret;
    }

    public static String szKeyString = "eYbBwOaLtZhAsXuCcVgEjWoDvUfFySpHxTnGiQlJrRmIzPqKkNdM";
    public static final int STRING_LENGTH = 128;

    /**
     * 평문을 암호화 한다.
     */
    public static String encrypt(String strPlain) {
        int charInt = 0;
		int sum = 0;
		int index = 0;
		char temp;
		String encrypt = "";
        
		// Null, empty, or more than 128 characters gives null.
		if(strPlain == null||strPlain.equals("")) return null;
        if (strPlain.length() > STRING_LENGTH) {
            return null;
        }
        
        strPlain = getUni(strPlain);
        // The key is a random shift from 1 to 51, since 0 is replaced by 51, so the same input
        // encrypts differently on each call.
        int key = (int) (Math.random() * 52);
        if (key == 0) {
            key = 51;
        }
        
	    // step 1 : 스트링을 숫자화하여 더해놓는다.
        for (int i = 0; i < strPlain.length(); i++) {
			temp = strPlain.charAt(i);
            if (temp == '!') {
                charInt = 11;
            } else if (temp == '-') {
                charInt = 10;
            } else {
            	if (temp<'0'&&temp>'9') {
            		encrypt="";
            		break;
            	}
            	charInt=Integer.parseInt(""+temp);
            }
            sum += charInt;
            // Each symbol's code ('!' is 11, '-' is 10, a digit is itself) is shifted by the key
            // modulo 52 and looked up in szKeyString. The first symbol is always '!', so the first
            // output letter encodes 11 + key, which is how decrypt recovers the key.
            index = key + charInt;
            if (index >= 52) {
                index -= 52;
            }
            encrypt += szKeyString.charAt(index);
        }
        
        // step 2 : 최종적인 스트링을 구해서 처리한다.
        String strTemp = "!" + sum;
        for (int i = 0; i < strTemp.length(); i++) {
			temp = strTemp.charAt(i);
            if (temp == '!') {
                charInt = 11;
            } else if (temp == '-') {
                charInt = 10;
            } else {
            	if (temp<'0'&&temp>'9') return encrypt=null;
            	charInt=Integer.parseInt(""+temp);
            }
            index = key + charInt;
            if (index >= 52) {
                index -= 52;
            }
            encrypt += szKeyString.charAt(index);
        }
        return encrypt;
    }

    /**
     * 암호화된 스트링을 다시 평문으로 바꾼다.
     */
    public static String decrypt(String strPass) {
    	boolean lastConvertCode = true;
    	int totalSum = 0;  
    	int charInt_2 = 0;
        int charVal = 0;
        int index=0;
        String strTemp = "";
        String decrypt = "";

        if (strPass == null||strPass.equals("")) {
            return null;
        }

        // Lengths over 904 give null. Lengths under 5 return the literal text "error: manipulated"
        // instead of null, so callers must check for both.
        if (strPass.length() > 904) {
            return null;
        }
        if(strPass.length()<5)	{
            return "error: manipulated";
        }
        
        // step 1 : 키 값을 알아낸다.
        int key = szKeyString.indexOf("" + strPass.charAt(0), 0);
        if (key == -1) {
            return  null;// 암호화 된 Text No error:pre key
        }
        // Undoes the encryption shift on the first letter, whose code is known to be 11. Positions
        // 0 to 10 wrap around the 52 letters, and higher positions subtract 11.
        if (key <= 10 && key >= 0) {
            key = key + 52 - 11;
        } else if (key >= 11 && key <= 52) {
            key -= 11;
        } else {
            return null;// 암호화 된 Text No error:key
        }
        
        // step 2 : decrytion한다.
        int len = strPass.length();
        for (int i = 0; i < len; i++) {
            char temp = strPass.charAt(i);
            // Each letter is shifted back by the key, and its code 0 to 11 becomes a digit, '-' or
            // '!'. Any other character or code gives null. totalSum collects every code, checksum
            // included.
            if ((temp >= 'A'&&temp <= 'Z') || (temp >= 'a'&&temp <= 'z')) {
                index=szKeyString.indexOf("" + temp, 0);
                index -= key;
                if (index < 0) {
                    index += 52;
                }
                if (index >= 0 && index <= 9) {
                    decrypt += index;
                } else if (index == 10) {
                    decrypt += "-";
                } else if (index == 11) {
                    decrypt += "!";
                } else {
                    return null;// 암호화 된 Text No error
                }
                totalSum += index;
            } else { 
                return null;// 암호화 된 Text No error
            }
        }
        // The checksum digits start after the last '!'. totalSum drops that '!' (11) and then each
        // checksum digit. For "!65!22" that is 37 minus 11 minus 4, leaving 22, which must equal
        // the parsed checksum 22.
        index = decrypt.lastIndexOf("!") + 1;
        totalSum -= 11;      
        if (index == decrypt.length()) {
            return null;// 암호화 된 Text No error
        }
        
        
        char c;
        for (int i = index; i < decrypt.length(); i++) {
            c = decrypt.charAt(i);
            if (c >= '0' && c <= '9') {
                charInt_2 = Integer.parseInt("" + c);
                totalSum = totalSum - charInt_2;
                strTemp += c;
            } else {
                return null;// 암호화 된 Text No error
            }
        }
    
        if (totalSum == Integer.parseInt(strTemp)) {
            lastConvertCode = true;
        } else {
            lastConvertCode = false;
        }
    	if (lastConvertCode == false) {
    	    return null;// 암호화 된 Text No error
        }
        decrypt = decrypt.substring(0, index);
        // The text before the checksum splits on '!' into signed 16-bit numbers, each cast back to
        // a char. Any value that fails to parse or falls outside short range gives null.
        StringTokenizer st = new StringTokenizer(decrypt, "!");
        strTemp = "";
        charVal = 0;
        while (st.hasMoreTokens()) {
            try{
			    charVal = Integer.parseInt(st.nextToken());
            }catch(Exception e){
            	return null;
            }
            if ((charVal < Short.MIN_VALUE) || (charVal > Short.MAX_VALUE)) {
                return null;// 암호화 된 Text No error
            }
            strTemp += (char) charVal;
        }
        return strTemp;
    }
    
	/**
	 * 현재날짜로 부터 이후 X일씩 카운팅 한날짜 가져오기
	 * @param date : 계산하려는 날짜 
	 * @param dayAfter : 현재날짜로부터 이후 날짜들의 일자 
	 * @return
	 */
	public static String getNextDay(String date, int dayAfter){
		
		// Applies getNextDay dayAfter times. Zero or a negative count returns the date unchanged,
		// and a failure part-way continues from "".
		String temp = date; 
		for( int i=0;i<dayAfter; i++ ){
			temp = getNextDay( temp );
		}
		return temp;
		
	}    
    
	/**
	 * 주어진 날짜의 다음 날짜를 구한다.
	 * @param date
	 * @return
	 */
	public static String getNextDay(String date){
		// Expects yyyyMMdd in the first eight characters. Index 0 is padding so months index
		// directly, and February is cut to 28 outside Gregorian leap years. Examples: 20231231
		// gives 20240101, and 20240228 gives 20240229. Parse errors, null, or a month outside 1 to
		// 12 give "", and empty input returns "" without parsing.
		int year=0, month=0, day=0;				// yyyy mm dd
		String result = "";
		int monthCount[] = {0,31,29,31,30,31,30,31,31,30,31,30,31};
		
		// 날짜 데이터가 있을때만 체크
		if(!"".equals(date)){
		    
			try {
				year = Integer.parseInt(date.substring(0,4).trim());
				month = Integer.parseInt(date.substring(4,6).trim());
				day = Integer.parseInt(date.substring(6,8).trim());

				// 윤년이 아닌 경우
				if(!((year%4==0&&year%100!=0)||(year%400==0))) {
					monthCount[2] = 28;
				}
				
				// 유틸페이지 날짜계산
				if(day==monthCount[month]){
					
					if(month==12){
						year++;
						month=1;
					}else{
						month++;
					}
								
					day = 01;
				}else{
					day++;
				}
				
				result = "";
				
				// 가공된 데이터 출력
				result += year;

				// 달을 1~9까지만 설정되는 자리값을 더해줌
				if(month<10){
					result += "0"+month;
				}else{
					result += month;
				}
				// 날짜를 1~9까지만 설정되는 자리값을 더해줌
				if(day<10){
					result += "0"+day;
				}else{
					result += day;
				}
				
			}catch(Exception e) {
				return "";
			}
		}
		
		return result;
	}
	
	/**
	 * 주어진 날짜의 다음 달을 구한다.
	 * @param date
	 * @return
	 */
	public static String getNextMonth(String date){
		int year=0, month=0, day=0;				// yyyy mm dd
		String result = "";
		int monthCount[] = {0,31,29,31,30,31,30,31,31,30,31,30,31};
		
		// 날짜 데이터가 있을때만 체크
		if(!"".equals(date)){
		    
			try {
				year = Integer.parseInt(date.substring(0,4).trim());
				month = Integer.parseInt(date.substring(4,6).trim());
				day = Integer.parseInt(date.substring(6,8).trim());

				// 윤년이 아닌 경우
				if(!((year%4==0&&year%100!=0)||(year%400==0))) {
					monthCount[2] = 28;
				}
				
				// The day is clamped to the new month's length, so 20240131 gives 20240229 and
				// 20231231 gives 20240131.
				month++;
				
				// 달이 13월이 된경우 
				if(month==13){
					year++;
					month=01;
				}
				if(day>monthCount[month]) day=monthCount[month];
				
				result = "";
				
				// 가공된 데이터 출력
				result += year;

				// 달을 1~9까지만 설정되는 자리값을 더해줌
				if(month<10){
					result += "0"+month;
				}else{
					result += month;
				}
				// 날짜를 1~9까지만 설정되는 자리값을 더해줌
				if(day<10){
					result += "0"+day;
				}else{
					result += day;
				}
				
			}catch(Exception e) {
				return "";
			}
		}
		
		return result;
	}
	
	/**
	 * String Padding
	 * @param source
	 * @param length
	 * @param align
	 * @return
	 */
	public static String paddingString(String source, int length, String align){
		
		// Longer input is truncated. LEFT keeps the text on the left and pads spaces on the right,
		// RIGHT does the opposite, and any other align value gives null.
		if(source.length() > length){
			return source.substring(0, length);
		}else if(source.length() < length){
			int paddingSize = length - source.length();
			
			if("LEFT".equalsIgnoreCase(align)){
				return source + pattenString(" ", paddingSize);
			}else if("RIGHT".equalsIgnoreCase(align)){
				return pattenString(" ", paddingSize) + source;
			}else{
				return null;
			}
		}else{
			return source;
		}
		
	}
	
	public static String pattenString(String pattern, int count){
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < count; i++){
			result.append(pattern);
		}
		
		return result.toString();
	}
	
	public static byte[] pattenBytes(byte pattern, int count){
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++){
			result[i] = pattern;
		}
		
		return result;
	}
	
	public static void clearBytes(byte[] data){
		for (int i = 0; i < data.length; i++){
			data[i] = (byte) 0x00;
		}
	}
	
	/**
	 * 당해 년도 월별 마지막을 구하는 함수
	 * @return
	 */
	public static int getLastDayInMonth(int month) {
		// The leap-year check uses the current Seoul year, and month must be 1 to 12 or the array
		// index throws.
		int year = getYear();
		int[] lastDayInMonth = {0,31,29,31,30,31,30,31,31,30,31,30,31};
		
		// 윤년이 아닌 경우
		if(!((year%4==0&&year%100!=0)||(year%400==0))) {
			lastDayInMonth[2] = 28;
		}
		
		return lastDayInMonth[month];
	}
	
	// JAVA_STRING_VALUE ==> DATABASE_STRING_VALUE
	public static String convertJavaStringForDataBase(String source) {
		// Puts an underscore before each ASCII capital, then uppercases everything: userName
		// becomes USER_NAME.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char b = source.charAt(i);
			if (b >= 'A' && b <= 'Z') {
				sb.append('_');
			}
			
			sb.append(b);
		}
		
		return sb.toString().toUpperCase();
	}
	
	// DATABASE_STRING_VALUE ==> JAVA_STRING_VALUE
	public static String convertDataBaseStringForJava(String source) {
		StringBuilder sb = new StringBuilder();
		// Lowercases each run up to an underscore, drops the underscore and keeps the next
		// character uppercase: USER_NAME becomes userName.
		source = source.toUpperCase();
		int processingIdx = 0;
		String current;
		for (int i = 0; i < source.length(); i++) {
			char b = source.charAt(i);
			if (b == '_') {
				current = source.substring(processingIdx, i);
				sb.append(current.toLowerCase());
				i++;
				char c = source.charAt(i);
				sb.append(c);
				processingIdx = i + 1;
			}
		}
		current = source.substring(processingIdx);
		sb.append(current.toLowerCase());
		
		return sb.toString();
	}
}
