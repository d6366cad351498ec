package com.zero.zeta.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.zeta.common.util.string.UniqueIDGenerator;

import org.junit.Test;

public class UtilTest {

	@Test
	public void nextDayRollsOverMonthAndYearEnds() {
		// February of a leap year gets a 29th. In other years the day after the 28th is March 1.
		assertEquals("20240229", Util.getNextDay("20240228"));
		assertEquals("20230301", Util.getNextDay("20230228"));
		// The second argument is the number of days. Two days from the last day of a year cross
		// into the next year.
		assertEquals("20240102", Util.getNextDay("20231231", 2));
	}

	@Test
	public void nextMonthKeepsTheDayUpToTheMonthsEnd() {
		// The day of month is kept but capped at the target month's end. 31 becomes 29 in a leap
		// February, 28 otherwise, and 30 in June.
		assertEquals("20240229", Util.getNextMonth("20240131"));
		assertEquals("20230228", Util.getNextMonth("20230131"));
		assertEquals("20240630", Util.getNextMonth("20240531"));
		assertEquals("20250115", Util.getNextMonth("20241215"));
	}

	/**
	 * If replaced text were searched again, a replacement that contains the target would never
	 * finish. The timeout turns that into a failure.
	 */
	@Test(timeout = 5000)
	public void replaceAllEndsWhenTheReplacementHoldsTheTarget() {
		assertEquals("xx", Util.replaceAll("x", "x", "xx"));
		assertEquals("a--b--c", Util.replaceAll("a-b-c", "-", "--"));
	}

	@Test
	public void generateLongGivesTheIdOfTheDateAndASequence() {
		String id = String.valueOf(UniqueIDGenerator.generateLong());

		// 18 digits, starting with the two-digit year.
		assertEquals(18, id.length());
		assertTrue(id, id.startsWith(Util.getDate("yy")));
	}
}
