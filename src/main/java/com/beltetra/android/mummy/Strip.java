package com.beltetra.android.mummy;

import android.graphics.Bitmap;

/**
 * One strip on the 300x300 board, 50 px a cell. Horizontal strips slide along x, vertical ones
 * along y. The location is the line's code: 1-5 a small strip (2 cells) from cell location-1,
 * 6-9 a big strip (3 cells) from cell location-6.
 */
public class Strip {
	private static final int CELL = 50;

	private byte location;
	private byte index;
	private boolean horizontal;
	private int startX;
	private int startY;
	private int stripWidth;

	/**
	 * @param offset the line's position in px: y for a horizontal strip, x for a vertical one
	 */
	public Strip(byte location, byte index, int offset, boolean horizontal) {
		this.location = location;
		this.index = index;
		this.horizontal = horizontal;
		int cell = location <= 5 ? location - 1 : location - 6;
		stripWidth = location <= 5 ? 2 * CELL : 3 * CELL;
		if (horizontal) {
			startX = cell * CELL;
			startY = offset;
		} else {
			startX = offset;
			startY = cell * CELL;
		}
	}

	public byte getLocation() {
		return location;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	/** Length along the strip's line in px. */
	public int getStripWidth() {
		return stripWidth;
	}

	/**
	 * direction 1 moves right up to a right edge at limit, 2 moves left down to a left edge at
	 * limit, 0 places the strip at x as given.
	 */
	public void setStartX(int x, int limit, int direction) {
		startX = move(x, limit, direction);
	}

	/** As setStartX, downwards (1) and upwards (2). */
	public void setStartY(int y, int limit, int direction) {
		startY = move(y, limit, direction);
	}

	private int move(int position, int limit, int direction) {
		if (direction == 1) {
			return Math.min(position, limit - stripWidth);
		}
		if (direction == 2) {
			return Math.max(position, limit);
		}
		return position;
	}

	public boolean touchDetection(int x, int y) {
		int width = horizontal ? stripWidth : CELL;
		int height = horizontal ? CELL : stripWidth;
		return x >= startX && x < startX + width && y >= startY && y < startY + height;
	}

	/** Snaps the strip to the nearest cell along its line. */
	public void autoReturn() {
		if (horizontal) {
			startX = Math.round(startX / (float) CELL) * CELL;
		} else {
			startY = Math.round(startY / (float) CELL) * CELL;
		}
	}

	/** The small horizontal strip of row 2, the one that leaves the board on the right. */
	public boolean isSpecialBox() {
		return horizontal && stripWidth == 2 * CELL && startY == 2 * CELL;
	}

	public Bitmap getBoxBitmap() {
		if (isSpecialBox()) {
			return BaseInfo.specialBox;
		}
		if (stripWidth == 2 * CELL) {
			return horizontal ? BaseInfo.smallBox_H : BaseInfo.smallBox_P;
		}
		return horizontal ? BaseInfo.bigBox_H : BaseInfo.bigBox_P;
	}
}
