/*
 * Declares how objects are enlisted in and removed from a unit of work, and how the enlisted ones
 * are committed, rolled back or closed.
 */
package com.zero.zeta.common.datasource.database.transaction;

import com.zero.zeta.common.datasource.database.exception.TransactionException;

/**
 * 
 * TransactionManager Interface
 *   
 *
 */
public interface TransactionManager {
	
	void join(Object obj);
	void eject(Object obj);
	void commit() throws TransactionException;
	void rollback() throws TransactionException;
	void close() throws TransactionException;
	
}
