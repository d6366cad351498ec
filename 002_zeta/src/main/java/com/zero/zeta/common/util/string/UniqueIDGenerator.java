package com.zero.zeta.common.util.string;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UniqueIDGenerator{ 
  
    private static int seq = 0;
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static DecimalFormat decimalFormetter = new DecimalFormat("000");
    private static Object UniqueIDGeneratorLock = new Object();
    
    public static long generateLong()
    {
      // the 20 digits of generate() pass the long range: the century digits are left out
      return Long.parseLong(generate().substring(2));
    }
    
    public static String generate()
    {
      String date;
      synchronized(UniqueIDGeneratorLock) {
        // SimpleDateFormat is not thread-safe, so it is only used under the lock
        date = dateFormatter.format(new Date(System.currentTimeMillis()));
        // The sequence wraps after 998, so one millisecond holds at most 999 distinct IDs.
        if (seq >= 999) {
            seq = 0;
        }
        
        // The format pads to three digits, so 7 becomes "007". The result is 17 date digits plus
        // 3.
        date += decimalFormetter.format(seq++);
      }

      return date;
    }
}
