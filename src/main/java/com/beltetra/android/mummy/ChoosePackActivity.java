/*
 * Shows the difficulty pack menu and routes each choice into the game. A difficulty button maps to
 * a level from 1 (kids) to 6 (crazy). If GameActivity already has a live instance, that instance
 * is switched to the level and restarted with newgame(); otherwise a new GameActivity is started
 * with the level as the "level" extra, and this screen finishes either way. The puzzle button
 * opens LevelsActivity for BaseInfo.puzzleId with the level PuzzleCollection reports for it. The
 * pack button only closes this screen.
 */
package com.beltetra.android.mummy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.beltetra.android.ui.ImageButton;

public class ChoosePackActivity extends Activity {
	
	private ImageButton kidsButton, easyButton, mediumButton, hardButton, expertButton, crazyButton, packButton, puzzleButton;
	/**
	 * Set only by initButton(), so it stays null when no GameActivity instance exists.
	 */
	private Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.choosepack);
		// Each id must be this ImageButton type in the choosepack layout, or the generic
		// findViewById cast fails with ClassCastException.
		kidsButton = findViewById(R.id.kids_button);
		easyButton = findViewById(R.id.easy_button);
		mediumButton = findViewById(R.id.medium_button);
		hardButton = findViewById(R.id.hard_button);
		expertButton = findViewById(R.id.expert_button);
		crazyButton = findViewById(R.id.crazy_button);
		packButton = findViewById(R.id.choose_pack);
		puzzleButton = findViewById(R.id.choose_puzzle);
		// The pack and puzzle buttons get their themed drawables only when a game is already
		// running; otherwise they keep whatever the layout gives them.
		if(GameActivity.getInstance() != null)
			initButton();
		
		// All eight buttons share one listener, which dispatches on the view id.
		packButton.setOnClickListener(mListener);
		puzzleButton.setOnClickListener(mListener);
		kidsButton.setOnClickListener(mListener);
		easyButton.setOnClickListener(mListener);
		mediumButton.setOnClickListener(mListener);
		hardButton.setOnClickListener(mListener);
		expertButton.setOnClickListener(mListener);
		crazyButton.setOnClickListener(mListener);
		
		// The difficulty drawables are set on every creation, unlike the pack and puzzle ones.
		changeImageButton();
	}
	
	private void changeImageButton(){
		Resources res = getResources();
		kidsButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_kids));
		kidsButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_kids_down));
		easyButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_easy));
		easyButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_easy_down));
		mediumButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_medium));
		mediumButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_medium_down));
		hardButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_hard));
		hardButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_hard_down));
		expertButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_expert));
		expertButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_expert_down));
		crazyButton.setNormalDrawable(res.getDrawable(R.drawable.theme_blueblock_crazy));
		crazyButton.setClickedDrawable(res.getDrawable(R.drawable.theme_blueblock_crazy_down));
	}
	
	private void initButton(){
		resources = getResources();
		packButton.setNormalDrawable(resources.getDrawable(R.drawable.theme_blueblock_packnormal));
		packButton.setClickedDrawable(resources.getDrawable(R.drawable.theme_blueblock_packclick));
		
		puzzleButton.setNormalDrawable(resources.getDrawable(R.drawable.theme_blueblock_puzzlenormal));
		puzzleButton.setClickedDrawable(resources.getDrawable(R.drawable.theme_blueblock_puzzleclick));
	}
	
	
	/**
	 * Created by a field initializer, so it already exists when onCreate attaches it to the
	 * buttons.
	 */
	private View.OnClickListener mListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.kids_button:
				// Example: tapping easy while a game is running calls setLevel(2) and then
				// newgame() on that instance; with no instance, the new GameActivity receives
				// level 2 through the intent.
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(1);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 1));
				}
				// Finishing in both branches keeps this menu off the back stack once a level is
				// chosen.
				finish();
				break;
			case R.id.easy_button:
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(2);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 2));
				}
				finish();
				break;
			case R.id.medium_button:
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(3);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 3));
				}
				finish();
				break;
			case R.id.hard_button:
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(4);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 4));
				}
				finish();
				break;
			case R.id.expert_button:
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(5);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 5));
				}
				finish();
				break;
			case R.id.crazy_button:
				if(GameActivity.getInstance() != null){
					GameActivity.getInstance().setLevel(6);
					GameActivity.getInstance().newgame();
				}else {
					ChoosePackActivity.this.startActivity(new Intent(ChoosePackActivity.this, GameActivity.class)
					.putExtra("level", 6));
				}
				finish();
				break;
			// Closes only this screen, with no change of level.
			case R.id.choose_pack:
				finish();
				break;
			case R.id.choose_puzzle:
				Intent intent = new Intent(ChoosePackActivity.this, LevelsActivity.class);
				intent.putExtra("pid", BaseInfo.puzzleId);
				PuzzleCollection pc = PuzzleCollection.getInstance(ChoosePackActivity.this);
				// The level passed on is the one PuzzleCollection associates with the current
				// puzzle id, so LevelsActivity receives both the id and its level.
				int level = pc.checkLevelForId(BaseInfo.puzzleId);
				intent.putExtra("level", level);
				ChoosePackActivity.this.startActivity(intent);
				finish();
			default:
				break;
			}
		}
		
	};

	// key presses are not handled here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's own key handling for every key.
		return false;
	}
	
}
