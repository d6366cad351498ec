/*
 * Wraps an optional nested Throwable and reads caller details back out of its own printed stack
 * trace. When a nested exception is set, getMessage, both printStackTrace overloads and
 * fillInStackTrace defer to it, so the printed text is this exception's header followed by the
 * nested trace. Each of the four getErr methods prints that trace into a string, skips lines to
 * reach frame i, and cuts one piece out of the frame text by searching for fixed characters; a
 * missing line or marker gives null.
 */
package com.zero.zeta.common.util.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class LoggerException extends Exception {

    /**
     * Public and mutable; the printed header and the line offsets in the getErr methods both
     * depend on whether it is null.
     */
    public Throwable detail = null;

    public LoggerException() {
        super();
    }

    public LoggerException( String s )
    {
        super( s );
    }

    /**
     * Create a new LoggerException with the supplied detail string
     * and the nested exception.
     * Parameters:
     * s - The detail message.
     * ex - The nested exception.
     */
    public LoggerException( String s, Throwable ex )
    {
        super( s );
        // The Throwable constructor calls fillInStackTrace while detail is still null, so this
        // exception's own stack is recorded before the nested one is attached.
        detail = ex;
    }

    /**
     * 1 : more deep as 2,3,4
     * 0 : current level
     *
     * @param i
     * @return String
     */
    public String getErrSource( int i )
    {

        try {

            StringWriter wr = new StringWriter();

            PrintWriter pwr = new PrintWriter( wr );

            // The PrintWriter overload is overridden below, so with detail set this text is the
            // header plus the nested trace.
            printStackTrace( pwr );

            pwr.close();
            // StringWriter keeps its buffer after close, so toString still returns the whole
            // trace.
            wr.close();

            BufferedReader rd =
                new BufferedReader( new StringReader( wr.toString() ) );

            if( detail != null)
            {
                // Exception and LogException info delete
                i += 2;
            }

            int p = 0;
            for( p = 0; p < (i + 1); p++)
            {
                if( rd.readLine() == null ) {
                    rd.close();
                    return null;
                }
            }

            String contents = rd.readLine();

            if( contents == null ) {
                return null;
            }

            // For a frame such as "at pkg.Cls.run(Cls.java:42)" this returns "Cls.java:42"; a line
            // without parentheses gives null.
            int start = contents.indexOf("(");
            int end =  contents.indexOf(")");

            rd.close();

            if( start == -1 || end == -1 ) {
                return null;
            }

            return contents.substring(start+1, end);

        } catch (java.io.IOException e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 1 : more deep as 2,3,4
     * 0 : current level
     *
     * @param i
     * @return String
     */
    public String getErrMethod( int i )
    {

        try {

            StringWriter wr = new StringWriter();

            PrintWriter pwr = new PrintWriter( wr );

            printStackTrace( pwr );

            pwr.close();
            wr.close();

            BufferedReader rd =
                new BufferedReader( new StringReader( wr.toString() ) );

            if( detail != null)
            {
                // Exception and LogException info delete
                i += 2;
            }

            int p = 0;
            for( p = 0; p < (i + 1); p++)
            {
                if( rd.readLine() == null ) {
                    rd.close();
                    return null;
                }
            }

            String contents = rd.readLine();

            if( contents == null ) {
                return null;
            }

            // The same sample frame gives "pkg.Cls.run", the text between "at " and the first
            // parenthesis.
            int start = contents.indexOf("at ");
            int end =  contents.indexOf("(");

            rd.close();


            if( start == -1 || end == -1 ) {
                return null;
            }

            return contents.substring(start+"at ".length(), end);


        } catch (java.io.IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 1 : more deep as 2,3,4
     * 0 : current level
     *
     * @param i
     * @return String
     */
    public String getErrLineNum( int i )
    {

        try {

            StringWriter wr = new StringWriter();

            PrintWriter pwr = new PrintWriter( wr );

            printStackTrace( pwr );

            pwr.close();
            wr.close();

            BufferedReader rd =
                new BufferedReader( new StringReader( wr.toString() ) );

            if( detail != null)
            {
                // Exception and LogException info delete
                i += 2;
            }

            int p = 0;
            for( p = 0; p < (i + 1); p++)
            {
                if( rd.readLine() == null ) {
                    rd.close();
                    return null;
                }
            }

            String contents = rd.readLine();

            if( contents == null ) {
                return null;
            }

            // Takes the text between the first colon and the first closing parenthesis, so the
            // sample frame gives "42". A frame marked Native Method has no colon and gives null.
            int start = contents.indexOf(":");
            int end =  contents.indexOf(")");

            rd.close();

            if( start == -1 || end == -1 ) {
                return null;
            }

            return contents.substring(start+1, end);


        } catch (java.io.IOException e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 1 : more deep as 2,3,4
     * 0 : current level
     *
     * @param i
     * @return String
     */
    public String getErrClass( int i )
    {

        try {

            StringWriter wr = new StringWriter();

            PrintWriter pwr = new PrintWriter( wr );

            printStackTrace( pwr );

            pwr.close();
            wr.close();

            BufferedReader rd =
                new BufferedReader( new StringReader( wr.toString() ) );

            if( detail != null)
            {
                // Exception and LogException info delete
                i += 2;
            }

            int p = 0;
            for( p = 0; p < (i + 1); p++)
            {
                if( rd.readLine() == null ) {
                    rd.close();
                    return null;
                }
            }

            String contents = rd.readLine();

            if( contents == null ) {
                return null;
            }

            int start = contents.indexOf("at ");
            int end =  contents.indexOf("(");
            // Backs up from the parenthesis to the last dot to drop the method name, so the sample
            // frame gives "pkg.Cls". With no parenthesis, end is -1, lastIndexOf also returns -1,
            // and the result is null.
            end = contents.lastIndexOf(".", end);

            rd.close();


            if( start == -1 || end == -1 ) {
                return null;
            }

            return contents.substring(start+"at ".length(), end);


        } catch (java.io.IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With a nested exception, the text gains a line break and a tab before the nested exception's
     * toString, which is why the getErr methods skip extra lines.
     */
    public String getMessage()
    {
        if (detail == null)
            return super.getMessage();
        else
            return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
    }

    /**
     * Print the stack trace for this exception, and if present, for the nested
     * exception.
     */
    public void printStackTrace( PrintStream ps )
    {
        if (detail == null) {
            super.printStackTrace( ps );
        } else {
            // Holds the stream's monitor so that this header and the nested trace are not split by
            // other writers that lock the same stream.
            synchronized( ps ) {
                ps.println( this );
                detail.printStackTrace( ps );
            }
        }
    }

    /**
     * Print the stack trace for this exception, and if present, for the nested
     * exception.
     */
    public void printStackTrace()
    {
        // Routes through the PrintStream overload, so the nested trace is printed to standard
        // error.
        printStackTrace( System.err );
    }

    /**
     * Write the stack trace for this exception, and if present,  for the nested
     * exception.
     */
    public void printStackTrace( PrintWriter pw )
    {
        if (detail == null) {
            super.printStackTrace( pw );
        } else {
            synchronized( pw ) {
                // Only this exception's header line is printed; its own frames are left out and
                // the nested trace follows.
                pw.println( this );
                detail.printStackTrace( pw );
            }
        }
    }

    /**
     * Fill in the stack info for the nested exception
     */
    public Throwable fillInStackTrace()
    {
        // Without detail, this records the current stack in this exception. Once detail is set, a
        // call refills the nested exception's trace at the calling point instead and stores the
        // returned Throwable back into detail.
        if (detail == null) {
            super.fillInStackTrace();
        } else {
            detail = detail.fillInStackTrace();
        }
        return this;
    }
}
