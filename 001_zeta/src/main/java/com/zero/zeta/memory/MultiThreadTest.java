/*
 * Load demo for MemoryQueueFactory: creates INPUT and OUTPUT queues, starts ten reply threads that
 * read from INPUT, append "_RESPONSE" to the data and put it on OUTPUT, then loops forever
 * starting insert threads. Each insert thread puts a request on INPUT and waits on OUTPUT for the
 * uid that put returned, then prints the elapsed milliseconds, or Timeout when get returns null.
 */
package com.zero.zeta.memory;

import com.zero.zeta.common.util.dataset.MemoryData;

public class MultiThreadTest {

	public static void main(String[] args) {
		
		final MemoryQueueFactory queueManager = MemoryQueueFactory.getInstance();
		
		try {
			queueManager.createQueue("INPUT");
			queueManager.createQueue("OUTPUT");
		} catch (MemoryQueueException e1) {
			e1.printStackTrace();
		}
			
		
		for(int i = 0; i < 10; i++) {
			Thread reply = new Thread() {
				public void run() {
					MemoryQueueFactory queueManager = MemoryQueueFactory.getInstance();
					MemoryData get = null;
					
					int limit = 100;
					int c     = 1;			
					
					while(true) {
						try {
	
							get = queueManager.get("INPUT");
							
							// c cycles 1 to 100, so each reply thread sleeps 1200 ms on its 5th
							// message, then on its 105th, 205th and so on.
							if(c == 5) {
								try {
									Thread.sleep(1200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}					
							
							
							String responseData = new String(get.getData());
							
							responseData += "_RESPONSE";
							
							// The same MemoryData object is put on OUTPUT with its data replaced.
							get.setData(responseData.getBytes());
							
							queueManager.put("OUTPUT", get);
							
							if(limit == c) {
								c = 1;
							} else {
								c++;
							}
							
						} catch (MemoryQueueException e) {
							e.printStackTrace();
						}					
						
						
					}					
				}
			};		
				

			
			reply.setName("REPLY-" + i);		
			
			reply.start();
		}
		

		int idx = 1;
		while(true) {			
			
			Thread insert = new Thread() {
				public void run() {
					
					MemoryQueueFactory queueManager = MemoryQueueFactory.getInstance();	
					
					try {						
						MemoryData request = new MemoryData("TEST_MESSAGE".getBytes());
						
						long start = System.currentTimeMillis();
						String uuid = queueManager.put("INPUT",request);
						
						MemoryData response = queueManager.get("OUTPUT",uuid);            
						
						if(response != null) {
							System.out.println(Thread.currentThread().getName() + " RESPONSE (" + (System.currentTimeMillis()-start) + "ms) [" +uuid+"]");
						}else {
							System.out.println(Thread.currentThread().getName() + " RESPONSE (" + (System.currentTimeMillis()-start) + "ms) [" +uuid+"] Timeout");
						}
					} catch (MemoryQueueException e) {
						e.printStackTrace();
					}				
				}
			};		
			
			insert.setName("INSERT-" + idx);		
			// Wraps back to 0 instead of overflowing past Integer.MAX_VALUE.
			if(++idx == Integer.MAX_VALUE)
				idx = 0;
			
			insert.start();
			
			// Tested after the increment, so the main loop pauses 100 ms after starting INSERT-9,
			// INSERT-19, and so on.
			if(idx % 10 == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
			}			
		}
	}
}
