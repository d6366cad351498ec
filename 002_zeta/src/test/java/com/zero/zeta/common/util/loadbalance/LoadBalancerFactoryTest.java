package com.zero.zeta.common.util.loadbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.TreeMap;

import org.junit.Test;

public class LoadBalancerFactoryTest {

	@Test
	public void nextSpreadsCallsEvenlyOverTheAvailableItems() {
		LoadBalancerFactory factory = LoadBalancerFactory.getInstance();
		// The second argument is the use limit of each item.
		LoadBalancerFactory.LoadBalancer balancer = factory.createLoadBalancer("test.spread", 100);
		balancer.setItem(NonWeightBalancedItem.createConfig("A"));
		// C is added as not available and must never be given.
		balancer.setItem(NonWeightBalancedItem.createNotAvailableConfig("C"));
		balancer.setItem(NonWeightBalancedItem.createConfig("B"));
		// createLoadBalancer registers the balancer under its name.
		assertSame(balancer, factory.getLoadBalancer("test.spread"));

		TreeMap<Object, Integer> spread = new TreeMap<Object, Integer>();
		for (int i = 0; i < 6; i++) {
			spread.merge(balancer.next().getTargetObject(), 1, Integer::sum);
		}
		// Six calls over the two available items give 3 each. TreeMap sorts the keys, so the text
		// is stable.
		assertEquals("{A=3, B=3}", spread.toString());
	}

	private LoadBalanceItem a = NonWeightBalancedItem.createConfig("A");
	private LoadBalanceItem b = NonWeightBalancedItem.createConfig("B");

	/** A balancer over A and B with a use limit of 2. */
	private LoadBalancerFactory.LoadBalancer balancerOfAAndB(String name) {
		// Each test passes its own name, since the factory looks balancers up by name.
		LoadBalancerFactory.LoadBalancer balancer = LoadBalancerFactory.getInstance().createLoadBalancer(name, 2);
		balancer.setItem(a);
		balancer.setItem(b);
		return balancer;
	}

	private void assertOnlyAIsGiven(LoadBalancerFactory.LoadBalancer balancer) {
		for (int i = 0; i < 6; i++) {
			assertSame("call " + i, a, balancer.next());
		}
	}

	@Test
	public void anItemMarkedNotAvailableAtItsLimitIsNotGivenAgain() {
		LoadBalancerFactory.LoadBalancer balancer = balancerOfAAndB("test.limit");
		balancer.next();
		balancer.next();
		assertSame(b, balancer.next());
		// b reaches its limit on this call and is then marked not available. From here on only a
		// may be given.
		balancer.setNotAvailableItem(b);

		assertOnlyAIsGiven(balancer);
	}

	@Test
	public void markingAnItemBelowItsLimitAvailableKeepsTheNotAvailableOneOut() {
		LoadBalancerFactory.LoadBalancer balancer = balancerOfAAndB("test.available");
		balancer.setNotAvailableItem(b);
		// Marking a available again must not bring b back.
		balancer.setAvailableItem(a);

		assertOnlyAIsGiven(balancer);
	}
}
