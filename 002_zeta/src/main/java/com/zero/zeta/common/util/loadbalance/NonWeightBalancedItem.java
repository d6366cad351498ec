/*
 * An item with weight -1 whose availability is just the stored flag. Its factories build either an
 * available item or one that setItem pins at the balancer limit.
 */
package com.zero.zeta.common.util.loadbalance;

public class NonWeightBalancedItem extends LoadBalanceItem 
{
	public static int NON_WEIGHT = -1;
	
	public static LoadBalanceItem createConfig(Object target)
	{
		LoadBalanceItem config = new NonWeightBalancedItem();
		config.setTargetObject(target);
		config.setWeight(NON_WEIGHT);
		return config;
	}

	public static LoadBalanceItem createNotAvailableConfig(Object target)
	{
		LoadBalanceItem config = new NonWeightBalancedItem();
		config.setTargetObject(target);
		config.setUseCount(-1);
		config.setAvailable(false);
		config.setWeight(NON_WEIGHT);
		return config;
	}
	
	@Override
	public boolean isAvailable()
	{
		return available;
	}
}
