/*
 * Runnable poller contract: an initialize step and listen returning an AcceptedObject.
 */
package com.zero.zeta.plugin.connector;

public interface Poller extends Runnable{

    void initialize();
    AcceptedObject listen();

}
