/*
 * Checks the puzzle data as a whole: the id ranges of the six packs, and for every puzzle that its
 * stored solution has par moves, keeps the board legal after each move and frees the special box
 * on the last move only.
 */
package com.beltetra.android.mummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleCollectionTest {
	private final PuzzleCollection collection = PuzzleCollection.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void packsStartWhereTheDatabaseUnlocksThem() {
		int[] firstIds = {1, 1121, 2401, 3681, 4726, 4926};
		int[] counts = {1120, 1280, 1280, 1045, 200};
		for (int level = 1; level <= 6; level++) {
			// ids holds the pack's first id and its puzzle count; the first and last ids must both
			// map back to the pack.
			int[] ids = collection.getPuzzleCollectionIdByLevel(level);
			assertEquals(firstIds[level - 1], ids[0]);
			assertEquals(level, collection.checkLevelForId(ids[0]));
			assertEquals(level, collection.checkLevelForId(ids[0] + ids[1] - 1));
			assertTrue(level == 6 ? ids[1] > 0 : ids[1] == counts[level - 1]);
		}
		// A level past the six packs has no puzzles.
		assertEquals(0, collection.getPuzzleCollectionIdByLevel(7)[1]);
	}

	@Test
	public void everySolutionTakesTheSpecialBoxOutInParMoves() {
		for (int id = 1; id <= collection.getSizeCount(); id++) {
			Puzzle puzzle = collection.findPuzzleById(id);
			byte[] layout = puzzle.getLayout().clone();
			byte[] moves = collection.findSolutionById(id).getMap();
			assertEquals("puzzle " + id, puzzle.getSteps(), moves.length);
			assertFalse(atExit(checkedBoard(id, puzzle.initStrips())));
			for (int i = 0; i < moves.length; i++) {
				// Steps layout through the solution one move at a time, checking the board after
				// each.
				boolean out = atExit(checkedBoard(id, puzzle.getSolution(moves[i], layout)));
				assertEquals("puzzle " + id + " move " + i, i == moves.length - 1, out);
			}
		}
	}

	/** Fails when two strips cover one cell or a strip leaves the board. */
	private static ArrayList<Strip> checkedBoard(int id, ArrayList<Strip> strips) {
		// One flag per cell of the 6x6 board at index y*6+x; for example x 3, y 2 is 15.
		boolean[] covered = new boolean[36];
		for (Strip strip : strips) {
			for (int k = 0; k < strip.getStripWidth() / 50; k++) {
				int x = strip.getStartX() / 50 + (strip.isHorizontal() ? k : 0);
				int y = strip.getStartY() / 50 + (strip.isHorizontal() ? 0 : k);
				assertTrue("puzzle " + id, x < 6 && y < 6 && !covered[y * 6 + x]);
				covered[y * 6 + x] = true;
			}
		}
		return strips;
	}

	private static boolean atExit(ArrayList<Strip> strips) {
		int special = 0;
		boolean out = false;
		for (Strip strip : strips) {
			if (strip.isSpecialBox()) {
				special++;
				// The box is out when it starts at 200, its right edge at the board's 300 px edge.
				out = strip.getStartX() == 200;
			}
		}
		// Exactly one special box must be on the board.
		assertEquals(1, special);
		return out;
	}
}
