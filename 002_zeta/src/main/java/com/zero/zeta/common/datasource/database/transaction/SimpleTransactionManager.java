/*
 * Holds QueryStatement objects in join order and runs commit, rollback or close on each in turn.
 * Commit and rollback leave the list intact, so statements stay enlisted until close removes them.
 * Each pass stops at the first SQLException and rethrows it as a TransactionException.
 */
package com.zero.zeta.common.datasource.database.transaction;

import com.zero.zeta.common.datasource.database.QueryStatement;
import com.zero.zeta.common.datasource.database.exception.TransactionException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * SimpleTransactionManager Class
 * 
 *
 */
public class SimpleTransactionManager implements TransactionManager {
	
	private List<QueryStatement> transactionQueue = new ArrayList<QueryStatement>();

	@Override
	public void join(Object obj) {
		if (obj instanceof QueryStatement){
			transactionQueue.add((QueryStatement) obj);
		} else {
			throw new IllegalArgumentException(" Class ["+ obj.getClass().getName() +"] Not Supported.");
		}
	}

	@Override
	public void eject(Object obj) {
		// Matches by equals and removes only the first match; an object that was never joined is
		// ignored.
		if (transactionQueue.contains(obj)) {
			transactionQueue.remove(obj);
		}
	}

	@Override
	public void commit() throws TransactionException {
		Iterator<QueryStatement> transactionQueueIter = transactionQueue.iterator();
		while (transactionQueueIter.hasNext()) {
			QueryStatement current = transactionQueueIter.next();
			try {
				// If this statement fails, the statements later in the list are not committed.
				current.commit();
			} catch (SQLException e) {
				throw new TransactionException(e);
			}
			
		}
		
	}

	@Override
	public void rollback() throws TransactionException {
		Iterator<QueryStatement> transactionQueueIter = transactionQueue.iterator();
		while (transactionQueueIter.hasNext()) {
			QueryStatement current = transactionQueueIter.next();
			try {
				current.rollback();
			} catch (SQLException e) {
				throw new TransactionException(e);
			}
		}
	}

	@Override
	public void close() throws TransactionException {
		Iterator<QueryStatement> transactionQueueIter = transactionQueue.iterator();
		while (transactionQueueIter.hasNext()) {
			QueryStatement current = transactionQueueIter.next();
			try {
				current.close();
				
			} catch (SQLException e) {
				throw new TransactionException(e);
			}
			// A statement is removed only after it closes without error, so after a failure that
			// statement and the ones after it stay listed.
			transactionQueueIter.remove();
		}
		
	}
}
