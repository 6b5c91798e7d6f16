/*
 * Drives the whole app through Robolectric: launch starts GameActivity from the package's launcher
 * intent, drag sends one down, move and up touch, and play turns a stored solution move into the
 * drag a player would make. The tests check the first screen, a solved puzzle, undo, redo and
 * reset, the pack and puzzle choosers and the hint replay, reading results from the labels, the
 * buttons and DBHelp.
 */
package com.beltetra.android.mummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/** First cells of the strips of each line code. */
	private static final int[][] STARTS = {{}, {0}, {1}, {2}, {3}, {4}, {0}, {1}, {2}, {3},
			{0, 2}, {0, 3}, {0, 4}, {1, 3}, {1, 4}, {2, 4}};

	static GameActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.beltetra.android.mummy");
		// setup runs the activity through create, start and resume, so onCreate has already opened
		// a puzzle.
		return (GameActivity) Robolectric.buildActivity(GameActivity.class, launcher).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void drag(View view, int fromX, int fromY, int toX, int toY) {
		// All three events share one timestamp and the move jumps straight to the target, so a
		// drag is a single step.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Drags the strip that a solution move slides, as a player would. */
	static void play(View gameView, byte[] layout, byte move) {
		int line = (move >> 4) & 0x0F;
		int shift = line % 2 == 0 ? 4 : 0;
		int[] before = STARTS[(layout[line < 6 ? line / 2 : 3 + (line - 6) / 2] >> shift) & 0x0F];
		int[] after = STARTS[move & 0x0F];
		int from = notIn(before, after);
		int to = notIn(after, before);
		int across = (line % 6) * 50 + 25;
		if (line < 6) {
			drag(gameView, from * 50 + 25, across, to * 50 + 25, across);
		} else {
			drag(gameView, across, from * 50 + 25, across, to * 50 + 25);
		}
		// The same call PuzzleCollectionTest uses to step a layout through a solution; the next
		// play reads its before codes from this layout.
		new Puzzle().getSolution(move, layout);
	}

	/**
	 * Returns the first start in starts that others lacks; when there is none, the move left the
	 * line unchanged and the test fails.
	 */
	private static int notIn(int[] starts, int[] others) {
		for (int start : starts) {
			if (java.util.Arrays.stream(others).noneMatch(other -> other == start)) {
				return start;
			}
		}
		throw new AssertionError("no strip moves");
	}

	/**
	 * Joins each strip's start x and y so two boards compare as strings.
	 */
	private static String positions(java.util.List<Strip> strips) {
		StringBuilder sb = new StringBuilder();
		for (Strip strip : strips) {
			sb.append(strip.getStartX()).append(',').append(strip.getStartY()).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void launcherStartShowsFirstKidsPuzzle() {
		GameActivity game = launch();
		assertSame(game, GameActivity.getInstance());
		Puzzle first = PuzzleCollection.getInstance(game).findPuzzleById(1);
		assertEquals("KIDS", text(game, R.id.level));
		assertEquals("1", text(game, R.id.puzzle));
		assertEquals(String.valueOf(first.getSteps()), text(game, R.id.par));
		assertEquals(" -- ", text(game, R.id.best));
		assertEquals("0", text(game, R.id.moves));
	}

	@Test
	public void winningRecordsTheBestAndOpensTheNextPuzzle() {
		GameActivity game = launch();
		View gameView = game.findViewById(R.id.gameView);
		PuzzleCollection collection = PuzzleCollection.getInstance(game);
		// A copy, so play can update it without changing the puzzle's own layout.
		byte[] layout = collection.findPuzzleById(1).getLayout().clone();
		byte[] moves = collection.findSolutionById(1).getMap();
		for (byte move : moves) {
			play(gameView, layout, move);
		}
		// Runs main-thread work posted up to three seconds ahead, so the win is handled before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(moves.length, DBHelp.getInstance().getBestSteps(1));
		assertEquals("2", text(game, R.id.puzzle));
		assertEquals(9999, DBHelp.getInstance().getBestSteps(2));
		assertEquals("0", text(game, R.id.moves));
	}

	@Test
	public void undoRedoAndResetRestoreTheBoardAndButtons() {
		GameActivity game = launch();
		GameView gameView = game.findViewById(R.id.gameView);
		View undo = game.findViewById(R.id.undo);
		View redo = game.findViewById(R.id.redo);
		View reset = game.findViewById(R.id.reset);
		Puzzle puzzle = PuzzleCollection.getInstance(game).findPuzzleById(1);
		String start = positions(puzzle.getStripList());
		play(gameView, puzzle.getLayout().clone(), PuzzleCollection.getInstance(game).findSolutionById(1).getMap()[0]);
		// The board changed, so the strips GameView moves are the puzzle's own strip list.
		assertNotEquals(start, positions(puzzle.getStripList()));
		assertEquals("1", text(game, R.id.moves));
		assertTrue(undo.isEnabled() && reset.isEnabled());
		assertFalse(redo.isEnabled());

		undo.performClick();
		assertEquals("0", text(game, R.id.moves));
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.performClick();
		assertEquals("1", text(game, R.id.moves));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		reset.performClick();
		assertEquals(start, positions(puzzle.getStripList()));
		assertEquals("0", text(game, R.id.moves));
		// Reset brings back the starting positions and disables all three buttons.
		assertFalse(undo.isEnabled() || redo.isEnabled() || reset.isEnabled());
	}

	@Test
	public void packChooserOpensThePacksLatestPuzzle() {
		GameActivity game = launch();
		// Makes 2402 the MEDIUM pack's latest puzzle, which choosing that pack then opens.
		DBHelp.getInstance().updateSteps(2402, 9999, 3, false);
		game.findViewById(R.id.choose_pack).performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		Activity chooser = Robolectric.buildActivity(ChoosePackActivity.class, started).setup().get();
		chooser.findViewById(R.id.medium_button).performClick();

		assertTrue(chooser.isFinishing());
		assertEquals("MEDIUM", text(game, R.id.level));
		assertEquals("2402", text(game, R.id.puzzle));
		assertEquals(2402, BaseInfo.puzzleId);
	}

	@Test
	public void puzzleGridOpensUnlockedPuzzlesOnly() {
		GameActivity game = launch();
		game.findViewById(R.id.choose_puzzle).performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		Activity levels = Robolectric.buildActivity(LevelsActivity.class, started).setup().get();
		GridView grid = levels.findViewById(R.id.levels);
		// 1120 is the KIDS pack's size, one grid cell per puzzle.
		assertEquals(1120, grid.getAdapter().getCount());

		// Item 5 is puzzle 6, still locked, so the chooser stays open and the game keeps puzzle 1.
		grid.performItemClick(null, 5, 5);
		assertFalse(levels.isFinishing());
		assertEquals("1", text(game, R.id.puzzle));

		// Unlocking puzzle 6 lets the same click open it and close the chooser.
		DBHelp.getInstance().updateSteps(6, 9999, 1, false);
		grid.performItemClick(null, 5, 5);
		assertTrue(levels.isFinishing());
		assertEquals("6", text(game, R.id.puzzle));
	}

	@Test
	public void hintReplaysTheSolutionToItsEnd() {
		GameActivity game = launch();
		game.findViewById(R.id.hint).performClick();
		Intent started = shadowOf(game).getNextStartedActivity();
		Activity replay = Robolectric.buildActivity(SolutionActicity.class, started).setup().get();
		Puzzle puzzle = PuzzleCollection.getInstance(game).findPuzzleById(1);
		for (int i = 0; i < puzzle.getSteps(); i++) {
			assertEquals(null, ShadowDialog.getLatestDialog());
			replay.findViewById(R.id.playButton).performClick();
		}
		assertEquals(String.valueOf(puzzle.getSteps()), text(replay, R.id.moves));
		AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		// After par clicks the replay shows every move and then its end dialog.
		assertEquals("Demonstration Over", shadowOf(end).getMessage().toString());
	}
}
