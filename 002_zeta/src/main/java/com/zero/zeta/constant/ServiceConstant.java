/*
 * Holds string keys for a service's name, startup date and status, and for its total, commit,
 * rollback and error counters.
 */
package com.zero.zeta.constant;

public interface ServiceConstant {
    
    static final String SERVICE_NAME = "serviceName";
    static final String STARTUP_DATE = "startupDate";
    static final String STATUS       = "status";
    
    static final String TOTAL_COUNT    = "totalCount";
    static final String COMMIT_COUNT   = "commitCount";
    static final String ROLLBACK_COUNT = "rollbackCount";
    static final String ERROR_COUNT    = "errorCount";
    
}
