package com.zero.zeta.common.datasource.mq.ilink.rfh2;

import static com.zero.zeta.common.datasource.mq.common.rfh2.RFH2HandlerTest.FOLDERS;
import static com.zero.zeta.common.datasource.mq.common.rfh2.RFH2HandlerTest.PAYLOAD;
import static com.zero.zeta.common.datasource.mq.common.rfh2.RFH2HandlerTest.rfh2;
import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.junit.Test;

/**
 * ilink 의 RFH2Handler 가 MQRFH2 헤더를 읽는지 본다 (헤더는 common.rfh2 의 테스트가 만든다).
 */
public class RFH2HandlerTest {
	@Test
	public void parsesHeaderBigAndLittleEndian() throws Exception {
		// The same header is parsed in both byte orders, as in the common handler's test.
		for (ByteOrder order : new ByteOrder[] {ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN}) {
			RFH2Handler handler = new RFH2Handler();
			handler.setData(rfh2(order));
			assertEquals(2, handler.getNameValueCount());
			assertEquals(FOLDERS[0], handler.getNameValue(0).trim());
			assertEquals(FOLDERS[1], handler.getNameValue(1).trim());
			// This handler is given the charset explicitly when returning the payload.
			assertEquals(PAYLOAD, handler.getData("UTF-8"));
			assertEquals("MQSTR   ", handler.getProperty("Format"));
		}
	}
}
