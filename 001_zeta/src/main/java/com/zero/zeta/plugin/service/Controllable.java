package com.zero.zeta.plugin.service;

/**
 * Service Control Interface.
 * 
 * Start / Stop / Pause / Resume
 */
public interface Controllable
{
    /**
     * Contract only: this interface enforces no call order and no state checks.
     */
    void start();
    
    void stop();
    
    void pause();
    
    void resume();
    
}
