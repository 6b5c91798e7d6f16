/*
 * Checks DBHelp's stored results on a fresh database: puzzle 1121 starts at the 9999 placeholder,
 * 1122 reads -1, and level 2's latest puzzle is 1121. A lower step count replaces the best, while
 * a higher one or an update with the false flag leaves it; a second init keeps the results and
 * clear drops them back to -1.
 */
package com.beltetra.android.mummy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelpTest {

	@Test
	public void bestResultsOnlyImprove() {
		DBHelp db = DBHelp.getInstance();
		db.init(RuntimeEnvironment.getApplication());
		assertEquals(9999, db.getBestSteps(1121));
		assertEquals(-1, db.getBestSteps(1122));
		assertEquals(1121, db.getLastPuzzleForLevel(2));

		db.updateSteps(1121, 20, 2, true);
		assertEquals("the first result replaces the placeholder", 20, db.getBestSteps(1121));
		db.updateSteps(1121, 25, 2, true);
		assertEquals("a worse result is kept out", 20, db.getBestSteps(1121));
		db.updateSteps(1121, 15, 2, false);
		assertEquals("an unlock leaves the best alone", 20, db.getBestSteps(1121));

		db.init(RuntimeEnvironment.getApplication());
		assertEquals("init keeps stored results", 20, db.getBestSteps(1121));

		db.clear();
		assertEquals(-1, db.getBestSteps(1121));
	}
}
