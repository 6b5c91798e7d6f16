/*
 * Stores per-puzzle results in one SQLite table through a single shared instance. init must run
 * before any query or update, since helper stays null until then; it opens the database and seeds
 * one row for each listed start pid. updateSteps reads the current row with getBestSteps, then
 * either inserts a new row or lowers the stored best. It is the only insert path, so each pid gets
 * at most one row even though the table has no key.
 */
package com.beltetra.android.mummy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp {
    

    private static final String DATABASE_NAME = "buleblock.db";


    private static final int DATABASE_VERSION = 1;


    private static final String TABLE_NAME_SC = "tb_buleblock";

    /**
     * Eager singleton: callers share its helper, so init and close on it affect every user.
     */
    private static final DBHelp me = new DBHelp();
    private Helper helper = null;

    public static DBHelp getInstance() {
        return me;
    }

    private DBHelp() {}

    public void clear() {
        clean(0);
    }
    
    /**
     * Deletes rows whose date is greater than speed. With 0 from clear that covers every row
     * written here, since inserts and upgrades store the current time.
     */
    private void clean(float speed) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_NAME_SC, FIELD_NAME_DATE + ">?", new String[] { Float.toString(speed) });
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
    }
    
    public void init(Context context) {
        // Closes any previous helper so a second init does not leave the old one open.
        close();
        // Each seed goes through updateSteps, which inserts only when the pid has no row, so
        // running init again keeps stored results.
        helper = new Helper(context);
        // Make sure the first puzzle of every level has a row (9999 = unlocked, not yet solved)
        getInstance().updateSteps(1, 9999, PuzzleCollection.KIDS, false);
        getInstance().updateSteps(1121, 9999, PuzzleCollection.EASY, false);
        getInstance().updateSteps(2401, 9999, PuzzleCollection.MEDIUM, false);
        getInstance().updateSteps(3681, 9999, PuzzleCollection.HARD, false);
        getInstance().updateSteps(4726, 9999, PuzzleCollection.EXPERT, false);
        getInstance().updateSteps(4926, 9999, PuzzleCollection.CRAZY, false);
    }

   
    private static final String FIELD_NAME_LEVEL = "level";
    private static final String FIELD_NAME_BEST = "best";
    private static final String FIELD_NAME_DATE = "date";
    private static final String FIELD_NAME_ID = "pid";
    
    private static final int NOSELECT = -1;
    public static int puzzleId = 1;

    private class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // No primary key or unique constraint on pid; uniqueness relies on updateSteps
            // checking before it inserts.
            String sqlCreateTable = "CREATE TABLE " + TABLE_NAME_SC + " ("
                    + FIELD_NAME_ID + " integer not null," + FIELD_NAME_BEST + " integer not null,"
                    + FIELD_NAME_LEVEL + " integer not null," + FIELD_NAME_DATE + " real)";
            db.execSQL(sqlCreateTable);
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade keeps all rows and only stamps every date with the current time.
            ContentValues values = new ContentValues();
            values.put(FIELD_NAME_DATE, System.currentTimeMillis());
            db.update(TABLE_NAME_SC, values, null, null);
        }
    }
    
    
    /**
     * Returns the stored best for pid, or -1 when no row exists; a seeded, unsolved row returns
     * 9999.
     */
    public int getBestSteps(int pid) {
    	int bestSteps = NOSELECT;
    	 SQLiteDatabase db =  helper.getReadableDatabase();
    	 Cursor cursor = db.query(TABLE_NAME_SC, new String[] { FIELD_NAME_BEST },
                 FIELD_NAME_ID + "=" + pid, null, null, null, null);
    	 // Only the first row is read, as updateSteps never inserts a second row for a pid.
    	 if (cursor != null && cursor.getCount() > 0) {
             cursor.moveToFirst();
             bestSteps = cursor.getInt(0);
         }
    	 cursor.close();
    	 return bestSteps;
    }

 
    public void updateSteps(int pid , int best ,int level , boolean isUpdate) {
    	ContentValues values = new ContentValues();
    	int steps = getBestSteps(pid);
    	if(steps == NOSELECT) {
    		 values.put(FIELD_NAME_ID, pid);
    		 values.put(FIELD_NAME_BEST, best);
    		 values.put(FIELD_NAME_LEVEL, level);
    		 values.put(FIELD_NAME_DATE, System.currentTimeMillis());
    		 SQLiteDatabase db = helper.getWritableDatabase(); 
    		 db.insert(TABLE_NAME_SC, null, values);
    	}else {
    		// An existing row changes only on a requested update with a nonzero, strictly lower
    		// result. E.g. stored 9999 and best 37 stores 37; a later 40 is ignored.
    		if(best != 0 && best < steps && isUpdate) {
    			values.put(FIELD_NAME_BEST, best);
   		 		values.put(FIELD_NAME_LEVEL,level);
   		 		values.put(FIELD_NAME_DATE, System.currentTimeMillis());
   		 		SQLiteDatabase db = helper.getWritableDatabase(); 
   		 		db.update(TABLE_NAME_SC, values, FIELD_NAME_ID + "=" + pid, null);
    		}
    	}
    }
    
    /**
     * Returns the largest pid stored for the level (descending order, first row), or 1 when the
     * level has no rows.
     */
    public int getLastPuzzleForLevel(int level) {
    	 // Defaults to 1 when the level has no rows.
    	 int i = 1;
    	 SQLiteDatabase db =  helper.getReadableDatabase();
    	 Cursor cursor = db.query(TABLE_NAME_SC, new String[] { FIELD_NAME_ID },
                 FIELD_NAME_LEVEL + "=" + level, null, null, null, FIELD_NAME_ID + " desc" , null);
    	 if (cursor != null && cursor.getCount() > 0) {
             cursor.moveToFirst();
             i = cursor.getInt(0);
         }

    	 cursor.close();
    	 return i;
    }

}
