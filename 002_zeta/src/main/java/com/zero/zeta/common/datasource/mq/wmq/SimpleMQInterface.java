package com.zero.zeta.common.datasource.mq.wmq;

/**
 * MQ Utility Interface
 * 
 * 
 */
public class SimpleMQInterface {
}
