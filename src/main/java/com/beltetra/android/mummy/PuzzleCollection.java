package com.beltetra.android.mummy;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.TreeMap;

/**
 * Mummy puzzle collection
 * 
 */
public class PuzzleCollection {
	// Level Constant
	public static final byte KIDS = 1;
	public static final byte EASY = 2;
	public static final byte MEDIUM = 3;
	public static final byte HARD = 4;
	public static final byte EXPERT = 5;
	public static final byte CRAZY = 6;
	
	// singleton instance
	private static PuzzleCollection instance;

	// puzzle collection
	private TreeMap<Integer, Puzzle> collection;	

	// solution collection
	private TreeMap<Integer, Solution> solutionCollection;
	
	// puzzle count collection, 5 - 51
	public static final int MINMOVES = 5;
	public static final int MAXMOVES = 51;
	private int sizeCount;
	public int getSizeCount() {
		return sizeCount;
	}

	private int kidsCount;
	private int easyCount;
	private int mediumCount;
	private int hardCount;
	private int expertCount;
	private int crazyCount;
	
	/**
	 * Creates the single instance lazily. Only the first call's context is used, and that call
	 * reads both asset files.
	 */
	public static PuzzleCollection getInstance(Context context) {
		if (instance == null) {
			instance = new PuzzleCollection(context);
			return instance;
		} else {
			return instance;
		}
	}
	
	/**
	 * private constructor
	 * @param context
	 */
	private PuzzleCollection(Context context) {
		// Puzzle and solution ids are both counted from 1 in file order. So findSolutionById(n)
		// matches puzzle n only while both files list puzzles in the same order.
		loadPuzzle(context);
		loadSolution(context);
	}
	
