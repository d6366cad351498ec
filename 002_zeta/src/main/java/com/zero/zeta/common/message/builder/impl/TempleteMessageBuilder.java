/*
 * Implements both builder operations as stubs that return null without reading their arguments.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.exception.MessageException;

import java.util.Map;

public class TempleteMessageBuilder extends AbstractMessageBuilder
{
	/**
	 * Callers receive null, not the node they passed in.
	 */
	public Node parse(Node node, Object object, Map properties) throws MessageException
	{
		return null;
	}

	public byte[] convert(Node node, Map map) throws MessageException
	{
		return null;
	}
}
