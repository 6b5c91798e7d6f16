/*
 * Draws a board of sliding strips and lets the player drag one strip at a time along its own axis,
 * with undo and redo stacks of completed moves. A touch-down picks the strip under the finger,
 * opens a provisional undo entry and caches four movement limits from the probe methods. Each move
 * event shifts the strip by the finger's change within those limits. The lift settles the strip,
 * then either commits the entry as a counted move or drops it. When the special strip settles at x
 * 200, a fade-out plays with touch blocked, then win saves the count and a fade-in restores touch.
 */
package com.beltetra.android.mummy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;

public class GameView extends View {
	/**
	 * Strips in hit-test and drawing order. Must be set before the first draw or touch, since
	 * onDraw and the probes iterate it unguarded.
	 */
	private ArrayList<Strip> stripsList;
	/**
	 * Last finger position seen. Each move event applies only the change since this and then
	 * overwrites it, and the limit probes use it as the touched row or column.
	 */
	private int startX;
	private int startY;
	private Strip currentStrip = null;
	/**
	 * Strip position at touch-down, compared on lift to decide whether a move happened.
	 */
	private int currentStripStartX = -1;
	private int currentStripStartY = -1;
	/**
	 * Committed moves, newest last. A touch-down pushes a provisional entry that the lift either
	 * completes or removes.
	 */
	private ArrayList<Undo> undoStripList = new ArrayList<Undo>();
	private ArrayList<Undo> redoStripList = new ArrayList<Undo>();
	/**
	 * Set by undo so that the next real move empties the redo stack, whose entries would no longer
	 * match the board.
	 */
	private boolean useUndo = false;
	public static int GameStatus = 0;
	private boolean isWin;
	private int puzzleId;
	/**
	 * Cleared while the win fade-out runs, so no drag can start mid-transition.
	 */
	private boolean isTouch = true;
	private Animation animationAlphaBegin = null;
	private Animation animationAlphaEnd = null;
	/**
	 * Limits cached once at touch-down for the whole drag and not recomputed while moving.
	 */
	private int currentStripRightMaxValue;
	private int currentStripLeftMaxValue;
	private int currentStripDownMaxValue;
	private int currentStripUpMaxValue;
	private int level;

	/**
	 * One move of one strip. startX and endX hold x for horizontal strips and y for vertical ones.
	 */
	private class Undo {
		private Strip strip;
		private int startX;
		private int endX;

		public void setStrip(Strip str) {
			strip = str;
		}

		public void setStartX(int x) {
			startX = x;
		}

		public void setEndX(int x) {
			endX = x;
		}

		public Strip getStrip() {
			return strip;
		}

		public int getStartX() {
			return startX;
		}

		public int getEndX() {
			return endX;
		}
	};

	public GameView(Context context) {
		super(context);
		this.setLongClickable(true);
		this.setOnTouchListener(touch);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLongClickable(true);
		this.setOnTouchListener(touch);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setLongClickable(true);
		this.setOnTouchListener(touch);
	}

