/*
 * Holds string keys for event properties and integer codes for event types; as interface fields
 * they are implicitly public, static and final.
 */
package com.zero.zeta.constant;

public interface EventConstant {

    static final String EVENT_ID     = "EVENT_ID";
    static final String EVENT_TYPE   = "EVENT_TYPE";
    static final String EVENT_NAME   = "EVENT_NAME";
    static final String INIT_TIME    = "INIT_TIME";
    static final String START_TIME   = "START_TIME";
    static final String END_TIME     = "END_TIME";
    static final String STATUS       = "STATUS";
    static final String GENERATOR    = "GENERATOR";
    static final String PARAMETER    = "PARAMETER";

    // EVENT TYPE 
    static final public int TYPE_SERVICE = 1;
    /**
     * The type codes run from 1 to 4, one per kind, with no zero value.
     */
    static final public int TYPE_SCRIPT  = 2;
    static final public int TYPE_COMMAND = 3;
    static final public int TYPE_DEMON   = 4;
}
