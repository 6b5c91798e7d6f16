/*
 * Holds one puzzle's step count, level and packed six-byte layout, and turns that layout into
 * Strip lists for drawing. Each layout byte packs two 4-bit strip codes: bytes 0-2 hold the
 * horizontal tiles and bytes 3-5 the vertical ones, with the high nibble for even tile indexes and
 * the low nibble for odd ones. initStrips builds the start position from the stored layout.
 * getSolution applies one encoded move to a layout array the caller owns. Both hand each code to
 * createStrips.
 */
package com.beltetra.android.mummy;

import java.util.ArrayList;

public class Puzzle {
	public static final byte KIDS = 1;
	public static final byte EASY = 2;
	public static final byte MEDIUM = 3;
	public static final byte HARD = 4;
	public static final byte EXPERT = 5;
	public static final byte CRAZY = 6;
	
	// puzzle info
	private byte level;
	public byte getLevel() {
		return level;
	}
	
	/**
	 * Maps the level byte to its label; any value outside KIDS to CRAZY, such as a level of 0,
	 * gives an empty string.
	 */
	public String getLevelName() {
		String ret = "";
		switch(level) {
		case KIDS:
			ret = "KIDS";
			break;
		case EASY:
			ret = "EASY";
			break;
		case MEDIUM:
			ret = "MEDIUM";
			break;
		case HARD:
			ret = "HARD";
			break;
		case EXPERT:
			ret = "EXPERT";
			break;
		case CRAZY:
			ret = "CRAZY";
			break;
		default:
		}
		
		return ret;
	}
	
	public ArrayList<Strip> getStripList() {
		return stripList;
	}


	public void setLevel(byte level) {
		this.level = level;
	}
	private byte steps;
	public byte getSteps() {
		return steps;
	}
	public void setSteps(byte steps) {
		this.steps = steps;
	}
	/**
	 * Six bytes of two strip codes each; initStrips reads indexes 0 through 5 with no length
	 * check.
	 */
	private byte[] layout;

	public byte[] getLayout() {
		return layout;
	}

	public void setLayout(byte[] layout) {
		this.layout = layout;
	}

	/**
	 * Replaces stripList with a new list on each call. The high nibble of byte i becomes tile i*2
	 * and the low nibble tile i*2+1, so byte 1 = 0x23 gives code 2 at tile 2 and code 3 at tile 3.
	 */
	public ArrayList<Strip> initStrips() {
        stripList = new ArrayList<Strip>();
        
        for(int i = 0; i < 3; ++i) {
            // Masking after the shift drops the sign bits of a negative byte, so 0xF0 yields 15,
            // not -1.
            byte hi = (byte)((layout[i] >> 4) & 0x0F);
            byte li = (byte)(layout[i] & 0x0F);
            
            // create strips
            createStrips(hi, i*2, true, stripList);
            createStrips(li, i*2+1, true, stripList);
        }
        for(int i = 0; i < 3; ++i) {
            byte hi = (byte) ((layout[i+3] >> 4) & 0x0F);
            byte li = (byte)(layout[i+3] & 0x0F);
            
            // create strips
            createStrips(hi, i*2, false, stripList);
            createStrips(li, i*2+1, false, stripList);
        }
        
        return stripList;
    }
	
