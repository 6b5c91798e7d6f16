/*
 * Draws a 48 by 48 icon for one puzzle in a chooser list. The constructor copies the puzzle's
 * packed layout and step count, then asks DBHelp for a stored best. A stored row means the puzzle
 * is drawn; without one, onDraw paints only the locked background. When drawn, onDraw unpacks six
 * layout bytes into twelve four-bit codes and hands each to drawPuzzleImage. That method places
 * strip bitmaps on a 7-pixel grid, then overlays the step badge, the best-result badge and the
 * centered puzzle id.
 */
package com.beltetra.android.mummy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.AbsListView;
import android.widget.ImageView;

public class ChoosePuzzleIconView extends ImageView {

	/**
	 * Packed board: bytes 0 to 2 hold the six horizontal rows and bytes 3 to 5 the six vertical
	 * columns, two four-bit codes per byte, so at least six bytes are read.
	 */
	private byte[] layout;
	/**
	 * Step count from the puzzle, held as a signed byte and read with & 0xff so values up to 255
	 * print correctly, e.g. byte -56 reads as 200.
	 */
	private byte least; 

	/**
	 * True when DBHelp has a row for this id, including rows seeded with 9999 that have no solved
	 * result yet.
	 */
	private boolean isFinish;
	/**
	 * Best stored result, left at 0 when isFinish is false; drawPuzzleImage, its only reader, runs
	 * only when isFinish is true.
	 */
	private int best;
	private int puzzleId;
	/**
	 * Baseline position and size of the step count text; the best badge text is placed relative to
	 * the same point.
	 */
	private static final  int STEPSTEXTX = 8;
	private static final  int STEPSTEXTY = 12;
	private static final  int STEPSTEXTSIZE = 9;
	
