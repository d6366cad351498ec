package com.zero.zeta.common.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ThreeFieldTableTest {

	@Test
	public void iterationAfterRemovesGivesTheEntriesLeft() {
		ThreeFieldTable table = new ThreeFieldTable();
		table.put("a", "1", "x");
		table.put("b", "2", "y");
		table.put("c", "3", "z");
		table.put("d", "4", "w");
		// Each remove matches a different column: "a" by the first field, "b" by its second field
		// "2", "d" by its third field "w". That leaves only "c", whose first field is element 0 of
		// next().
		table.removeFirstFieldIs("a");
		table.removeSecondFieldIs("2");
		table.removeThirdFieldIs("w");

		List<Object> left = new ArrayList<Object>();
		while (table.hasNext()) {
			left.add(table.next()[0]);
		}
		assertEquals(Arrays.asList("c"), left);
	}
}
