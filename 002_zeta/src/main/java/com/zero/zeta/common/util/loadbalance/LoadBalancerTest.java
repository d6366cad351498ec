/*
 * Exercises one balancer from many threads. Six available items named "1" to "6" get limit 100000,
 * and 10000 tasks on a 200-thread pool each call next while the main thread tallies the returned
 * names. next is synchronized, always takes a least-used item, and no item nears the limit, so
 * targets 1 to 4 get 1667, 5 and 6 get 1666, and the total is 10000.
 */
package com.zero.zeta.common.util.loadbalance;

import com.zero.zeta.common.util.dataset.Queue;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadBalancerTest
{
	public static void main(String[] args)
	{
		final LoadBalancerFactory factory = LoadBalancerFactory.getInstance();

		final LoadBalancerFactory.LoadBalancer balancer = factory.createLoadBalancer("INTERFACE01", 100000);
		balancer.setItem(NonWeightBalancedItem.createConfig("1"));
		balancer.setItem(NonWeightBalancedItem.createConfig("2"));
		balancer.setItem(NonWeightBalancedItem.createConfig("3"));
		balancer.setItem(NonWeightBalancedItem.createConfig("4"));
		balancer.setItem(NonWeightBalancedItem.createConfig("5"));
		balancer.setItem(NonWeightBalancedItem.createConfig("6"));
		
		final Queue rsQueue = new Queue();

		int threadCount = 10000;
		ExecutorService service = Executors.newFixedThreadPool(200);
		for (int i = 0; i < threadCount; i++)
		{
			RunThread t = new RunThread();
			t.prepare(rsQueue, balancer);
			service.execute(t);
		}

		int processCount = 0;
		// Index 0 counts tasks whose item was unavailable; indexes 1 to 6 match the target names.
		int[] rsArray = new int[7];
		while (processCount < threadCount)
		{
			int current = -1;
			Object obj = null;
			try
			{
				obj = rsQueue.get();
				// A null from the queue is skipped without counting toward threadCount.
				if(obj == null)
				{
					continue;
				}
				current = Integer.parseInt(obj.toString());
			}
			catch(Exception e)
			{
				System.out.println(obj);
				e.printStackTrace();
			}
			rsArray[current]++;
			processCount++;
		}
		System.out.println(" CASE 1 : " + rsArray[1]);
		System.out.println(" CASE 2 : " + rsArray[2]);
		System.out.println(" CASE 3 : " + rsArray[3]);
		System.out.println(" CASE 4 : " + rsArray[4]);
		System.out.println(" CASE 5 : " + rsArray[5]);
		System.out.println(" CASE 6 : " + rsArray[6]);
		System.out.println(" TOTAL : " + (rsArray[6] + rsArray[5] + rsArray[4] + rsArray[3] + rsArray[2] + rsArray[1]));
		service.shutdown();
	}

	public static class RunThread implements Runnable
	{
		private Queue rsQueue = null;
		private LoadBalancerFactory.LoadBalancer balancer = null;

		public void prepare(Queue queue, LoadBalancerFactory.LoadBalancer balancer)
		{
			this.rsQueue = queue;
			this.balancer = balancer;
		}

		public void run()
		{
			// Each task takes one item, waits 0 to 199 ms, then reports the target name, or "0" if
			// the item was marked unavailable meanwhile.
			LoadBalanceItem currentItem = balancer.next();
			String currentData = currentItem.getTargetObject().toString();
			try
			{
				Random r = new Random();

				int rx = r.nextInt(200);
				Thread.sleep(rx);

				if(currentItem.isAvailable())
				{
					rsQueue.put(currentData);
				}
				else
				{
					rsQueue.put("0");
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