	public ChoosePuzzleIconView(Context context , Puzzle puzzle , int puzzleId) {
		super(context);
		// Fixed 48 by 48 cell; the drawing code hard-codes the same 48 for badge and id placement.
		this.setLayoutParams(new AbsListView.LayoutParams(
				48 , 48));
		this.layout = puzzle.getLayout();
		this.least = puzzle.getSteps();
		this.puzzleId = puzzleId;
		// A row exists when getBestSteps returns anything but -1; the call below reads the same
		// row a second time.
		this.isFinish = DBHelp.getInstance().getBestSteps(puzzleId) != -1;
		if(this.isFinish) {
			this.best = DBHelp.getInstance().getBestSteps(puzzleId);
		} 
	}
	 	 

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isFinish) {
			canvas.drawBitmap(BaseInfo.icon_bg, 0, 0 , null);
			// Horizontal pass: the high nibble, then the low nibble of each byte gives rows 0 to
			// 5, e.g. layout[1] gives rows 2 and 3.
			for (int j = 0; j < 3; j++) {
				drawPuzzleImage(canvas, (byte)((layout[j] >> 4) & 0xf), j * 2,
						true);// the boxes of the byte's high four bits
				drawPuzzleImage(canvas, (byte)(layout[j] & 0xf), j * 2 + 1,
						true);// the boxes of the byte's low four bits
			}
			// Vertical pass: the same unpacking for bytes 3 to 5, where the index selects a column
			// instead of a row.
			for (int k = 0; k < 3; k++) {
				drawPuzzleImage(canvas, (byte)((layout[k + 3] >> 4) & 0xf), k * 2,
						false);
				drawPuzzleImage(canvas, (byte)(layout[k + 3] & 0xf), k * 2 + 1,
						false);
			}
		}else {
			// Without a stored row the icon shows only the locked background, with no strips or
			// numbers.
			canvas.drawBitmap(BaseInfo.icon_locked_bg, 0, 0 , null);
		}
	}

	/**
	 * Draws the strips coded by one nibble at row or column top, then the badges. top*7+3 maps
	 * index 0..5 to pixel 3, 10, 17, 24, 31, 38, and the fixed offsets 3 to 31 follow the same
	 * 7-pixel spacing along the strip.
	 */
	private void drawPuzzleImage(Canvas canvas, byte data, int top,
			boolean isHorizontal) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Each case names which slot or slots of the line hold a strip; a code matching no case
		// draws no strip but still reaches the overlays below.
		switch (data) {
		case BaseInfo.PuzzleMapSingleSmallStrip0:
			if (isHorizontal) {
				// In row 2, which sits at y 17, a single small horizontal strip uses the special
				// box bitmap instead of the normal one.
				if (top == 2) {
					canvas.drawBitmap(BaseInfo.icon_SpecialBox,
							3,
							(top * 7 + 3), paint);
				} else {
					canvas.drawBitmap(BaseInfo.icon_SmallBox_H,
							3,
							(top * 7 + 3), paint);
				}
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 3,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleSmallStrip1:
			if (isHorizontal) {
				if (top == 2) {
					canvas.drawBitmap(BaseInfo.icon_SpecialBox,
							10,
							(top * 7 + 3), paint);
				} else {
					canvas.drawBitmap(BaseInfo.icon_SmallBox_H,
							10,
							(top * 7 + 3), paint);
				}
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 10,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleSmallStrip2:
			if (isHorizontal) {
				if (top == 2) {
					canvas.drawBitmap(BaseInfo.icon_SpecialBox,
							17,
							(top * 7 + 3), paint);
				} else {
					canvas.drawBitmap(BaseInfo.icon_SmallBox_H,
							17,
							(top * 7 + 3), paint);
				}
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 17,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleSmallStrip3:
			if (isHorizontal) {
				if (top == 2) {
					canvas.drawBitmap(BaseInfo.icon_SpecialBox,
							24,
							(top * 7 + 3), paint);
				} else {
					canvas.drawBitmap(BaseInfo.icon_SmallBox_H,
							24,							
							(top * 7 + 3), paint);
				}
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P,
						(top * 7 + 3), 24, paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleSmallStrip4:
			if (isHorizontal) {
				if (top == 2) {
					canvas.drawBitmap(BaseInfo.icon_SpecialBox,
							31,
							(top * 7 + 3), paint);
				} else {
					canvas.drawBitmap(BaseInfo.icon_SmallBox_H,
							31,
							(top * 7 + 3), paint);
				}
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P,
						(top * 7 + 3), 31, paint);
			}
			break;
		// Big strips are drawn from one offset with a single larger bitmap, so only four start
		// positions exist.
		case BaseInfo.PuzzleMapSingleBigStrip0:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_BigBox_H, 3,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_BigBox_P, (top * 7 + 3), 3,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleBigStrip1:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_BigBox_H, 10,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_BigBox_P, (top * 7 + 3), 10,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleBigStrip2:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_BigBox_H, 17,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_BigBox_P, (top * 7 + 3), 17,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapSingleBigStrip3:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_BigBox_H, 24,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_BigBox_P, (top * 7 + 3), 24,
						paint);
			}
			break;
		// Double codes draw two small strips on the same line at the two slots the case name
		// lists, e.g. 02 at offsets 3 and 17.
		case BaseInfo.PuzzleMapDoubleSmallStrip02:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 3,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 17,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 3,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 17,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapDoubleSmallStrip03:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 3,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 24,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 3,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 24,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapDoubleSmallStrip04:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 3,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 31,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 3,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 31,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapDoubleSmallStrip13:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 10,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 24,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 10,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 24,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapDoubleSmallStrip14:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 10,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 31,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 10,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 31,
						paint);
			}
			break;
		case BaseInfo.PuzzleMapDoubleSmallStrip24:
			if (isHorizontal) {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 17,
						(top * 7 + 3), paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_H, 31,
						(top * 7 + 3), paint);
			} else {
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 17,
						paint);
				canvas.drawBitmap(BaseInfo.icon_SmallBox_P, (top * 7 + 3), 31,
						paint);
			}
			break;
		}
		// The overlays below run at the end of every call, twelve times per onDraw, each pass
		// drawing the same badges again above the strips placed so far.
		canvas.drawBitmap(BaseInfo.icon_least, 2, 2, paint);
		
		paint.setTextSize(STEPSTEXTSIZE);
		paint.setColor(Color.WHITE);
		// Counts of two or more digits start 2.5 pixels further left so they stay inside the
		// badge.
		if((least&0xff) < 10) {
			canvas.drawText(String.valueOf(least&0xff), STEPSTEXTX, STEPSTEXTY, paint);
		} else {
			canvas.drawText(String.valueOf(least&0xff), STEPSTEXTX - 2.5f, STEPSTEXTY, paint);
		}
		
		paint.setColor(Color.BLACK);
		// A white badge marks a best above the step count and a gold one a best at or below it. A
		// best of 9999 shows no badge. Example: least 20 and best 25 give white with 25.
		if(best > (least&0xff) && best != 9999)  {
			canvas.drawBitmap(BaseInfo.icon_white, 48 - 20, 2, paint);
			// One-digit values sit at x 34 and two-digit ones at 31.5. A best over 100 becomes 99+
			// in size 8 text, but exactly 100 takes the last branch and prints 100.
			if(best < 10)
				canvas.drawText(String.valueOf(best), STEPSTEXTX + 26, STEPSTEXTY + 1, paint);
			else if(best > 100) {
				paint.setTextSize(8);
				canvas.drawText("99+", STEPSTEXTX + 21.5f, STEPSTEXTY + 1, paint);
				// Restores the step text size after the smaller 99+ text.
				paint.setTextSize(STEPSTEXTSIZE);
			}else
				canvas.drawText(String.valueOf(best), STEPSTEXTX + 23.5f, STEPSTEXTY + 1, paint);
		} else {
			if(best != 9999) {
				canvas.drawBitmap(BaseInfo.icon_gold, 48-20, 2, paint);
				if(best < 10)
					canvas.drawText(String.valueOf(best), STEPSTEXTX + 26, STEPSTEXTY + 1, paint);
				else
					canvas.drawText(String.valueOf(best), STEPSTEXTX + 23.5f, STEPSTEXTY + 1, paint);
			}
		}
		
		// The puzzle id is centered horizontally at x 24 with its baseline at y 30.
		paint.setColor(Color.WHITE);
		paint.setTextSize(10);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(puzzleId) , 48 / 2 , 48  / 2 + 6, paint);
		
	}

}
