/*
 * Checked exception that may wrap another throwable in the public detail field; once set,
 * getMessage, printStackTrace and fillInStackTrace report or refresh the wrapped one. Each getErr
 * method prints the trace into a string, skips level+1 lines (two more when wrapping), and cuts
 * one part out of the next line, a frame such as "\tat com.a.Foo.bar(Foo.java:42)". They return
 * null when the trace runs out or a marker is missing, and log an IOException through LogWriter,
 * whose shared Logger must already exist.
 */
package com.zero.zeta.common.util.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class LogException extends Exception {
	public Throwable detail=null;
	public LogException(){
		super();
	}
	//생성자
	public LogException(String s){
		super(s);
	}
	public LogException(String s, Throwable ex){
		super(s);
		detail = ex;
	}

	/**
	*  StackTrace에서 괄호 안의 소스 정보(파일명:라인)를 추출<BR>
	*   StackTrace의 위치는 입력 인자값에 따라 결정된다.<BR>
	*
	*	@param  level	에러 발생 깊이<br>
	*	@return 발생 에러 source, 찾지 못하면 null
	*/
	public String getErrSource(int level){
	String contents, rslt;
      try{
        StringWriter wr = new StringWriter();
        PrintWriter pwr = new PrintWriter(wr);
        printStackTrace(pwr);
		pwr.close();
        wr.close();
        int start, p;
        BufferedReader rd = new BufferedReader(new StringReader(wr.toString()));
		// Wrapping adds two header lines before the first frame, because getMessage embeds a
		// newline and the wrapped throwable prints its own header. With level 0 and no detail one
		// header line is skipped and the top frame is read; with detail three lines are skipped
		// and the wrapped throwable's top frame is read, given single-line messages.
		if(detail!=null) level+=2;
		for(p=0; p<level+1;p++){
			contents = rd.readLine();
		    if(contents  == null) {
		       rd.close();
		       return null;
		    }
		}
		contents = rd.readLine();
		if(contents == null) return null;
		start = contents.indexOf("(");
		int end = contents.indexOf(")");
        rd.close();
		// Yields the text inside the parentheses, e.g. "Foo.java:42".
		if((start != -1) && (end != -1))
			rslt = contents.substring(start+1,end);
		else
			rslt=null;
        return rslt;
      }catch (IOException e){
      	LogWriter.log("UTIL", LogWriter.ERROR, "LogException.getErrSource : IOException ==> "+e.getMessage());
        return null;
      }
	}

	/**
	*  StackTrace에서 method name 추출
	*   StackTrace의 위치는 입력 인자값에 따라 결정된다.<BR>
	*
	*	@param  level	에러 발생 깊이<br>
	*	@return 발생 에러 method name, 찾지 못하면 null
	*/
	public String getErrMethod(int level){
	String contents,rslt;
      try{
        StringWriter wr = new StringWriter();
        PrintWriter pwr = new PrintWriter(wr);
        printStackTrace(pwr);
		pwr.close();
        wr.close();
        int start, p;
        BufferedReader rd = new BufferedReader(new StringReader(wr.toString()));
		if(detail!=null) level+=2;
		for(p=0; p<level+1;p++){
			contents = rd.readLine();
		    if(contents == null) {
				rd.close();
				return null;
			}
		}
		contents = rd.readLine();
		if(contents  == null) return null;
		start = contents.indexOf("at ");
		int end = contents.indexOf("(");
        rd.close();
		// Keeps the fully qualified class and method, e.g. "com.a.Foo.bar", since the cut runs
		// from after "at " up to "(".
		if((start != -1) && (end != -1))
			rslt = contents.substring(start+3,end);
		else
			rslt = null;
        return rslt;
      }catch (IOException e){
      	LogWriter.log("UTIL", LogWriter.ERROR, "LogException.getErrMethod : IOException ==> "+e.getMessage());
        return null;
      }
	}
	
	/**
	*  StackTrace에서 java source line number 추출
	*   StackTrace의 위치는 입력 인자값에 따라 결정된다.<BR>
	*
	*	@param  level	에러 발생 깊이<br>
	*	@return 발생 에러 java source line number, 찾지 못하면 null
	*/
	public String getErrLineNum(int level){
	String contents,rslt;
      try{
        StringWriter wr = new StringWriter();
        PrintWriter pwr = new PrintWriter(wr);
        printStackTrace(pwr);
		pwr.close();
        wr.close();
        int start, p;
        BufferedReader rd = new BufferedReader(new StringReader(wr.toString()));
		if(detail!=null) level+=2;
		for(p=0; p<level+1;p++){
			contents = rd.readLine();
		    if(contents == null) {
				rd.close();
				return null;
			}
		}
		contents = rd.readLine();
		if(contents  == null) return null;
		// The first colon comes just before the line number, giving "42"; a frame such as "(Native
		// Method)" has no colon and yields null.
		start = contents.indexOf(":");
		int end = contents.indexOf(")");
        rd.close();
        if((start != -1) && (end != -1))
			rslt = contents.substring(start+1,end);
		else
			rslt = null;
        return rslt;
      }catch (IOException e){
      	LogWriter.log("UTIL", LogWriter.ERROR, "LogException.getErrLineNum : IOException ==> "+e.getMessage());
        return null;
      }
	}
	
	/**
	*  StackTrace에서 java class명 추출<BR>
	*   StackTrace의 위치는 입력 인자값에 따라 결정된다.<BR>
	*
	*	@param  level	에러 발생 깊이<br>
	*	@return 발생 에러 class name, 찾지 못하면 null
	*/
	public String getErrClass(int level){
	String contents,rslt;
      try{
        StringWriter wr = new StringWriter();
        PrintWriter pwr = new PrintWriter(wr);
        printStackTrace(pwr);
		pwr.close();
        wr.close();
        int start, end, p, i;
        BufferedReader rd = new BufferedReader(new StringReader(wr.toString()));
		if(detail!=null) level+=2;
		for(p=0; p<level+1;p++){
			contents = rd.readLine();
		    if(contents  == null) {
				rd.close();
				return null;
			}
		}
		contents = rd.readLine();
		if(contents  == null) return null;
		start = contents.indexOf("at ");
		end = contents.indexOf("(");
		i=end;
		// Searching backwards from "(" for the last dot drops the method name, giving "com.a.Foo";
		// with no "(" both indexes are -1 and the result is null.
		end=contents.lastIndexOf(".",i);
        rd.close();
		if((start != -1) && (end != -1))
			rslt = contents.substring(start+3,end);
		else
			rslt=null;
         return rslt;
      }catch (IOException e){
      	LogWriter.log("UTIL", LogWriter.ERROR, "LogException.getErrClass : IOException ==> "+e.getMessage());
        return null;
      }
	}

    public String getMessage() {
    	if (detail == null) {
			return super.getMessage();
		} else {
    		// For example "load failed; nested exception is: " followed on a second, tab-indented
    		// line by the wrapped throwable's class and message.
    		return super.getMessage() + "; nested exception is: \n\t" +
			detail.toString();
		}
    }
    
    public void printStackTrace(PrintStream ps) {
    	if (detail == null) {
    		super.printStackTrace(ps);
    	} else {
    		// Locking the stream keeps this header and the wrapped trace together when other
    		// writers also lock it.
    		synchronized (ps) {
    			ps.println(this);
    			detail.printStackTrace(ps);
			}
		}
	}
    
    public void printStackTrace() {
    	printStackTrace(System.err);
    }
    
    public void printStackTrace(PrintWriter pw) {
    	if (detail == null) {
			super.printStackTrace(pw);
		} else {
    		synchronized (pw) {
    			pw.println(this);
    			detail.printStackTrace(pw);
			}
		}
    }
    
    /**
     * Throwable's constructor calls this before detail is assigned, so construction always records
     * this exception's own trace; later calls refresh the wrapped throwable instead.
     */
    public Throwable fillInStackTrace() {
    	if (detail == null) {
			super.fillInStackTrace();
		} else {
			detail = detail.fillInStackTrace();
		}
		return this;
    }
}
