/*
 * Holds process-wide static state for the game: a fixed 300 by 300 game view size, bitmaps shared
 * by the drawing code, byte codes for puzzle map strips, and the currently selected puzzle id.
 * initBaseInfo(Context) must run before any bitmap is used, because every bitmap field is null
 * until then. ChoosePackActivity reads puzzleId when it opens the level list.
 */
package com.beltetra.android.mummy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Every member is static, so these values are shared by all activities in the process and outlive
 * any single one.
 */
public class BaseInfo {
	
	//game view and base Image variable
	public static final int GAMEVIEW_WIDTH = 300;
	public static final int GAMEVIEW_HEIGHT = 300;

	/**
	 * Decoded in initBaseInfo; null before its first call.
	 */
	public static Bitmap smallBox_H = null;
	public static Bitmap smallBox_P = null;
	public static Bitmap bigBox_H = null;
	public static Bitmap bigBox_P = null;
	public static Bitmap specialBox = null;
	
	/**
	 * Decoded alongside the full-size set, each from its own icon resource.
	 */
	public static Bitmap icon_SmallBox_H = null;
	public static Bitmap icon_SmallBox_P = null;
	public static Bitmap icon_BigBox_H = null;
	public static Bitmap icon_BigBox_P = null;
	public static Bitmap icon_SpecialBox = null;
	public static Bitmap icon_bg = null;
	public static Bitmap icon_least = null;
	public static Bitmap icon_locked_bg = null;
	
	//in choose puzzle
	public static Bitmap icon_gold = null;
	public static Bitmap icon_white = null;
	public static Bitmap choose_bg = null;
	

	// puzzle map strip codes
	public static final byte PuzzleMapNoStrip = 0x00;
	/**
	 * The codes run without gaps from 0x00 to 0x0F, so each fits in one byte and the sixteen
	 * values can index a table of that size.
	 */
	public static final byte PuzzleMapSingleSmallStrip0 = 0x01;
	public static final byte PuzzleMapSingleSmallStrip1 = 0x02;
	public static final byte PuzzleMapSingleSmallStrip2 = 0x03;
	public static final byte PuzzleMapSingleSmallStrip3 = 0x04;
	public static final byte PuzzleMapSingleSmallStrip4 = 0x05;
	public static final byte PuzzleMapSingleBigStrip0 = 0x06;
	public static final byte PuzzleMapSingleBigStrip1 = 0x07;
	public static final byte PuzzleMapSingleBigStrip2 = 0x08;
	public static final byte PuzzleMapSingleBigStrip3 = 0x09;
	public static final byte PuzzleMapDoubleSmallStrip02 = 0x0A;
	public static final byte PuzzleMapDoubleSmallStrip03 = 0x0B;
	public static final byte PuzzleMapDoubleSmallStrip04 = 0x0C;
	public static final byte PuzzleMapDoubleSmallStrip13 = 0x0D;
	public static final byte PuzzleMapDoubleSmallStrip14 = 0x0E;
	public static final byte PuzzleMapDoubleSmallStrip24 = 0x0F;
	
	/**
	 * Starts at 1 and is passed by ChoosePackActivity as the "pid" extra to LevelsActivity;
	 * nothing here checks its range.
	 */
	public static int puzzleId = 1;
	
	
	/**
	 * Each call decodes every bitmap again and overwrites the static references, dropping the
	 * previously decoded ones.
	 */
	public static void initBaseInfo(Context context){
		// Only the context's resources are used, and the Context itself is not stored, so these
		// statics hold no reference to an activity.
		Resources res = context.getResources();
		smallBox_H = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_smallbox_1);
		smallBox_P = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_smallverticalbox_1);
		bigBox_H = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_bigbox_1);
		bigBox_P = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_bigverticalbox_1);
		specialBox = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_specialbox);
		
		icon_SmallBox_H = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_smallbox_1);
		icon_SmallBox_P = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_smallverticalbox_1);
		icon_BigBox_H = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_bigbox_1);
		icon_BigBox_P = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_bigverticalbox_1);
		icon_SpecialBox = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_specialbox);
		icon_bg = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_gameviewbg);
		icon_least = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_least);
		icon_locked_bg = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_gameviewbg_locked);
		
		icon_gold = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_gold);
		icon_white = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_icon_white);
		choose_bg = BitmapFactory.decodeResource(res, R.drawable.theme_blueblock_chooseviewbg);
	}
	
}
