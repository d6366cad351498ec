/*
 * Maps service type codes to shared instances; StandAlone repeats its loop only while the type
 * equals DAEMON, so FUNCTION or NONE runs process once.
 */
package com.zero.zeta.plugin.service.constant;

public class ServiceType
{
	
	/**
	 * 기본값
	 */
    public static final int        NONE = 999;
    /**
     * 반복 수행 서비스
     */
    public static final int        DAEMON  = 1;
    /**
     * 한번 수행 서비스
     */
    public static final int        FUNCTION = 2;

    private static ServiceType SERVICETYPE_DAEMON = new ServiceType(DAEMON);
    private static ServiceType SERVICETYPE_FUNCTION = new ServiceType(FUNCTION);
    private static ServiceType SERVICETYPE_NONE = new ServiceType(NONE);

    private int currentStatus = -1;

    private ServiceType(int serviceType)
    {
        this.currentStatus = serviceType;
    }

    /**
     * Any code other than 1 or 2, including the default 999, returns the NONE instance.
     */
    public static ServiceType getServiceType(int serviceType)
    {
        if ( serviceType == DAEMON ) {
            return SERVICETYPE_DAEMON;
        } else if ( serviceType == FUNCTION ) {
            return SERVICETYPE_FUNCTION;
        } else {
            return SERVICETYPE_NONE;
        }
    }

    /**
     * Compares codes; a null argument throws NullPointerException.
     */
    public boolean equals(ServiceType type)
    {
        return (this.currentStatus == type.currentStatus );
    }
}
