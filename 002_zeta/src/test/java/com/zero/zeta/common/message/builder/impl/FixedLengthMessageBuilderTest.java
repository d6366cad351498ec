package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.ParsingException;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FIXED / FixedLengthLine : 정의(message/fixed.xml)대로 읽고 다시 쓴다.
 */
public class FixedLengthMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		factory.loadCache(FixedLengthMessageBuilderTest.class.getResourceAsStream("/message/fixed.xml"));
	}

	/**
	 * Byte arrays are written as they are and strings as EUC-KR bytes, so one sample can mix
	 * binary fields with Korean text.
	 */
	private static byte[] join(Object... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			out.write(part instanceof byte[] ? (byte[]) part : ((String) part).getBytes("EUC-KR"));
		}
		return out.toByteArray();
	}

	@Test
	public void fixedWithNestedRecordsAndIntegerField() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder(MessageBuilder.FIXED);
		// The four bytes {0, 0, 1, 2} are read as a big-endian integer: 1 * 256 + 2 = 258.
		byte[] sample = join("AB  ", new byte[] { 0, 0, 1, 2 }, "00012", "메모");
		Message order = (Message) builder.parse(factory.getMessage("FIX.Order"), sample);

		assertEquals("258", new String(order.getChild("count").getData()));
		Message item = (Message) order.getChild("Item");
		assertEquals("00012", new String(item.getChild("qty").getData()));
		assertEquals("메모", new String(item.getChild("Note").getChild("memo").getData(), "EUC-KR"));

		// INTEGER is written back as its decimal text
		assertArrayEquals(join("AB  ", "258", "00012", "메모"), builder.convert(order));
		Map<String, String> utf8 = new HashMap<String, String>();
		utf8.put("EXPORT_ENCODING", "UTF-8");
		// Only the memo bytes change with EXPORT_ENCODING UTF-8. The ASCII fields are the same in
		// both encodings.
		assertArrayEquals(join("AB  ", "258", "00012", "메모".getBytes("UTF-8")), builder.convert(order, utf8));
	}

	@Test
	public void fixedPadsByAlignFillAndFunction() throws Exception {
		Message form = factory.getMessage("FIX.Form");
		form.setChildData("code", "ab");
		form.setChildData("qty", "12");
		form.setChildData("mark", "ab");
		// code is left-aligned and padded with spaces to 4, and qty is zero-filled to 5. mark is
		// filled on the left with '*' to 4. The last field is set by a function in the definition,
		// with no data given.
		assertEquals("ab  00012**ab20240131", new String(factory.getMessageBuilder(MessageBuilder.FIXED).convert(form)));
	}

	@Test
	public void fixedShortDataIsAParsingError() throws Exception {
		try {
			// Two bytes are fewer than the fixed length of FIX.Form. The parse must throw
			// ParsingException rather than pad the missing bytes.
			factory.getMessageBuilder(MessageBuilder.FIXED).parse("FIX.Form", "ab".getBytes());
			fail("short data parsed");
		} catch (ParsingException e) {
			// expected
		}
	}

	@Test
	public void fixedLengthLineRecordsRoundTrip() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder("FixedLengthLine");
		// Records are split on the platform line separator, so the sample has to use the same one.
		String sep = System.getProperty("line.separator");
		// The blank line is not counted as a record (rowCount is 2). It must still come back from
		// convert, which has to give the sample byte for byte.
		String sample = "HDRpen  볼펜" + sep + sep + "ink  잉크" + sep;
		Message batch = (Message) builder.parse(factory.getMessage("FIX.Batch"), sample.getBytes("UTF-8"));

		Message line = (Message) batch.getChild("Line");
		assertEquals(2, line.rowCount());
		assertEquals("잉크", new String(line.getChild(1, "memo").getData(), "UTF-8"));
		assertEquals(sample, new String(builder.convert(batch), "UTF-8"));

		Map<String, String> euckr = new HashMap<String, String>();
		euckr.put("EXPORT_ENCODING", "EUC-KR");
		// Converting as EUC-KR and decoding as EUC-KR gives back the same text.
		assertEquals(sample, new String(builder.convert(batch, euckr), "EUC-KR"));
	}

	@Test
	public void fixedLengthLineReadsRecordsInTheMessageEncoding() throws Exception {
		String sep = System.getProperty("line.separator");
		// join writes the Korean text as EUC-KR, and FIX.Memo must split lines and read memos in
		// that encoding.
		Message memo = (Message) factory.getMessageBuilder("FixedLengthLine").parse(factory.getMessage("FIX.Memo"), join("HDRpen  볼펜", sep, sep, "ink  잉크", sep));

		assertEquals("볼펜", new String(memo.getChild("Line").getChild(0, "memo").getData(), "EUC-KR"));
		assertEquals("잉크", new String(memo.getChild("Line").getChild(1, "memo").getData(), "EUC-KR"));
	}

	@Test
	public void fixedLengthLineFieldAfterGroupReadsTheRestOfTheLastRecordLine() throws Exception {
		MessageBuilder builder = factory.getMessageBuilder("FixedLengthLine");
		String sep = System.getProperty("line.separator");
		// The last line holds the second Line record, followed by the tail field that comes after
		// the group.
		String sample = "HDRpen  ABCD" + sep + sep + "ink  EFGHTAIL" + sep;
		Message slip = (Message) builder.parse(factory.getMessage("FIX.Slip"), sample.getBytes());

		assertEquals(2, ((Message) slip.getChild("Line")).rowCount());
		assertEquals("TAIL", new String(slip.getChild("tail").getData()));
		assertEquals(sample, new String(builder.convert(slip)));
	}

	@Test
	public void fixedLengthLineShortDataIsAParsingError() throws Exception {
		try {
			// The input ends partway through the first record, before the fields of FIX.Slip are
			// filled.
			factory.getMessageBuilder("FixedLengthLine").parse("FIX.Slip", "HDRpen  AB".getBytes());
			fail("short data parsed");
		} catch (ParsingException e) {
			// expected
		}
	}
}
