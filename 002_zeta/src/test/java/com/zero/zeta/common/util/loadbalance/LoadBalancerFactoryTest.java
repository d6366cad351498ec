package com.zero.zeta.common.util.loadbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.TreeMap;

import org.junit.Test;

public class LoadBalancerFactoryTest {

	@Test
	public void nextSpreadsCallsEvenlyOverTheAvailableItems() {
		LoadBalancerFactory factory = LoadBalancerFactory.getInstance();
		LoadBalancerFactory.LoadBalancer balancer = factory.createLoadBalancer("test.spread", 100);
		balancer.setItem(NonWeightBalancedItem.createConfig("A"));
		balancer.setItem(NonWeightBalancedItem.createNotAvailableConfig("C"));
		balancer.setItem(NonWeightBalancedItem.createConfig("B"));
		assertSame(balancer, factory.getLoadBalancer("test.spread"));

		TreeMap<Object, Integer> spread = new TreeMap<Object, Integer>();
		for (int i = 0; i < 6; i++) {
			spread.merge(balancer.next().getTargetObject(), 1, Integer::sum);
		}
		assertEquals("{A=3, B=3}", spread.toString());
	}
}
