package com.zero.zeta.common.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class StreamTokenizerTest {

	@Test
	public void findsARecordSeparatorThatSpansTwoReads() {
		StringBuilder first = new StringBuilder();
		// 3999 'a's put '\r' at index 3999 and '\n' at index 4000, splitting the separator across
		// a 4000-byte boundary, where the name says one read ends.
		while (first.length() < 3999) {
			first.append('a');
		}
		StreamTokenizer tokenizer = new StreamTokenizer(
				new ByteArrayInputStream((first + "\r\nsecond").getBytes()), "\r\n".getBytes());

		assertEquals(first.toString(), new String(tokenizer.next()));
		assertEquals("second", new String(tokenizer.next()));
		// "second" ends the stream with no separator after it.
		assertFalse(tokenizer.hasNext());
	}
}
