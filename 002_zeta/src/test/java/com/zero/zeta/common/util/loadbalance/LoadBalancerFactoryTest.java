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

	@Test
	public void anItemMarkedNotAvailableAtItsLimitIsNotGivenAgain() {
		LoadBalancerFactory.LoadBalancer balancer = LoadBalancerFactory.getInstance().createLoadBalancer("test.limit", 2);
		LoadBalanceItem a = NonWeightBalancedItem.createConfig("A");
		LoadBalanceItem b = NonWeightBalancedItem.createConfig("B");
		balancer.setItem(a);
		balancer.setItem(b);
		balancer.next();
		balancer.next();
		assertSame(b, balancer.next());
		balancer.setNotAvailableItem(b);

		for (int i = 0; i < 6; i++) {
			assertSame("call " + i, a, balancer.next());
		}
	}

	@Test
	public void markingAnItemBelowItsLimitAvailableKeepsTheNotAvailableOneOut() {
		LoadBalancerFactory.LoadBalancer balancer = LoadBalancerFactory.getInstance().createLoadBalancer("test.available", 2);
		LoadBalanceItem a = NonWeightBalancedItem.createConfig("A");
		LoadBalanceItem b = NonWeightBalancedItem.createConfig("B");
		balancer.setItem(a);
		balancer.setItem(b);
		balancer.setNotAvailableItem(b);
		balancer.setAvailableItem(a);

		for (int i = 0; i < 6; i++) {
			assertSame("call " + i, a, balancer.next());
		}
	}
}