	public void setStripsList(ArrayList<Strip> stripsList) {
		this.stripsList = stripsList;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < stripsList.size(); i++) {
			Strip strip = stripsList.get(i);
			drawStrips(canvas, strip);
		}
	}

	private void drawStrips(Canvas canvas, Strip strip) {
		Paint paint = new Paint();
		// Strips whose location is 0 are not drawn.
		if (strip.getLocation() != 0) {
			canvas.drawBitmap(strip.getBoxBitmap(), strip.getStartX(), strip
					.getStartY(), paint);
		}
	}

	public View.OnTouchListener touch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (isTouch) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					startY = (int) event.getY();
					currentStrip = getTouchedStrip(startX, startY);

					if (currentStrip != null) {
						Undo undo;
						// The undo entry keeps the coordinate along the strip's axis, so a
						// vertical strip stores its y in the startX slot.
						if (currentStrip.isHorizontal()) {
							undo = new Undo();
							undo.setStrip(currentStrip);
							undo.setStartX(currentStrip.getStartX());
							currentStripStartX = currentStrip.getStartX();
						} else {
							undo = new Undo();
							undo.setStrip(currentStrip);
							undo.setStartX(currentStrip.getStartY());
							currentStripStartY = currentStrip.getStartY();
						}
						undoStripList.add(undo);
						// Limits are measured from the strip's touch-down position, after its undo
						// entry is recorded.
						currentStripRightMaxValue = getRightMinValue();
						currentStripLeftMaxValue = getLeftMinValue();
						currentStripDownMaxValue = getDownMinValue();
						currentStripUpMaxValue = getUpMinValue();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int newX = (int) event.getX();
					int newY = (int) event.getY();
					if (currentStrip != null) {
						if (currentStrip.isHorizontal()) {
							// A positive change uses the right limit with code 1 and a negative
							// one the left limit with code 2; equal positions send nothing.
							// Example: the finger going from 120 to 135 asks setStartX for the
							// strip's x plus 15.
							if (newX > startX) {
								currentStrip.setStartX(currentStrip
										.getStartX()
										+ (newX - startX), currentStripRightMaxValue, 1);
								startX = newX;
							} else if (startX > newX) {
								currentStrip.setStartX(currentStrip
										.getStartX()
										- (startX - newX), currentStripLeftMaxValue, 2);
								startX = newX;
							}
						} else {
							if (newY > startY) {
								currentStrip.setStartY(currentStrip
										.getStartY()
										+ (newY - startY), currentStripDownMaxValue, 1);
								startY = newY;
							} else if (startY > newY) {
								currentStrip.setStartY(currentStrip
										.getStartY()
										- (startY - newY), currentStripUpMaxValue, 2);
								startY = newY;
							}
						}
						invalidate();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (currentStrip != null) {
						// autoReturn runs before the comparison, so the settled position is what
						// gets recorded, and a drag that settles where it began is not counted.
						currentStrip.autoReturn();
						if (currentStrip.isHorizontal()) {
							if (currentStripStartX != currentStrip.getStartX()) {
								moveSteps++;
								// A fresh move after an undo discards every redo entry.
								if (useUndo) {
									redoStripList.clear();
									useUndo = false;
								}
								// The provisional entry pushed at touch-down is still last, so it
								// receives the settled end position.
								undoStripList.get(undoStripList.size() - 1)
										.setEndX(currentStrip.getStartX());
								GameActivity.getInstance()
										.setResetButtonStatus(true);
								setButtonStatus();
							} else {
								// Unchanged position, so the provisional entry is dropped and undo
								// never replays a no-op.
								undoStripList.remove(undoStripList.size() - 1);
							}
						} else {
							if (currentStripStartY != currentStrip.getStartY()) {
								moveSteps++;
								if (useUndo) {
									redoStripList.clear();
									useUndo = false;
								}
								undoStripList.get(undoStripList.size() - 1)
										.setEndX(currentStrip.getStartY());
								GameActivity.getInstance()
										.setResetButtonStatus(true);
								setButtonStatus();
							} else {
								undoStripList.remove(undoStripList.size() - 1);
							}
						}
						// The special box reaching the exit column finishes the puzzle
						if (currentStrip.isSpecialBox()
								&& currentStrip.getStartX() == 200) {
							GameActivity.getInstance().playClearSound();
							// The win itself runs when this fade-out ends, in
							// mBeginAnimationListener.
							playBeginAnimation();
						}
					}

					// Clearing the strip makes move events ignored until the next touch-down finds
					// one.
					currentStrip = null;
					invalidate();
					break;
				}
			}
			// Every event is consumed, even while touch is disabled, so the view keeps getting the
			// rest of each gesture.
			return true;
		}
	};

	/**
	 * Returns the first strip in list order whose touchDetection accepts the point, or null when
	 * none does.
	 */
	private Strip getTouchedStrip(int x, int y) {
		Strip str = null;
		for (int i = 0; i < stripsList.size(); i++) {
			Strip strip = stripsList.get(i);
			if (strip.touchDetection(x, y)) {
				str = strip;
				break;
			}
		}
		return str;
	}

	// Furthest x the current strip may reach to the right before hitting another strip
	private int getRightMinValue() {
		// 500 marks no hit; each hit lowers p to the smallest startX found, the nearest blocker's
		// left edge.
		int p = 500;
		if (currentStrip != null) {
			int edge = currentStrip.getStartX() + currentStrip.getStripWidth();
			// Probes the centre of each free cell to the right, along the touched row. Example: a
			// strip at x=100 and width 100 gives edge=200 and 2 cells, probed at x=225 and x=275.
			int cells = (BaseInfo.GAMEVIEW_WIDTH - edge) / 50;
			for (int i = 0; i < cells; i++) {
				for (int j = 0; j < stripsList.size(); j++) {
					Strip strip = stripsList.get(j);
					if (strip.touchDetection((edge + 25) + (i * 50), startY)) {
						if (p > strip.getStartX()) {
							p = strip.getStartX();
						}
					}
				}
			}
		}

		// With no blocker the strip may slide up to the view's right edge.
		if (p != 500) {
			return p;
		} else {
			return BaseInfo.GAMEVIEW_WIDTH;
		}
	}

	// Furthest x the current strip may reach to the left before hitting another strip
	private int getLeftMinValue() {
		// -1 marks no hit; each hit raises p to the nearest blocker's right edge.
		int p = -1;
		if (currentStrip != null) {
			int edge = currentStrip.getStartX();
			// Example: a strip at x=150 gives 3 cells, probed at x=125, 75 and 25.
			int cells = currentStrip.getStartX() / 50;
			for (int i = 0; i < cells; i++) {
				for (int j = 0; j < stripsList.size(); j++) {
					Strip strip = stripsList.get(j);
					if (strip.touchDetection(edge - 25 - (i * 50), startY)) {
						// A horizontal blocker ends at its start plus its width; a vertical one
						// counts as one 50-pixel cell wide.
						if (strip.isHorizontal()) {
							if (p < strip.getStartX()
									+ strip.getStripWidth()) {
								p = strip.getStartX() + strip.getStripWidth();
							}
						} else {
							if (p < strip.getStartX() + 50) {
								p = strip.getStartX() + 50;
							}
						}
					}
				}
			}
		}
		if (p != -1) {
			return p;
		} else {
			return 0;
		}
	}

	// Furthest y the current strip may reach downwards before hitting another strip
	private int getDownMinValue() {
		int p = 500;
		if (currentStrip != null) {
			int edge = currentStrip.getStartY() + currentStrip.getStripWidth();
			// Same probing as getRightMinValue, down the touched column, with getStripWidth giving
			// the strip's length along y.
			int cells = (BaseInfo.GAMEVIEW_HEIGHT - edge) / 50;
			for (int i = 0; i < cells; i++) {
				for (int j = 0; j < stripsList.size(); j++) {
					Strip strip = stripsList.get(j);
					if (strip.touchDetection(startX, (edge + 25) + (i * 50))) {
						if (p > strip.getStartY()) {
							p = strip.getStartY();
						}
					}
				}
			}
		}

		if (p != 500) {
			return p;
		} else {
			return BaseInfo.GAMEVIEW_HEIGHT;
		}
	}

	// Furthest y the current strip may reach upwards before hitting another strip
	private int getUpMinValue() {
		int p = -1;
		if (currentStrip != null) {
			int edge = currentStrip.getStartY();
			int cells = currentStrip.getStartY() / 50;
			for (int i = 0; i < cells; i++) {
				for (int j = 0; j < stripsList.size(); j++) {
					Strip strip = stripsList.get(j);
					if (strip.touchDetection(startX, (edge - 25) - (i * 50))) {
						// Mirrors getLeftMinValue: a horizontal blocker counts as one 50-pixel
						// cell tall, a vertical one by its full length.
						if (strip.isHorizontal()) {
							if (p < strip.getStartY() + 50) {
								p = strip.getStartY() + 50;
							}
						} else {
							if (p < strip.getStartY() + strip.getStripWidth()) {
								p = strip.getStartY() + strip.getStripWidth();
							}
						}
					}
				}
			}
		}
		if (p != -1) {
			return p;
		} else {
			return 0;
		}
	}

	/**
	 * Moves counted for the current puzzle, shown through setButtonStatus and saved by win.
	 */
	private int moveSteps = 0;

	/**
	 * Moves the newest entry onto the redo stack and puts its strip back at the recorded start,
	 * with limit and direction 0.
	 */
	public void undo() {
		if (moveSteps > 0) {
			if (undoStripList.size() > 0) {
				useUndo = true;
				moveSteps--;
				Undo undo = undoStripList.get(undoStripList.size() - 1);
				undoStripList.remove(undoStripList.size() - 1);
				redoStripList.add(undo);
				Strip strip = undo.getStrip();
				if (strip.isHorizontal()) {
					undo.getStrip().setStartX(undo.getStartX(), 0, 0);
				} else {
					undo.getStrip().setStartY(undo.getStartX(), 0, 0);
				}
				invalidate();
			}
		}
		setButtonStatus();
	}

	/**
	 * Reapplies the newest undone move at its end position and returns it to the undo stack.
	 * useUndo stays set, so the next real drag still clears redo.
	 */
	public void redo() {
		if (redoStripList.size() > 0) {
			moveSteps++;
			Undo undo = redoStripList.get(redoStripList.size() - 1);
			redoStripList.remove(redoStripList.size() - 1);
			undoStripList.add(undo);
			Strip strip = undo.getStrip();
			if (strip.isHorizontal()) {
				undo.getStrip().setStartX(undo.getEndX(), 0, 0);
			} else {
				undo.getStrip().setStartY(undo.getEndX(), 0, 0);
			}
			invalidate();
		}
		setButtonStatus();
	}

	/**
	 * Advances the shared BaseInfo.puzzleId, stores the step count for this puzzleId and level,
	 * then clears the count and undo history before GameActivity loads the next puzzle.
	 */
	private void win() {
		isWin = true;
		BaseInfo.puzzleId++;
		DBHelp.getInstance().updateSteps(puzzleId, moveSteps, level, true);
		moveSteps = 0;
		undoStripList.clear();
		GameActivity.getInstance().nextPuzzle();
	}

	public void setPuzzleId(int puzzleId) {
		this.puzzleId = puzzleId;
	}

	public boolean isWin() {
		return isWin;
	}

	public void setIsWin(boolean isWin) {
		this.isWin = isWin;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Clears the history and the count only; strip positions are left where they are.
	 */
	public void reset() {
		undoStripList.clear();
		redoStripList.clear();
		moveSteps = 0;
		setButtonStatus();
	}

	/**
	 * Shows the move count and enables undo or redo only when the matching stack holds an entry.
	 */
	public void setButtonStatus() {
		GameActivity.getInstance().setMoves(moveSteps);
		if (undoStripList.isEmpty()) {
			GameActivity.getInstance().setUndoButtonStatus(false);
		} else {
			GameActivity.getInstance().setUndoButtonStatus(true);
		}

		if (redoStripList.isEmpty()) {
			GameActivity.getInstance().setRedoButtonStatus(false);
		} else {
			GameActivity.getInstance().setRedoButtonStatus(true);
		}
	}

	public void setTouch(boolean i) {
		isTouch = i;
	}

	private void playBeginAnimation() {
		// Fades the whole view from opaque to invisible over 800 ms.
		animationAlphaBegin = new AlphaAnimation(1f, 0.0f);
		animationAlphaBegin.setDuration(800);
		animationAlphaBegin.setAnimationListener(mBeginAnimationListener);
		startAnimation(animationAlphaBegin);
	}

	private void playEndAnimation() {
		animationAlphaEnd = new AlphaAnimation(0.0f, 1f);
		animationAlphaEnd.setDuration(600);
		animationAlphaEnd.setAnimationListener(mEndAnimationListener);
		startAnimation(animationAlphaEnd);
	}

	/**
	 * Its start blocks touch; its end runs win and then the 600 ms fade-in, whose end re-enables
	 * touch.
	 */
	Animation.AnimationListener mBeginAnimationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			win();
			playEndAnimation();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			isTouch = false;
		}
	};

	Animation.AnimationListener mEndAnimationListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			isTouch = true;
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * Sets the counter without touching either stack.
	 */
	public void setMoveSteps(int moveSteps) {
		this.moveSteps = moveSteps;
	}
}
