/*
 * Keeps named LoadBalancer instances in a map, and each balancer hands out its items least-used
 * first. next raises the chosen item's use count, and an item whose count reaches the limit counts
 * as limited. Once every item is limited, the available items are reset to zero for a new round.
 * Items marked not available sit pinned at the limit, so they stay at the back of the order and
 * that reset leaves them alone.
 */
package com.zero.zeta.common.util.loadbalance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadBalancerFactory
{
	private static LoadBalancerFactory instance = new LoadBalancerFactory();
	private Map<String, LoadBalancer> balancedList = new HashMap<String, LoadBalancer>();
	
	public static LoadBalancerFactory getInstance()
	{
		synchronized(LoadBalancerFactory.class)
		{
			return instance;
		}
	}
	
	/**
	 * Replaces any balancer already stored under the same name.
	 */
	public synchronized LoadBalancer createLoadBalancer(String name, int limit)
	{
		LoadBalancer current = new LoadBalancer(name, limit);
		balancedList.put(name, current);
		return current;
	}
	
	public LoadBalancer getLoadBalancer(String name)
	{
		return balancedList.get(name);
	}
	
	public boolean isExistLoadBalancer(String name)
	{
		return balancedList.containsKey(name);
	}
	
	public class LoadBalancer
	{
		private String name = "";
		private int limit = 0;
		/**
		 * Number of items whose count equals limit; next clears the counts when this reaches the
		 * item total.
		 */
		private int limitedItemCount = 0;
		private InputStreamReader isr = new InputStreamReader(System.in);
		private BufferedReader br = new BufferedReader(isr);
		
		private LoadBalancer(String name, int limit)
		{
			this.name = name;
			this.limit = limit;
		}
		
		private void checkEnter()
		{
			try
			{
				br.readLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		private List<LoadBalanceItem> targetList = new ArrayList<LoadBalanceItem>();
		public void setItem(LoadBalanceItem item)
		{
			// -1 comes from createNotAvailableConfig, so such an item starts pinned at limit and
			// already counted as limited.
			if(item.getUseCount() == -1)
			{
				item.setUseCount(limit);
				limitedItemCount++;
			}
			else
			{
				item.clearCount();
			}
			targetList.add(item);
		}
		
		public int getCurrentCount()
		{
			return -1;
		}
		
		public boolean hasNext()
		{
			return targetList.size() > 0;
		}
		
		public void clearAllUseCount()
		{
			for(int i=0; i< targetList.size(); i++)
			{
				// Unavailable items keep their limit count and stay counted.
				if(targetList.get(i).isAvailable())
				{
					targetList.get(i).clearCount();
					limitedItemCount--;
				}
			}
		}
		
		public void setAvailableItem(LoadBalanceItem item)
		{
			if(item.getUseCount() == limit && limitedItemCount > 0)
			{
				limitedItemCount--;
			}
			item.setUseCount(0);
			item.setAvailable(true);
		}
		
		/**
		 * Counts the item only if it was not already at limit, so repeated calls do not count it
		 * twice.
		 */
		public void setNotAvailableItem(LoadBalanceItem item)
		{
			if(item.getUseCount() != limit)
			{
				limitedItemCount++;
			}
			item.setUseCount(limit);
			item.setAvailable(false);
		}
		
		public synchronized LoadBalanceItem next()
		{
			// The head is least used after the previous sort. An empty list throws here, so check
			// hasNext first.
			LoadBalanceItem currentItem = targetList.get(0);
			if(currentItem.isAvailable())
			{
				currentItem.increaseCount();
				if(currentItem.getUseCount() == limit)
				{
					limitedItemCount++;
				}
			}
			
			// A stable ascending sort puts the used item behind items with equal counts. For
			// example, limit 2 with A and B returns A, B, B, A; then both reach 2 and are reset.
			Collections.sort(targetList, new Comparator<LoadBalanceItem>() 
			{
				public int compare(LoadBalanceItem arg0, LoadBalanceItem arg1) 
				{
					int result = 0;
					if(arg0.getUseCount() == arg1.getUseCount())
					{
						result = 0;
					}
					else if(arg0.getUseCount() > arg1.getUseCount())
					{
						result = 1;
					}
					else if(arg0.getUseCount() < arg1.getUseCount())
					{
						result = -1;
					}
					return result;
				}
			});
			
			System.out.print(" A\t");
			for(int i=0; i< targetList.size(); i++)
			{
				System.out.print(targetList.get(i).getUseCount() + "/" + targetList.get(i).getTargetObject().toString() + "\t");
			}
			
			System.out.println();
			// Checked after the sort, so on a resetting call the returned item already has count
			// zero.
			if(limitedItemCount == targetList.size())
			{
				clearAllUseCount();
			}
			return currentItem;
		}
	}
}