	/**
	 * The deck starts with seven big-endian ints: a total, then the counts for kids through crazy.
	 * Then comes one group per step count from 5 to 51, each holding a step byte, an unsigned
	 * count byte and that many six-byte layouts. Ids run on across groups, so puzzles are sorted
	 * by steps and each level gets a contiguous id range.
	 */
	private void loadPuzzle(Context context) {
		try {
			collection = new TreeMap<Integer, Puzzle>();
			
			InputStream is = context.getAssets().open("deck");
			// The whole asset is read into this one 512 KiB buffer, so the file has to fit in it.
			ByteBuffer bb = ByteBuffer.allocate(512*1024);
			
			for (int n, off = 0; (n = is.read(bb.array(), off, bb.capacity() - off)) > 0; off += n);
			
			// init puzzle number info
			initInfo(bb);
			// index of puzzle id, start from 1
			int index = 1;
			
			// for every size of puzzles
			for(int size = MINMOVES; size <= MAXMOVES; ++size) {
				// get puzzle size
				byte puzzleSize = bb.get();
				// get puzzle list size
				byte puzzleListSize = bb.get();
				// for every puzzle
				for(int no = 0; no < (puzzleListSize & 0xFF); ++no, ++index) {
					Puzzle puzzle = new Puzzle();
					byte[] layout = new byte[6];
					bb.get(layout);
					
					puzzle.setSteps(puzzleSize);
					// The level comes from the step byte stored in the group, not from the loop
					// counter.
					puzzle.setLevel(checkLevel(puzzleSize));
					puzzle.setLayout(layout);
					
					collection.put(index, puzzle);
				}
			}
			
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * For each step count from 5 to 51 the file holds a step byte, a four-byte count (the deck
	 * uses one byte), then count maps of step-byte length, one byte per move. A 20-step group with
	 * 3 entries takes 1+4+60 bytes.
	 */
	private void loadSolution(Context context) {
		try {
			solutionCollection = new TreeMap<Integer, Solution>();
			
			InputStream is = context.getAssets().open("solution");
			ByteBuffer bb = ByteBuffer.allocate(1024*1024);
			for (int n, off = 0; (n = is.read(bb.array(), off, bb.capacity() - off)) > 0; off += n);

			// index of solution id, start from 1
			int index = 1;
			
			// for every size of puzzles
			for(int size = MINMOVES; size <= MAXMOVES; ++size) {
				// get puzzle size
				byte puzzleSize = bb.get();
				// get puzzle list size
				int puzzleListSize = bb.getInt();
				// for every puzzle
				for(int no = 0; no < puzzleListSize; ++no, ++index) {
					Solution solution = new Solution();
					byte[] map = new byte[puzzleSize];
					bb.get(map);
					
					solution.setId(index);
					solution.setMap(map);
					
					solutionCollection.put(index, solution);
				}
			}
			
			is.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must read first: the seven ints fill the buffer's first 28 bytes, and the puzzle groups
	 * follow directly.
	 */
	private void initInfo(ByteBuffer bb) {
		sizeCount = bb.getInt();
		kidsCount = bb.getInt();
		easyCount = bb.getInt();
		mediumCount = bb.getInt();
		hardCount = bb.getInt();
		expertCount = bb.getInt();
		crazyCount = bb.getInt();
	}
	
	/**
	 * Get a certain mummy puzzle by id.
	 * if id is unknown, return null
	 * 
	 * @param id index of puzzle you want to get
	 * @return mummy puzzle 
	 */
	public Puzzle findPuzzleById(int id) {
		return collection.get(id);
	}
	
	/**
	 * Get Puzzle Solution according to PuzzleId
	 * @param id
	 * @return
	 */
	public Solution findSolutionById(int id) {
		return solutionCollection.get(id);
	}
	
	/**
	 * Get a puzzle collection map filtered by level
	 * @param level
	 * @return
	 */
	public TreeMap<Integer, Puzzle> findPuzzleCollectionByLevel(
			int level) {
		// Covers ids arr[0] to arr[0]+arr[1]-1. An unknown level gives {0, 0} and so an empty map.
		TreeMap<Integer, Puzzle> ret = new TreeMap<Integer, Puzzle>();
		
		int[] arr = getPuzzleCollectionIdByLevel(level);
		for(int i = arr[0]; i < arr[1] + arr[0]; ++i) {
			Puzzle p = findPuzzleById(i);
			ret.put(i, p);
		}
		
		return ret;
	}
	
	/**
	 * Get puzzle collection id array by level
	 * First element in array is beginning id,
	 * Second element in array is puzzle count of the level
	 * @param level
	 * @return
	 */
	public int[] getPuzzleCollectionIdByLevel(int level) {
		// Start ids assume levels appear in order from kids to crazy with no gaps. With kidsCount
		// 40 and easyCount 60, level 2 starts at 41 and level 3 at 101.
		int[] arr = new int[2];
		
		if (level == KIDS) {
			arr[0] = 1;
			arr[1] = kidsCount;
		} else 
		if (level == EASY) {
			arr[0] = kidsCount + 1;
			arr[1] = easyCount;
				
		} else 
		if (level == MEDIUM) {
			arr[0] = easyCount + kidsCount + 1;
			arr[1] = mediumCount;
		} else
		if (level == HARD) {
			arr[0] = mediumCount + easyCount + kidsCount + 1;
			arr[1] = hardCount;
		} else
		if (level == EXPERT) {
			arr[0] = hardCount + mediumCount + easyCount + kidsCount + 1;
			arr[1] = expertCount;
		} else
		if (level == CRAZY) {
			arr[0] = expertCount + hardCount + mediumCount + easyCount + kidsCount + 1;
			arr[1] = crazyCount;
		}
		
		return arr;
	}
	
	/**
     * check step count and return specific level
     * kids 4-11
     * easy 12-19
     * medium 20-27
     * hard 28-35
     * expert 36-41
     * crazy 42-51
     * 
     * @param stepCount
     * @return
     */
    private byte checkLevel(byte stepCount) {
    	// Returns 0 for counts outside 4 to 51. The ranges do not overlap, so at most one branch
    	// sets the level.
    	byte level = 0;
    	
        if (4 <= stepCount && stepCount < 12) {
            level = KIDS;
        }
        if (12 <= stepCount && stepCount < 20) {
            level = EASY;
        }
        if (20 <= stepCount && stepCount < 28) {
            level = MEDIUM;
        }
        if (28 <= stepCount && stepCount < 36) {
            level = HARD;
        }
        if (36 <= stepCount && stepCount < 42) {
            level = EXPERT;
        }
        if (42 <= stepCount && stepCount < 52) {
            level = CRAZY;
        }
        
        return level;
    }
    
    /**
     * Check level
     * @param id
     * @return
     */
    public int checkLevelForId(int id) {
        // id must belong to a loaded puzzle. For any other id, TreeMap.get returns null and this
        // call throws NullPointerException.
        return findPuzzleById(id).getLevel();
    }
    
    /**
     * @return puzzle count
     */
    public int getPuzzleCount(int level) {
    	// Levels outside 1 to 6 give 0.
    	int count = 0;
    	
    	if (level == KIDS) {
    		count = kidsCount;
    	}
    	else if (level == EASY) {
    		count = easyCount;
    	}
    	else if (level == MEDIUM) {
    		count = mediumCount;
    	}
    	else if (level == HARD) {
    		count = hardCount;
    	}
    	else if (level == EXPERT) {
    		count = expertCount;
    	}
    	else if (level == CRAZY) {
    		count = crazyCount;
    	}
    	
    	return count;
    }
	
}
