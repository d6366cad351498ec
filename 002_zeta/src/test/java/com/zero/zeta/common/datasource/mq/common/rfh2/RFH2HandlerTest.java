package com.zero.zeta.common.datasource.mq.common.rfh2;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * RFH2Handler 가 테스트에서 만든 MQRFH2 헤더를 읽는지 본다.
 */
public class RFH2HandlerTest {
	/**
	 * These fields are public because the ilink test builds its header from them. The first folder
	 * is 30 bytes, padded to 32 with 2 spaces.
	 */
	public static final String[] FOLDERS = {"<mcd><Msd>jms_text</Msd></mcd>", "<usr><region>서울</region><id>7</id></usr>"};
	public static final String PAYLOAD = "<order>42</order>";

	/**
	 * MQRFH2 헤더(고정부 36 byte, 4 byte 배수로 채운 name/value 폴더) 뒤에 payload 를 붙인다.
	 */
	public static byte[] rfh2(ByteOrder order) throws Exception {
		// Each folder is a 4-byte length in the given byte order, then the folder, then spaces up
		// to a multiple of 4.
		ByteArrayOutputStream nameValues = new ByteArrayOutputStream();
		for (String folder : FOLDERS) {
			// The length counts UTF-8 bytes, not chars. The second folder is 40 chars but 44
			// bytes, because 서울 takes 6 bytes.
			byte[] b = folder.getBytes("UTF-8");
			nameValues.write(ByteBuffer.allocate(4).order(order).putInt((b.length + 3) / 4 * 4).array());
			nameValues.write(b);
			// The outer % 4 gives 0 for lengths already aligned: 44 pads 0, not 4. At most 3
			// spaces are needed, which is the length of the source string.
			nameValues.write("   ".getBytes(), 0, (4 - b.length % 4) % 4);
		}
		byte[] payload = PAYLOAD.getBytes();
		// The fixed part is 36 bytes: 4 for "RFH ", 4 ints of 4 bytes, an 8-byte Format, then 2
		// more ints.
		ByteBuffer header = ByteBuffer.allocate(36 + nameValues.size() + payload.length).order(order);
		// The structure length covers the fixed part and the folders, but not the payload.
		header.put("RFH ".getBytes()).putInt(2).putInt(36 + nameValues.size()).putInt(273).putInt(1208);
		header.put("MQSTR   ".getBytes()).putInt(0).putInt(1208);
		return header.put(nameValues.toByteArray()).put(payload).array();
	}

	@Test
	public void parsesHeaderBigAndLittleEndian() throws Exception {
		for (ByteOrder order : new ByteOrder[] {ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN}) {
			RFH2Handler handler = new RFH2Handler();
			handler.setData(rfh2(order));
			assertEquals(2, handler.getNameValueCount());
			// Folders are read back with their padding spaces, hence trim.
			assertEquals(FOLDERS[0], handler.getNameValue(0).trim());
			assertEquals(FOLDERS[1], handler.getNameValue(1).trim());
			assertEquals(PAYLOAD, handler.getData());
			assertEquals("MQSTR   ", handler.getProperty("Format"));
			assertEquals("1208", handler.getProperty("NameValueCCSID"));
		}
	}

	@Test
	public void takesMessageWithoutHeaderWhole() {
		RFH2Handler handler = new RFH2Handler();
		handler.setData(PAYLOAD.getBytes());
		assertEquals(0, handler.getNameValueCount());
		assertEquals(PAYLOAD, handler.getData());
	}
}
