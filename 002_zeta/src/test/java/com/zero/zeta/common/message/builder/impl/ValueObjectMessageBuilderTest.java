package com.zero.zeta.common.message.builder.impl;

import static org.junit.Assert.assertEquals;

import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ValueObject / JDBCResultSet : 객체와 ResultSet 의 행을 정의(message/record.xml)의 레코드로 읽는다.
 */
public class ValueObjectMessageBuilderTest {

	private static final MessageBuilderFactory factory = MessageBuilderFactory.getInstance();

	/**
	 * messagePath names the child message that receives one record per object or row.
	 */
	private static final Map<String, String> ROW = Collections.singletonMap("messagePath", "Row");

	@BeforeClass
	public static void loadDefinitions() throws Exception {
		factory.loadCache(ValueObjectMessageBuilderTest.class.getResourceAsStream("/message/record.xml"));
	}

	/**
	 * Its values reach the fields Name and Qty, and qty may be null.
	 */
	public static class Item {
		private final String name;
		private final Integer qty;

		public Item(String name, Integer qty) {
			this.name = name;
			this.qty = qty;
		}

		public String getName() {
			return name;
		}

		public Integer getQty() {
			return qty;
		}
	}

	@Test
	public void valueObjectsBecomeRecords() throws Exception {
		// Two objects give two Row records. The second has a null qty.
		Object[] items = { new Item("pen", 3), new Item("ink", null) };
		Message result = (Message) factory.getMessageBuilder("ValueObject").parse(factory.getMessage("REC.Result"), items, ROW);

		Message row = (Message) result.getChild("Row");
		assertEquals(2, row.rowCount());
		assertEquals("3", new String(row.getChild(0, "Qty").getData()));
		assertEquals("ink", new String(row.getChild(1, "Name").getData()));

		// 객체 하나도 읽고, null 은 빈 값이 된다
		result = (Message) factory.getMessageBuilder("ValueObject").parse(factory.getMessage("REC.Result"), new Item("cap", null), ROW);
		row = (Message) result.getChild("Row");
		assertEquals("cap", new String(row.getChild("Name").getData()));
		// A null property becomes empty data, not the text "null".
		assertEquals("", new String(row.getChild("Qty").getData()));
	}

	@Test
	public void resultSetRowsBecomeRecordsWithNullAsEmpty() throws Exception {
		// An in-memory Derby database, created on first connect and dropped in the finally block.
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:zetaRecord;create=true");
		try {
			Statement st = conn.createStatement();
			st.executeUpdate("CREATE TABLE ITEM (NAME VARCHAR(10), QTY INT)");
			st.executeUpdate("INSERT INTO ITEM VALUES ('pen', 3), ('ink', NULL)");
			Message result = (Message) factory.getMessageBuilder("JDBCResultSet").parse(factory.getMessage("REC.Result"),
					st.executeQuery("SELECT NAME, QTY FROM ITEM ORDER BY QTY"), ROW);

			Message row = (Message) result.getChild("Row");
			assertEquals(2, row.rowCount());
			assertEquals("pen", new String(row.getChild(0, "Name").getData()));
			assertEquals("", new String(row.getChild(1, "Qty").getData()));
		} finally {
			conn.close();
			try {
				// Dropping the database removes ITEM, so the next run can create the table again.
				DriverManager.getConnection("jdbc:derby:memory:zetaRecord;drop=true");
			} catch (SQLException dropped) {
				// Derby 는 drop 을 예외로 알린다
			}
		}
	}
}
