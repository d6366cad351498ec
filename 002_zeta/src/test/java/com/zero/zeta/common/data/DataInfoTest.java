package com.zero.zeta.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zero.zeta.common.message.ExtensionField;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class DataInfoTest {

	@Test
	public void fieldsAreFoundWhateverTheirCaseOrSpelling() {
		// With DUPLICATE_IGNORE a second set of the same name replaces the value and keeps its
		// place. "Age" then "age" yields age=31 in second position. Names are stored lower-case
		// and "userId" finds "USER_ID".
		DataInfo info = new DataInfo(DataInfo.DUPLICATE_IGNORE);
		info.set("USER_ID", "kim");
		info.set("Age", 30);
		info.set("age", "31");

		assertEquals("kim", info.get("userId"));
		assertEquals(31, info.getInt("AGE"));
		assertEquals("[user_id=kim, age=31]", info.toString());
		// With DUPLICATE_ERROR, "A" clashes with "a" regardless of case, and the message names the
		// field as stored first.
		DataInfo strict = new DataInfo(DataInfo.DUPLICATE_ERROR);
		strict.set("a", 1);
		try {
			strict.set("A", 2);
			fail("duplicate accepted");
		} catch (DataException e) {
			assertEquals("a Duplicate Data", e.getMessage());
		}
	}

	@Test
	public void getBooleanReadsTrueFalseAndNumbers() {
		DataInfo info = new DataInfo();
		info.set("yes", "TRUE");
		info.set("no", "false");
		// Numbers are read as 0 = false and 1 = true.
		info.set("zero", 0);
		info.set("one", 1);

		assertTrue(info.getBoolean("yes"));
		assertFalse(info.getBoolean("no"));
		assertFalse(info.getBoolean("zero"));
		assertTrue(info.getBoolean("one"));
	}

	@Test
	public void getBooleanOfAMissingFieldIsFalse() {
		// A missing field gives false, not an exception.
		assertFalse(new DataInfo().getBoolean("missing"));
	}

	@Test
	public void cloneKeepsTheDuplicatePolicy() {
		DataInfo info = new DataInfo(DataInfo.DUPLICATE_ERROR);
		info.set("a", "1");
		info.set("b", "2");
		DataInfo copy = (DataInfo) info.clone();
		assertEquals(info, copy);

		Table table = new Table();
		Record record = table.createRecord();
		record.set("a", new ExtensionField("a"));
		record.set("b", new ExtensionField("b"));
		// newInstance copies the table. The copied record must keep the error policy, and the
		// failed set must leave both fields in place.
		Record recordCopy = table.newInstance(null).getRow(0);

		for (DataInfo each : new DataInfo[] { copy, recordCopy }) {
			try {
				each.set("a", "again");
				fail("duplicate accepted by " + each.getClass().getSimpleName());
			} catch (DataException e) {
				assertEquals(2, each.size());
			}
		}
	}

	@Test
	public void addAllOfAMapLowerCasesTheKeys() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Name", "kim");
		DataInfo info = new DataInfo();
		info.addAll(map);

		assertEquals("kim", info.get("name"));
		assertEquals("kim", info.getString("NAME"));
	}

	@Test
	public void jsonStringsEscapeQuotesBackslashesAndLineBreaks() {
		DataInfo info = new DataInfo();
		// Expected escapes: quote becomes \", tab becomes \t, backslash becomes \\ and newline
		// becomes \n. The result is a one-element JSON array, and both routes must give the same
		// text.
		info.set("note", "say \"hi\"\tC:\\temp\nnext");
		String json = "[{\"note\":\"say \\\"hi\\\"\\tC:\\\\temp\\nnext\"}]";

		assertEquals(json, info.toJSONString(new HashMap<String, String>()));
		assertEquals(json, DataUtil.toJSONString(Collections.singletonList(info), null));
	}
}
