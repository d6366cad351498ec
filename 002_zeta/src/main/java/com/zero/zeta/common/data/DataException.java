/*
 * Unchecked exception for data failures. The three shared static instances carry fixed messages,
 * and their stack traces record where they were created, not where they are thrown.
 */
package com.zero.zeta.common.data;

public class DataException extends RuntimeException {

    public static DataException TOO_LARGE_DATA = new DataException("Too Large Data");
    public static DataException DUPLICATE_DATA = new DataException("Duplicate Data");
    public static DataException EMPTY_DATA = new DataException("Empty Data");

    public DataException()
    {
        super();
    }

    public DataException( String msg)
    {
        super(msg);
    }

    public DataException( String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
