/*
 * Holds string key names for service attributes such as id, file path and generator. The
 * transaction and execute keys take their value from SERVICE_GENERATOR.
 */
package com.zero.zeta.services.constant;

public class ServiceConstant {

    public static final String SERVICE_ID        = "serviceId";
    public static final String SERVICE_FILEPATH  = "serviceFilePath";
    public static final String SERVICE_GENERATOR = "serviceGenerator";
    
    public static final String TRANSACTION_ID =  SERVICE_GENERATOR;

    public static final String TRANSACTION_SEQ =  SERVICE_GENERATOR;

    public static final String EXECUTE_SEQ = SERVICE_GENERATOR;

    public static final String EXECUTE_ONERROR = SERVICE_GENERATOR;

    public static final String EXECUTE_EXECUTOR = SERVICE_GENERATOR;

    public static final String EXECUTE_PARAMETER = SERVICE_GENERATOR;
    
}
