/*
 * Plays back a stored solution one move per Play press on a GameView that ignores touch. It shows
 * the level, puzzle number, par, the moves shown so far and the best score. The puzzle id comes
 * from BaseInfo.puzzleId. Each press passes the next solution byte to Puzzle.getSolution, working
 * on this activity's own copy of the layout.
 */
package com.beltetra.android.mummy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltetra.android.ui.ImageButton;

public class SolutionActicity extends Activity {
	
	private GameView gameView;
	private ImageButton playButton;
	private ImageButton exitButton;
	
	private TextView levelView;
	private TextView puzzleView;
	private TextView parView;
	private TextView movesView;
	private TextView bestView;
	
	/**
	 * hintSteps is the index of the next solution byte; steps is the number shown in the moves
	 * view.
	 */
	private int hintSteps = 0;
	private int steps = 0;
	
	private Resources resources;
	
	private PuzzleCollection puzzleCollection;
	private byte[] layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Hide the title bar.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.solution);
	    
	    gameView = findViewById(R.id.gameView);
	    gameView.setTouch(false);
	    gameView.setPuzzleId(BaseInfo.puzzleId);
	    
	    // get puzzle collection
	    puzzleCollection = PuzzleCollection.getInstance(this);
	    // get single target puzzle
	    Puzzle puzzle = puzzleCollection.findPuzzleById(BaseInfo.puzzleId);
	    // clone a puzzle layout
	    layout = puzzle.getLayout().clone();
	    // getSolution writes moves into the layout it is given. The clone above keeps the Puzzle
	    // held by the singleton collection unchanged, and initStrips draws the starting position.
	    gameView.setStripsList(puzzle.initStrips());
		gameView.invalidate();
		
		playButton = findViewById(R.id.playButton);
	    exitButton = findViewById(R.id.exitButton);
	    
	    levelView = findViewById(R.id.level);
	    bestView = findViewById(R.id.best);
	    puzzleView = findViewById(R.id.puzzle);
	    parView = findViewById(R.id.par);
	    movesView = findViewById(R.id.moves);
	    
	    levelView.setText(puzzle.getLevelName());
		bestView.setText(" -- ");
		movesView.setText(" -- ");
	    int stepCount = DBHelp.getInstance().getBestSteps(BaseInfo.puzzleId);
	    // A value of 9999 is treated as no recorded best, so the placeholder stays.
	    if (stepCount != 9999) {
	    	bestView.setText(String.valueOf(stepCount));
	    }
	    puzzleView.setText(String.valueOf(BaseInfo.puzzleId));
	    parView.setText(String.valueOf(puzzle.getSteps()));
	    
	    initButton();
	    
	    playButton.setOnClickListener(mListener);
	    exitButton.setOnClickListener(mListener);
	    
	    
	}
	
	/**
	 * hintSteps stops at the last index, while steps counts up to data.length. With three moves,
	 * presses one to three show data[0], data[1] and data[2] with moves 1, 2 and 3, and the third
	 * press opens the dialog. A press after Cancel applies data[2] again, which sets the same
	 * code, and reopens the dialog.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playButton:
				
				Puzzle puzzle = puzzleCollection.findPuzzleById(BaseInfo.puzzleId);
				Solution solution = puzzleCollection.findSolutionById(BaseInfo.puzzleId);
				byte[] data = solution.getMap();
			    
				// show the next solution step
				gameView.setPuzzleId(BaseInfo.puzzleId);
				gameView.setStripsList(puzzle.getSolution(data[hintSteps], layout));
				gameView.invalidate();
				
				if (hintSteps < data.length - 1) {
					if (data != null) {
						++hintSteps;
					}
				}
				
				if (steps < data.length) {
					movesView.setText(String.valueOf(++steps));
				}
				
				if (steps == data.length) {
					alertDialog();
				}
				
				break;
			case R.id.exitButton:
				
				finish();
				break;
			}
		}
	};
	
	/**
	 * Sets the normal and pressed images of both custom buttons from the blue block theme.
	 */
	private void initButton() {
		resources = getResources();
		playButton.setNormalDrawable(resources
				.getDrawable(R.drawable.theme_blueblock_playnormal));
		playButton.setClickedDrawable(resources
				.getDrawable(R.drawable.theme_blueblock_playclick));
		
		exitButton.setNormalDrawable(resources
                .getDrawable(R.drawable.theme_blueblock_exitnormal));
		exitButton.setClickedDrawable(resources
				.getDrawable(R.drawable.theme_blueblock_exitclick));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled, and the base Activity handler is never called.
        return false;
    }

	/**
	 * Ok closes the activity. Cancel only dismisses the dialog, so Play can still be pressed.
	 */
	private void alertDialog() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Demonstration Over");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	finish();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.show();
    }
	
}
