/*
 * Command-line loop that builds an identifier from the current timestamp followed by a random
 * number, printing it with its length until the result is exactly 24 characters.
 */
package com.zero.zeta.common.message.tranceformer;

import com.zero.zeta.common.util.function.Function;

import java.util.Random;

public class TestUUID {
    public TestUUID() {
    }
    
    public static void main(String[] args) {
        while(true) {
        	Function fm = new Function();
        	String date = fm.SYSDATE("yyyyMMddHHmmssSS");
        	String numStr = "1";
        	String plusNumStr = "1";
        	
        	// E.g. a 16-character date gives length 9, numStr 1000000000 and plusNumStr 100000000.
        	int length = 25 - date.length();
        	for(int i=0; i<length; i++){
        		numStr += "0";
        		if(i!=length-1){
        			plusNumStr += "0";
        		}
        	}
        	Random random = new Random();
        	
        	int r = random.nextInt(Integer.parseInt(numStr)) + Integer.parseInt(plusNumStr);
        	if(r>Integer.parseInt(numStr)){
        		r = r - Integer.parseInt(plusNumStr);
        	}

            
        	String result = date + r;
            System.out.println( result + ":" + result.length());
        
        	if(result.length()==24){
        		break;
        	}
        }
        
    }
    
}
