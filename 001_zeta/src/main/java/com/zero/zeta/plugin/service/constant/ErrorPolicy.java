/*
 * Maps integer policy codes to one shared instance each, so getErrorPolicy(1) always returns the
 * same CONTINUE object; codes other than CONTINUE and STOP map to NONE.
 */
package com.zero.zeta.plugin.service.constant;

public class ErrorPolicy
{
	/**
	 * 이상을 종료, 상태 - NONE
	 */
    public static final int        NONE      = 999;
    
    /**
     * 이상을 무시하고 계속 수행.
     */
    public static final int        CONTINUE  = 1;
    
    /**
     * 이상 발생시 해당 서비스 종료.
     */
    public static final int        STOP      = 2;
    
    private static ErrorPolicy ERROR_CONTINUE = new ErrorPolicy(CONTINUE);
    private static ErrorPolicy ERROR_STOP = new ErrorPolicy(STOP);
    private static ErrorPolicy ERROR_NONE = new ErrorPolicy(NONE);

    private int currentStatus = -1;

    private ErrorPolicy(int status)
    {
        this.currentStatus = status;
    }

    public static ErrorPolicy getErrorPolicy(int policy)
    {
        if ( policy == CONTINUE ) {
            return ERROR_CONTINUE;
        } else if ( policy == STOP ) {
            return ERROR_STOP;
        } else {
            return ERROR_NONE;
        }
    }

    /**
     * Compares the stored codes; this overloads rather than overrides Object.equals, and a null
     * argument throws NullPointerException.
     */
    public boolean equals(ErrorPolicy status)
    {
        return (currentStatus == status.currentStatus );
    }
}
