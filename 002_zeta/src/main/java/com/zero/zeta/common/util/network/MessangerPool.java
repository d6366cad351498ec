/*
 * Keeps a process-wide, lock-guarded list of Messanger objects, all built with the ip, port and
 * timeout given to initPool, which must run before checkOut. checkOut blocks until the list is
 * non-empty and then takes its first entry. checkIn appends a newly built Messanger rather than
 * taking one back, then wakes one waiting caller.
 */
package com.zero.zeta.common.util.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MessangerPool {
    private Logger logger = Logger.getLogger(MessangerPool.class);

    private static MessangerPool instance = new MessangerPool();
    private List pool;
    private boolean isInit = false;
    private int max = 10;
    private String ip = "";
    private int port = 0;
    private long timeOut = 0l;

    private MessangerPool() {
        pool = new ArrayList();
    }

    public void initPool(int maxValue, String ip, int port, long timeOut) {
        this.max = maxValue;
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;

        // A non-positive size falls back to 30, so initPool(0, ...) fills the list with 30
        // entries.
        if (this.max <= 0)
            this.max = 30;

        for (int inx = 0; inx < this.max; inx++)
            pool.add(new Messanger(this.ip, this.port, this.timeOut, "CLIENT"));

        isInit = true;
    }

    public static MessangerPool getInstance() {
        synchronized (MessangerPool.class) {
            if (instance == null)
                instance = new MessangerPool();
        }

        return instance;
    }

    public synchronized Messanger checkOut() throws Exception {
        if (!isInit)
            throw new Exception("Messanger is Not Ready.");
        // A loop rather than an if, because a woken thread must re-check the size: another caller
        // may have taken the entry first.
        while (pool.size() == 0) {
            try {
                wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        logger.info(" CheckOut Messanger [" + (pool.size() - 1) + "/" + max + "]");
        return (Messanger) pool.remove(0);
    }

    public synchronized void checkIn() {
        Messanger task = new Messanger(ip, port, timeOut, "CLIENT");
        pool.add(task);
        logger.info(" CheckIn Messanger [" + pool.size() + "/" + max + "]");
        notify();

    }
}
