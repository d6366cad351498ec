package com.zero.zeta.common.util.properties;

import java.util.Set;

/**
 * <pre>
 * 엔진의 Properties.
 * 키는 모두 문자열이므로 keySet 을 raw Set 으로 돌려주어 Iterator&lt;String&gt; 으로 바로 받을 수 있게 한다.
 * </pre>
 */
public class Properties extends java.util.Properties {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Set keySet() {
		return super.keySet();
	}
}
