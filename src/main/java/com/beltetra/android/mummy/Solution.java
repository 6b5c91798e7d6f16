package com.beltetra.android.mummy;

/**
 * A puzzle's stored solution: one byte a move, the line in the high nibble (0-5 rows, 6-11
 * columns) and the line's code after the move in the low nibble.
 */
public class Solution {
	private int id;
	private byte[] map;

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getMap() {
		return map;
	}

	public void setMap(byte[] map) {
		this.map = map;
	}
}
