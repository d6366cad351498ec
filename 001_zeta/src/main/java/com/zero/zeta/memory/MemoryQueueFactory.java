/*
 * Holds named MemoryQueue instances in one process-wide map and routes every create, put, get,
 * poll and release to the queue with that name. Each operation first checks that the name is
 * registered and throws MemoryQueueException otherwise; create rejects names already present. An
 * InterruptedException raised while a queue's poll or get waits is turned into a
 * MemoryQueueException with ERR_QUEUE_REMOVED. Producers and consumers share queues only through
 * this singleton, so both sides must use the same queue name.
 */
package com.zero.zeta.memory;

import com.zero.zeta.common.util.dataset.MemoryData;
import com.zero.zeta.common.util.dataset.MemoryQueue;

import java.util.Hashtable;
import java.util.Map;

public class MemoryQueueFactory {

	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static MemoryQueueFactory instance = new MemoryQueueFactory();
	/**
	 * Hashtable makes single calls synchronized, but a containsKey check and the put or get that
	 * follows are separate calls; the field is public, so callers can also reach queues without
	 * these checks.
	 */
	public Map<String, MemoryQueue> memoryResource = new Hashtable<String, MemoryQueue>();
	
	private MemoryQueueFactory() {
	}
	
	/**
	 * 
	 * @return MemoryQueueFactory
	 */
	public static MemoryQueueFactory getInstance() {
		synchronized(MemoryQueueFactory.class) {
			return instance;	
		}
	}
	
	public void createQueue(String queueName) throws MemoryQueueException {
		if (!memoryResource.containsKey(queueName))
			memoryResource.put(queueName, new MemoryQueue());
		else 
			throw new MemoryQueueException("Queue [" + queueName + "] already exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}	
	
	public void createQueue(String queueName, long expireLimit) throws MemoryQueueException {
		if (!memoryResource.containsKey(queueName)) {
			MemoryQueue newQueue = new MemoryQueue();
			// Math.toIntExact throws ArithmeticException for values outside int range, such as
			// 3000000000L, and the queue is then not registered because the map put comes after.
			newQueue.setExpireLimit(Math.toIntExact(expireLimit));
			memoryResource.put(queueName, newQueue);
		} else {
			throw new MemoryQueueException("Queue [" + queueName + "] already exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
		}
	}
	
	public void removeQueue(String queueName) throws MemoryQueueException {
		if (memoryResource.containsKey(queueName)) {
			// release must run before the entry is removed, because release looks the queue up by
			// name and would throw once it is gone.
			release(queueName);			
			memoryResource.remove(queueName);			
		} else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}
	
	public boolean isExistQueue(String queueName) {
		return memoryResource.containsKey(queueName);		
	}
	
	/**
	 * The returned String comes from the queue's put; MultiThreadTest passes it back as the uid
	 * argument of get.
	 */
	public String put(String queueName, MemoryData message) throws MemoryQueueException {
		if (isExistQueue(queueName))
			return memoryResource.get(queueName).put(message);
		else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}	
	
	public String put(String queueName, byte[] data, String uid) throws MemoryQueueException {
		if (isExistQueue(queueName))
			return memoryResource.get(queueName).put(uid, data);
		else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}
	
	public String put(String queueName, byte[] data) throws MemoryQueueException {
		if (isExistQueue(queueName))
			return memoryResource.get(queueName).put(data);
		else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}	
	
	public MemoryData poll(String queueName) throws MemoryQueueException {
		if (isExistQueue(queueName)) {
			try {
				return memoryResource.get(queueName).poll();
			} catch(InterruptedException e) {
				throw new MemoryQueueException("Queue [" + queueName + "] Removed.", MemoryQueueException.ERR_QUEUE_REMOVED);
			}
		} else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}
	
	public MemoryData get(String queueName) throws MemoryQueueException {
		// Delegates with a null uid and a timeout of -1.
		return get(queueName, null, -1);
	}
	
	public MemoryData get(String queueName, String uid) throws MemoryQueueException {
		return get(queueName, uid, -1);
	}		
	
	public MemoryData get(String queueName, String uid, int timeout) throws MemoryQueueException {
		if (isExistQueue(queueName)) {
			try {
				return memoryResource.get(queueName).get(uid, timeout);
			} catch(InterruptedException e) {				
				throw new MemoryQueueException("Queue [" + queueName + "] Removed.", MemoryQueueException.ERR_QUEUE_REMOVED);
			}
		} else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);
	}	
	
	public void release(String queueName) throws MemoryQueueException {
		if (isExistQueue(queueName)) {
			MemoryQueue queue = memoryResource.get(queueName);
			queue.release();
		}
		else 
			throw new MemoryQueueException("Queue [" + queueName + "] not exist.", MemoryQueueException.ERR_QUEUE_NOT_EXIST);		
	}
	
	/**
	 * Releases every registered queue but leaves them all in the map, unlike removeQueue.
	 */
	public void releaseAll() {
		for (MemoryQueue queue : memoryResource.values())
			queue.release();
	}
	
}