	private ArrayList<Strip> stripList;
	private ArrayList<Strip> solutionList;
	/**
	 * The high nibble of the solution byte is a tile from 0 to 11, where 6 to 11 mean vertical
	 * tiles 0 to 5. The low nibble is that tile's new code. The new code is written into _layout,
	 * so later calls build on earlier moves. For 0x72, tile 7 becomes vertical tile 1, and the low
	 * nibble of _layout[3] becomes 2.
	 */
	public ArrayList<Strip> getSolution(byte solutionMap, byte[] _layout) {
		solutionList = new ArrayList<Strip>();
		
		// get demo info
		int tile = (solutionMap >> 4) &0x0F;
		byte length = (byte)((solutionMap) &0x0F);
		boolean ishori = tile < 6;
		if (tile >= 6) {
			tile -= 6;
		}
		
		for(int i = 0; i < 3; ++i) {
			if ((tile == i*2) && (ishori)) {
				createStrips(length, tile, ishori, solutionList);
				// Clearing the nibble first keeps the OR from merging the old and new codes.
				_layout[i] = (byte)(_layout[i] & 0x0F);
				_layout[i] = (byte)(_layout[i] | (length << 4));
			} else {
				byte hi = (byte)((_layout[i] >> 4) & 0x0F);
				createStrips(hi, i*2, true, solutionList);
			}
			
			if ((tile == (i*2+1)) && (ishori)) {
				createStrips(length, tile, ishori, solutionList);
				_layout[i] = (byte)(_layout[i] & 0xF0);
				_layout[i] = (byte)(_layout[i] | length);
			} else {
				byte li = (byte)(_layout[i] & 0x0F);
				createStrips(li, i*2+1, true, solutionList);
			}
			
		}
		
		for(int i = 0; i < 3; ++i) {
			if ((tile == i*2) && (!ishori)) {
				createStrips(length, tile, ishori, solutionList);
				_layout[i+3] = (byte)(_layout[i+3] & 0x0F);
				_layout[i+3] = (byte)(_layout[i+3] | (length << 4));
				
			} else {
				byte hi = (byte)((_layout[i+3] >> 4) & 0x0F);
				createStrips(hi, i*2, false, solutionList);
			}
			
			if ((tile == (i*2+1)) && (!ishori)) {
				createStrips(length, tile, ishori, solutionList);
				_layout[i+3] = (byte)(_layout[i+3] & 0xF0);
				_layout[i+3] = (byte)(_layout[i+3] | length);
			} else {
				byte li = (byte)(_layout[i+3] & 0x0F);
				createStrips(li, i*2+1, false, solutionList);
			}
		}
		
		return solutionList;
		
	}
	
	/**
	 * Each strip gets tile*50 as its position. The six double codes each add two strips.
	 * PuzzleMapNoStrip adds nothing. Any other code adds one strip that carries the code itself.
	 */
	private void createStrips(byte bit,  int tile, boolean ishori,
			ArrayList<Strip> stripList) {
		 if (bit == BaseInfo.PuzzleMapDoubleSmallStrip02) {
	         stripList.add(new Strip((byte)1, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)3, (byte)2, tile*50, ishori));
	         
	     } else if (bit == BaseInfo.PuzzleMapDoubleSmallStrip03) {
	         stripList.add(new Strip((byte)1, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)4, (byte)2, tile*50, ishori));
	         
	     } else if (bit == BaseInfo.PuzzleMapDoubleSmallStrip04) {
	         stripList.add(new Strip((byte)1, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)5, (byte)2, tile*50, ishori));
	         
	     } else if (bit == BaseInfo.PuzzleMapDoubleSmallStrip13) {
	         stripList.add(new Strip((byte)2, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)4, (byte)2, tile*50, ishori));
	         
	     } else if (bit == BaseInfo.PuzzleMapDoubleSmallStrip14) {
	         stripList.add(new Strip((byte)2, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)5, (byte)2, tile*50, ishori));
	         
	     } else if (bit == BaseInfo.PuzzleMapDoubleSmallStrip24) {
	         stripList.add(new Strip((byte)3, (byte)1, tile*50, ishori));
	         stripList.add(new Strip((byte)5, (byte)2, tile*50, ishori));
	         
	     } else if (bit != BaseInfo.PuzzleMapNoStrip) {
	         stripList.add(new Strip(bit, (byte)1, tile*50, ishori));
	     }
	}
	
	private boolean isFinish;
	public boolean isFinish() {
		return isFinish;
	}
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
	
	
}
