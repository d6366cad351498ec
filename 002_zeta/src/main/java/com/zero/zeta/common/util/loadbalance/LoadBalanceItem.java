/*
 * Base state for one balanced target: the wrapped object, a use counter that the balancer raises
 * and resets, a weight, and an availability flag that subclasses read through isAvailable.
 */
package com.zero.zeta.common.util.loadbalance;

public abstract class LoadBalanceItem
{
	private int useCount = 0;
	private Object targetObject = null;
	private int weight = 0;
	/**
	 * Protected so that subclasses can decide availability from it.
	 */
	protected boolean available = true;
	
	public synchronized Object getTargetObject()
	{
		return targetObject;
	}
	
	public void setTargetObject(Object targetObject)
	{
		this.targetObject = targetObject;
	}
	
	public int getWeight()
	{
		return weight;
	}
	
	public void setWeight(int weight)
	{
		this.weight = weight;
	}
	
	public int getUseCount()
	{
		return useCount;
	}
	
	public void setUseCount(int count)
	{
		this.useCount = count;
	}
	
	public void increaseCount()
	{
		useCount++;
	}
	
	public void clearCount()
	{
		useCount = 0;
	}
	
	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	public abstract boolean isAvailable();
}
