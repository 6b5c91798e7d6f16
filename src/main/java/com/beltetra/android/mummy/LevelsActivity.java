/*
 * Shows a full-screen grid of the puzzles in one difficulty pack; picking one starts it in
 * GameActivity. The intent's "level" and "pid" extras, both defaulting to 1, choose the pack and
 * the puzzle to scroll to, and grid position p stands for puzzle id currentLevelStartId + p. A tap
 * opens a puzzle only when DBHelp has a best-steps record for it. Two buttons leave the screen,
 * one through the pack chooser.
 */
package com.beltetra.android.mummy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beltetra.android.ui.ImageButton;

public class LevelsActivity extends Activity {
	private GridView gridView;
	private PuzzleCollection collection;
	private int difficulty;
	/**
	 * First puzzle id of the pack. Adding a grid position to it gives that cell's puzzle id.
	 */
	private int currentLevelStartId;
	private int currentLevelCount;
	private int puzzleId;
	private ImageButton packButton;
	private ImageButton puzzleButton;
	private Resources resources;
	private TextView levelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.levels);

		gridView = findViewById(R.id.levels);
		packButton = findViewById(R.id.choose_pack);
		puzzleButton = findViewById(R.id.choose_puzzle);
		levelText = findViewById(R.id.level_text);
		initButton();
		packButton.setOnClickListener(mListener);
		puzzleButton.setOnClickListener(mListener);
		
		difficulty = getIntent().getIntExtra("level", 1);
		puzzleId = getIntent().getIntExtra("pid", 1);
		collection = PuzzleCollection.getInstance(this);
		
		// Element 0 of the pack's id array is taken as its start, so the pack's ids are treated as
		// consecutive from there.
		currentLevelStartId = collection
				.getPuzzleCollectionIdByLevel(difficulty)[0];
		currentLevelCount = collection.getPuzzleCount(difficulty);
		// The puzzle named by pid supplies the pack name for the header.
		Puzzle puzzle = PuzzleCollection.getInstance(this)
				.findPuzzleById(puzzleId);
		
		levelText.setText("PACK:"+puzzle.getLevelName());
		gridView.setAdapter(new LevelsAdapter());
		// Scrolls to the current puzzle. Example: a pack starting at id 41 with pid 45 selects
		// position 4.
		gridView.setSelection(puzzleId - currentLevelStartId);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int bestSteps = DBHelp.getInstance().getBestSteps(
						currentLevelStartId + position);
				// Only puzzles with a recorded entry can be opened
				if (bestSteps != -1) {
					// The result code carries the chosen puzzle id. GameActivity is also told
					// directly and starts the new game before this screen closes.
					setResult(currentLevelStartId + position);
					GameActivity.getInstance().setPuzzleId(
							currentLevelStartId + position);
					GameActivity.getInstance().newgame();
					finish();
				}
			}
		});
	}

	private void initButton() {
		resources = getResources();
		packButton.setNormalDrawable(resources.getDrawable(R.drawable.theme_blueblock_packnormal));
		packButton.setClickedDrawable(resources.getDrawable(R.drawable.theme_blueblock_packclick));

		puzzleButton.setNormalDrawable(resources.getDrawable(R.drawable.theme_blueblock_puzzlenormal));
		puzzleButton.setClickedDrawable(resources.getDrawable(R.drawable.theme_blueblock_puzzleclick));
	}

	class LevelsAdapter extends BaseAdapter {
		/**
		 * A new icon view is built on every call and convertView is ignored. Each cell shows the
		 * puzzle whose id is the start plus its position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Puzzle puzzle = PuzzleCollection.getInstance(LevelsActivity.this)
					.findPuzzleById(position + currentLevelStartId);

			ChoosePuzzleIconView view = new ChoosePuzzleIconView(
					LevelsActivity.this, puzzle, position
							+ currentLevelStartId);

			return view;
		}

		public int getCount() {
			return currentLevelCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View view) {

			switch (view.getId()) {
			// Opens the pack chooser and finishes this screen, so it is not kept behind it.
			case R.id.choose_pack:{
				Intent i = new Intent(LevelsActivity.this,ChoosePackActivity.class);
			    startActivity(i);
			    finish();
				break;
			}		
			// Closes the grid without choosing a puzzle.
			case R.id.choose_puzzle:
				finish();
				break;
			}
		}
	};
}
