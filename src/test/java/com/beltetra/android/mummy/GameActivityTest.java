package com.beltetra.android.mummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	static GameActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.beltetra.android.mummy");
		return (GameActivity) Robolectric.buildActivity(GameActivity.class, launcher).setup().get();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherStartShowsFirstKidsPuzzle() {
		GameActivity game = launch();
		shadowOf(Looper.getMainLooper()).idle();
		Puzzle first = PuzzleCollection.getInstance(game).findPuzzleById(1);
		assertEquals("KIDS", text(game, R.id.level));
		assertEquals("1", text(game, R.id.puzzle));
		assertEquals(String.valueOf(first.getSteps()), text(game, R.id.par));
		assertEquals(" -- ", text(game, R.id.best));
		assertEquals("0", text(game, R.id.moves));
	}
}
