/*
 * Checked exception built either around a cause exception or from a message.
 */
package com.zero.zeta.common.util.network.exception;

public class SendMessageException extends Exception
{

    public SendMessageException(Exception e)
    {
        super(e);
    }
    
    public SendMessageException(String msg)
    {
        super(msg);
    }
}
