/*
 * Builds the game screen: onCreate sets up BaseInfo, DBHelp and PuzzleCollection, publishes this
 * activity in a static field, wires the buttons and loads the win sound, then opens a puzzle.
 * setLevel or setPuzzleId chooses the level and puzzleId pair, and only newgame() shows it. The
 * public setters let other code update the moves label and the undo, redo and reset buttons, play
 * the win sound or advance after a win.
 */
package com.beltetra.android.mummy;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltetra.android.ui.ImageButton;

/**
 * The game screen and the launcher. One instance runs at a time; the other screens reach it
 * through getInstance().
 */
public class GameActivity extends Activity {
	private static GameActivity instance;

	private GameView gameView;
	private TextView levelView, bestView, puzzleView, parView, movesView;
	private ImageButton undoButton, redoButton, resetButton;
	private PuzzleCollection puzzleCollection;
	private int level;
	private int puzzleId;
	private SoundPool soundPool;
	private int clearSound;

	public static GameActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// DBHelp must be initialised here, before setLevel and newgame below, since both query it.
		BaseInfo.initBaseInfo(this);
		DBHelp.getInstance().init(this);
		puzzleCollection = PuzzleCollection.getInstance(this);
		instance = this;

		gameView = findViewById(R.id.gameView);
		levelView = findViewById(R.id.level);
		bestView = findViewById(R.id.best);
		puzzleView = findViewById(R.id.puzzle);
		parView = findViewById(R.id.par);
		movesView = findViewById(R.id.moves);
		// Only undo, redo and reset are kept in fields, as only they are enabled and disabled
		// later.
		initButton(R.id.hint, R.drawable.theme_blueblock_hintnormal, R.drawable.theme_blueblock_hintclick);
		undoButton = initButton(R.id.undo, R.drawable.theme_blueblock_undonormal, R.drawable.theme_blueblock_undoclick);
		redoButton = initButton(R.id.redo, R.drawable.theme_blueblock_redonormal, R.drawable.theme_blueblock_redoclick);
		resetButton = initButton(R.id.reset, R.drawable.theme_blueblock_resetnormal, R.drawable.theme_blueblock_resetclick);
		initButton(R.id.choose_pack, R.drawable.theme_blueblock_packnormal, R.drawable.theme_blueblock_packclick);
		initButton(R.id.choose_puzzle, R.drawable.theme_blueblock_puzzlenormal, R.drawable.theme_blueblock_puzzleclick);

		// One stream on the music channel; the id that load returns is what playClearSound plays,
		// and the pool is released in onDestroy.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		clearSound = soundPool.load(this, R.raw.level_clear, 1);

		// Without a level extra, as from the launcher, the KIDS pack opens at its latest puzzle
		// from the database.
		setLevel(getIntent().getIntExtra("level", PuzzleCollection.KIDS));
		newgame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		// Cleared only when it still points here, so a newer instance that has registered itself
		// is not lost.
		if (instance == this) {
			instance = null;
		}
	}

	private ImageButton initButton(int id, int normal, int clicked) {
		ImageButton button = findViewById(id);
		button.setNormalDrawable(getResources().getDrawable(normal));
		button.setClickedDrawable(getResources().getDrawable(clicked));
		button.setOnClickListener(mListener);
		return button;
	}

	/** Chooses a pack; its puzzle opens on the next newgame(). */
	public void setLevel(int level) {
		this.level = level;
		puzzleId = DBHelp.getInstance().getLastPuzzleForLevel(level);
	}

	/** Chooses a puzzle; it opens on the next newgame(). */
	public void setPuzzleId(int puzzleId) {
		this.puzzleId = puzzleId;
		level = puzzleCollection.checkLevelForId(puzzleId);
	}

	/** Shows the current puzzle from its starting layout. */
	public void newgame() {
		Puzzle puzzle = puzzleCollection.findPuzzleById(puzzleId);
		BaseInfo.puzzleId = puzzleId;
		// Writes 9999, the value for no best yet, with the false flag, which records the puzzle
		// for its pack without touching an existing best.
		DBHelp.getInstance().updateSteps(puzzleId, 9999, level, false);

		// Strips, id and level are handed over before reset so the view starts from this puzzle;
		// nothing has moved yet, so reset is disabled.
		gameView.setStripsList(puzzle.initStrips());
		gameView.setPuzzleId(puzzleId);
		gameView.setLevel(level);
		gameView.reset();
		setResetButtonStatus(false);
		gameView.invalidate();

		levelView.setText(puzzle.getLevelName());
		puzzleView.setText(String.valueOf(puzzleId));
		parView.setText(String.valueOf(puzzle.getSteps()));
		int best = DBHelp.getInstance().getBestSteps(puzzleId);
		bestView.setText(best == 9999 ? " -- " : String.valueOf(best));
	}

	/** After a win: GameView has already advanced BaseInfo.puzzleId. */
	public void nextPuzzle() {
		// If no puzzle has the advanced id, puzzleId stays as it was and newgame reopens the
		// current puzzle.
		if (puzzleCollection.findPuzzleById(BaseInfo.puzzleId) != null) {
			setPuzzleId(BaseInfo.puzzleId);
		}
		newgame();
	}

	public void setMoves(int moves) {
		movesView.setText(String.valueOf(moves));
	}

	public void setUndoButtonStatus(boolean enabled) {
		setButtonStatus(undoButton, enabled, R.drawable.theme_blueblock_undonormal, R.drawable.theme_blueblock_undodisenable);
	}

	public void setRedoButtonStatus(boolean enabled) {
		setButtonStatus(redoButton, enabled, R.drawable.theme_blueblock_redonormal, R.drawable.theme_blueblock_redodisenable);
	}

	public void setResetButtonStatus(boolean enabled) {
		setButtonStatus(resetButton, enabled, R.drawable.theme_blueblock_resetnormal, R.drawable.theme_blueblock_resetdisenable);
	}

	private void setButtonStatus(ImageButton button, boolean enabled, int normal, int disabled) {
		button.setEnabled(enabled);
		// Only the normal image is swapped, to the disabled one; the clicked image stays.
		button.setNormalDrawable(getResources().getDrawable(enabled ? normal : disabled));
	}

	public void playClearSound() {
		soundPool.play(clearSound, 1f, 1f, 0, 0, 1f);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hint:
				startActivity(new Intent(GameActivity.this, SolutionActicity.class));
				break;
			case R.id.undo:
				gameView.undo();
				break;
			case R.id.redo:
				gameView.redo();
				break;
			case R.id.reset:
				// Reset reopens the puzzle through newgame, rebuilding its strips from the
				// starting layout.
				newgame();
				break;
			case R.id.choose_pack:
				startActivity(new Intent(GameActivity.this, ChoosePackActivity.class));
				break;
			case R.id.choose_puzzle:
				// The chooser gets the current puzzle as pid and its pack as level.
				startActivity(new Intent(GameActivity.this, LevelsActivity.class)
						.putExtra("pid", BaseInfo.puzzleId).putExtra("level", level));
				break;
			}
		}
	};
}
