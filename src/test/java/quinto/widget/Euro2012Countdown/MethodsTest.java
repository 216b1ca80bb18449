/*
 * Checks the day count and title Methods derives from aImptimes: datesAt fills the list through
 * ArrangeDates, then moves its entries to chosen days from now.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest
{
	private static final long DAY = 86400000L;

	/** Methods with the four dates of dates_array moved to the given days from now. */
	private Methods datesAt(double... daysFromNow)
	{
		Methods m = new Methods(RuntimeEnvironment.getApplication());
		// ArrangeDates runs first, since set only replaces entries the list already holds.
		m.ArrangeDates();
		long now = System.currentTimeMillis();
		// Days may be fractional: 2.5 gives now plus 216000000 ms, and the cast drops any part of
		// a millisecond.
		for (int i = 0; i < daysFromNow.length; i++)
			m.aImptimes.set(i, now + (long) (daysFromNow[i] * DAY));
		return m;
	}

	@Test
	public void theDaysLeftAndTheTitleFollowTheNextDate()
	{
		Methods before = datesAt(2.5, 10, 20, 30);
		// 2.5 days ahead counts as 3, so part days round up.
		assertEquals(3, before.DaysLeft());
		assertEquals("June812", before.getselection());

		Methods onTheDay = datesAt(-0.5, 10, 20, 30);
		assertEquals(0, onTheDay.DaysLeft());
		assertEquals("June812", onTheDay.getselection());

		// A date 1.5 days past no longer counts; the next one, 1.5 days ahead, gives 2.
		Methods dayAfter = datesAt(-1.5, 1.5, 20, 30);
		assertEquals(2, dayAfter.DaysLeft());
		assertEquals("June2212", dayAfter.getselection());

		Methods afterTheLast = datesAt(-40, -30, -20, -1.5);
		assertEquals(-1, afterTheLast.DaysLeft());
		assertEquals("extra1", afterTheLast.getselection());
	}
}
