/*
 * Represents a service state as one shared instance per code, handed out by getStatus; any code
 * other than the five declared, such as 0, maps to NONE. StandAlone moves its status through
 * STANDBY, RUNNING and ENGAGED using these instances.
 */
package com.zero.zeta.plugin.service.constant;

public class ServiceStatus
{
    
    /**
     * 서비스의 시동이 걸린 상태
     */
    public static final int        ENGAGED       = 100;
    /**
     * 서비스의 데이터 폴링 대기 상태
     */
    public static final int        STANDBY       = 101;
    /**
     * 서비스의 데이터 처리 상태
     */
    public static final int        RUNNING       = 102;
    /**
     * 서비스의 일시 정지 상태
     */
    public static final int        PAUSED        = 103;
    /**
     * none - Default
     */
    public static final int        NONE          = 999;

    private static ServiceStatus STATUS_ENGAGED = new ServiceStatus(ENGAGED);
    private static ServiceStatus STATUS_STANDBY = new ServiceStatus(STANDBY);
    private static ServiceStatus STATUS_RUNNING = new ServiceStatus(RUNNING);
    private static ServiceStatus STATUS_PAUSED = new ServiceStatus(PAUSED);
    private static ServiceStatus STATUS_NONE = new ServiceStatus(NONE);

    private int currentStatus = -1;

    private ServiceStatus(int status)
    {
        this.currentStatus = status;
    }

    public static ServiceStatus getStatus(int status)
    {
        if ( status == ENGAGED ) {
            return STATUS_ENGAGED;
        } else if ( status == STANDBY ) {
            return STATUS_STANDBY;
        } else if ( status == RUNNING ) {
            return STATUS_RUNNING;
        } else if ( status == PAUSED ) {
            return STATUS_PAUSED;
        } else {
            return STATUS_NONE;
        }
    }

    /**
     * Equality is by stored code only and overloads rather than overrides Object.equals; because
     * the constructor is private and only five instances exist, identity and code equality agree.
     */
    public boolean equals(ServiceStatus status)
    {
        return (this.currentStatus == status.currentStatus );
    }

    /**
     * Returns the numeric code as text, e.g. "102" for RUNNING.
     */
    public String toString()
    {
        return currentStatus + "";
    }
}
