/*
 * Exercises GameView drags on a hand-built board and ImageButton's pressed image, reusing
 * GameActivityTest's launch, drag and text helpers.
 */
package com.beltetra.android.mummy;

import static com.beltetra.android.mummy.GameActivityTest.drag;
import static com.beltetra.android.mummy.GameActivityTest.launch;
import static com.beltetra.android.mummy.GameActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	@Test
	public void dragsMoveStopSnapUndoAndRedo() {
		GameActivity game = launch();
		GameView view = game.findViewById(R.id.gameView);
		Puzzle puzzle = new Puzzle();
		// row 0: big strip at cells 0-2; row 2: special box at 0-1; column 3: small strip at rows 1-2
		puzzle.setLayout(new byte[] {0x60, 0x10, 0x00, 0x00, 0x02, 0x00});
		ArrayList<Strip> strips = puzzle.initStrips();
		Strip big = strips.get(0), special = strips.get(1), column = strips.get(2);
		view.setStripsList(strips);
		view.reset();

		// The column strip at x 150 covers row 2, so the box's right edge stops at 150 and it
		// starts at 50.
		drag(view, 25, 125, 325, 125);
		assertEquals("stopped by the column strip", 50, special.getStartX());
		drag(view, 25, 25, 425, 25);
		assertEquals("stopped by the right edge", 150, big.getStartX());
		// Dragged 70 px left from 150 gives 80, 1.6 cells, which rounds to 100.
		drag(view, 175, 25, 105, 25);
		assertEquals("snapped from 80", 100, big.getStartX());
		// The big strip now covers x 100-250 in row 0, so the column cannot rise and no move is
		// counted.
		drag(view, 175, 75, 175, 20);
		assertEquals("stopped by the big strip", 50, column.getStartY());
		drag(view, 175, 75, 175, 275);
		assertEquals("stopped by the bottom edge", 200, column.getStartY());
		drag(view, 110, 125, 110, 200);
		assertEquals("a horizontal strip keeps its row", 100, special.getStartY());
		// Six drags but four moves: the two blocked drags moved nothing.
		assertEquals("4", text(game, R.id.moves));

		// Undo takes the column back to 50, then the big strip to 150; redo replays only the snap,
		// leaving three moves.
		view.undo();
		view.undo();
		assertEquals(50, column.getStartY());
		assertEquals(150, big.getStartX());
		view.redo();
		assertEquals(100, big.getStartX());
		assertEquals("3", text(game, R.id.moves));

		drag(view, 175, 75, 175, 275);
		assertFalse("a new move drops the redo history", game.findViewById(R.id.redo).isEnabled());
		drag(view, 75, 125, 375, 125);
		assertTrue(special.isSpecialBox());
		// With the column down at rows 4-5 the row is clear, and the box stops at the right edge,
		// x 200.
		assertEquals("the special box reaches the exit", 200, special.getStartX());
	}

	@Test
	public void buttonsShowTheirClickedImageWhilePressed() {
		GameActivity game = launch();
		View hint = game.findViewById(R.id.hint);
		long now = SystemClock.uptimeMillis();
		hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(R.drawable.theme_blueblock_hintclick, shown(hint));
		hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.theme_blueblock_hintnormal, shown(hint));
		assertEquals(R.drawable.theme_blueblock_undodisenable, shown(game.findViewById(R.id.undo)));
	}

	private static int shown(View button) {
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}
}
