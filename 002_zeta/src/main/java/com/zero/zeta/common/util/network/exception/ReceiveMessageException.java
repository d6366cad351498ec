/*
 * Checked exception that can carry a byte array alongside its message and cause.
 */
package com.zero.zeta.common.util.network.exception;

public class ReceiveMessageException extends Exception
{
    private byte[] receivedData = null;

    public ReceiveMessageException(Exception e)
    {
        super(e);
    }
    
    public ReceiveMessageException(String msg)
    {
        super(msg);
    }

    public ReceiveMessageException(String msg, Exception e, byte[] receivedData)
    {
        super(msg, e);
        // Only this constructor sets receivedData; the other two leave it null, so callers of
        // getReceivedData must handle null.
        this.receivedData = receivedData;
    }

    /**
     * 오류가 나기 전까지 받은 데이터
     */
    public byte[] getReceivedData()
    {
        return receivedData;
    }
}
