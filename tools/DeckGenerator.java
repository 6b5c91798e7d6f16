import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * Writes the assets "deck" and "solution" that PuzzleCollection reads, by breadth-first search.
 * Run by hand: java tools/DeckGenerator.java src/main/assets
 *
 * A position is the 48-bit layout (rows 0-5 in bytes 0-2, columns 0-5 in bytes 3-5, high nibble
 * first), one of BaseInfo's strip codes a line. A move slides one strip any distance through free
 * cells. Each board searched is the whole set of positions reachable from it; a breadth-first
 * search from all of its solved positions (row 2 at code 5) gives every position its par. The
 * search climbs by changing one or two lines of the deepest boards found so far, and takes a few
 * positions of each par from every new board. Seeded and bounded by counts, so a rerun writes the
 * same files.
 */
public class DeckGenerator {
	static final int MIN = 5, MAX = 51;
	static final int[] QUOTA = new int[MAX + 1];
	static final int CRAZY_WANTED = 20;
	static final int MAX_ROUNDS = 200000;
	static final int POOL = 20;
	static final HashMap<Long, byte[]> solutions = new HashMap<>();

	/** Strips of each line code: {start, length} pairs. */
	static final int[][] STRIPS = {
			{}, {0, 2}, {1, 2}, {2, 2}, {3, 2}, {4, 2}, {0, 3}, {1, 3}, {2, 3}, {3, 3},
			{0, 2, 2, 2}, {0, 2, 3, 2}, {0, 2, 4, 2}, {1, 2, 3, 2}, {1, 2, 4, 2}, {2, 2, 4, 2}};
	/** Cells of each line code on the board, as a 36-bit mask (cell = row * 6 + column). */
	static final long[][] CELLS = new long[12][16];

	static {
		for (int p = 5; p <= 11; p++) QUOTA[p] = 160;
		for (int p = 12; p <= 27; p++) QUOTA[p] = 160;
		for (int p = 28; p <= 35; p++) QUOTA[p] = p <= 32 ? 131 : 130;
		for (int p = 36; p <= 41; p++) QUOTA[p] = p <= 37 ? 34 : 33;
		for (int p = 42; p <= 51; p++) QUOTA[p] = 10;
		for (int line = 0; line < 12; line++) {
			for (int code = 0; code < 16; code++) {
				for (int s = 0; s < STRIPS[code].length; s += 2) {
					for (int k = STRIPS[code][s]; k < STRIPS[code][s] + STRIPS[code][s + 1]; k++) {
						CELLS[line][code] |= 1L << (line < 6 ? line * 6 + k : k * 6 + line - 6);
					}
				}
			}
		}
	}

	static int code(long state, int line) {
		return (int) (state >>> (44 - 4 * line)) & 0xF;
	}

	static long withCode(long state, int line, int code) {
		int shift = 44 - 4 * line;
		return (state & ~(0xFL << shift)) | ((long) code << shift);
	}

	/** No cell covered twice, and row 2 holds the special box alone. */
	static boolean valid(long state) {
		long occupied = 0;
		for (int line = 0; line < 12; line++) {
			long cells = CELLS[line][code(state, line)];
			if ((occupied & cells) != 0) return false;
			occupied |= cells;
		}
		int special = code(state, 2);
		return special >= 1 && special <= 5;
	}

	static boolean solved(long state) {
		return code(state, 2) == 5;
	}

	/** The line code of strips at these starts with these lengths, or -1 when none encodes them. */
	static int encode(int startA, int lengthA, int startB, int lengthB) {
		if (lengthB == 0) return lengthA == 2 ? startA + 1 : startA + 6;
		for (int code = 10; code < 16; code++) {
			if (STRIPS[code][0] == Math.min(startA, startB) && STRIPS[code][2] == Math.max(startA, startB)) return code;
		}
		return -1;
	}

	/** Every position one move away, with the move byte that reaches it. */
	static int neighbours(long state, long[] next, int[] moves) {
		long occupied = 0;
		for (int line = 0; line < 12; line++) occupied |= CELLS[line][code(state, line)];
		int n = 0;
		for (int line = 0; line < 12; line++) {
			int code = code(state, line);
			int[] strips = STRIPS[code];
			long others = occupied & ~CELLS[line][code];
			int free = 0;
			for (int k = 0; k < 6; k++) {
				long cell = 1L << (line < 6 ? line * 6 + k : k * 6 + line - 6);
				if ((others & cell) == 0) free |= 1 << k;
			}
			for (int s = 0; s < strips.length; s += 2) {
				int start = strips[s], length = strips[s + 1];
				int lineFree = free;
				int otherStart = 0, otherLength = 0;
				if (strips.length == 4) {
					otherStart = strips[2 - s];
					otherLength = strips[3 - s];
					lineFree &= ~(((1 << otherLength) - 1) << otherStart);
				}
				for (int dir = -1; dir <= 1; dir += 2) {
					for (int to = start + dir; to >= 0 && to + length <= 6; to += dir) {
						int mask = ((1 << length) - 1) << to;
						if ((lineFree & mask) != mask) break;
						int newCode = encode(to, length, otherStart, otherLength);
						if (newCode < 0) continue;
						next[n] = withCode(state, line, newCode);
						moves[n++] = (line << 4) | newCode;
					}
				}
			}
		}
		return n;
	}

	/** Open-addressing map of positions to their index in the search. */
	static final class Index {
		long[] keys = new long[1 << 16];
		int[] values = new int[1 << 16];
		int size;

		Index() {
			Arrays.fill(keys, -1);
		}

		int get(long key) {
			int mask = keys.length - 1;
			for (int i = hash(key) & mask; ; i = (i + 1) & mask) {
				if (keys[i] == key) return values[i];
				if (keys[i] == -1) return -1;
			}
		}

		void put(long key, int value) {
			if (2 * size >= keys.length) grow();
			int mask = keys.length - 1;
			int i = hash(key) & mask;
			while (keys[i] != -1 && keys[i] != key) i = (i + 1) & mask;
			if (keys[i] == -1) size++;
			keys[i] = key;
			values[i] = value;
		}

		void grow() {
			long[] oldKeys = keys;
			int[] oldValues = values;
			keys = new long[oldKeys.length * 2];
			values = new int[oldKeys.length * 2];
			Arrays.fill(keys, -1);
			size = 0;
			for (int i = 0; i < oldKeys.length; i++) if (oldKeys[i] != -1) put(oldKeys[i], oldValues[i]);
		}

		static int hash(long key) {
			long h = key * 0x9E3779B97F4A7C15L;
			return (int) (h ^ (h >>> 32));
		}
	}

	/** One board's whole set of positions with each position's par (-1: cannot be solved). */
	static final class Board {
		final Index index = new Index();
		long[] states = new long[1024];
		int[] depth;
		int count;
		int maxDepth = -1;
		long smallest = Long.MAX_VALUE;

		Board(long start) {
			long[] next = new long[64];
			int[] moves = new int[64];
			add(start);
			for (int head = 0; head < count; head++) {
				int n = neighbours(states[head], next, moves);
				for (int i = 0; i < n; i++) if (index.get(next[i]) < 0) add(next[i]);
			}
			depth = new int[count];
			Arrays.fill(depth, -1);
			int[] queue = new int[count];
			int tail = 0;
			for (int i = 0; i < count; i++) {
				if (solved(states[i])) {
					depth[i] = 0;
					queue[tail++] = i;
				}
			}
			for (int head = 0; head < tail; head++) {
				int at = queue[head];
				maxDepth = depth[at];
				int n = neighbours(states[at], next, moves);
				for (int i = 0; i < n; i++) {
					int j = index.get(next[i]);
					if (depth[j] < 0) {
						depth[j] = depth[at] + 1;
						queue[tail++] = j;
					}
				}
			}
		}

		/** A random position of the largest par. */
		long deepest(Random random) {
			int at = random.nextInt(count);
			while (depth[at] != maxDepth) at = (at + 1) % count;
			return states[at];
		}

		void add(long state) {
			if (count == states.length) states = Arrays.copyOf(states, count * 2);
			index.put(state, count);
			states[count++] = state;
			smallest = Math.min(smallest, state);
		}

		/** The moves from a position to the exit, each to a position one nearer. */
		byte[] solve(int at) {
			long[] next = new long[64];
			int[] moves = new int[64];
			byte[] map = new byte[depth[at]];
			long state = states[at];
			for (int step = 0; step < map.length; step++) {
				int n = neighbours(state, next, moves);
				for (int i = 0; i < n; i++) {
					if (depth[index.get(next[i])] == map.length - step - 1) {
						map[step] = (byte) moves[i];
						state = next[i];
						break;
					}
				}
			}
			return map;
		}
	}

	static long randomBoard(Random random) {
		long state = withCode(0, 2, 1 + random.nextInt(4));
		for (int tries = 0; tries < 40; tries++) {
			state = mutate(state, random);
		}
		return state;
	}

	/** Changes one line: adds, removes, moves or resizes its strips. */
	static long mutate(long state, Random random) {
		while (true) {
			int line = random.nextInt(12);
			int code = line == 2 ? 1 + random.nextInt(4) : random.nextInt(16);
			long changed = withCode(state, line, code);
			if (changed != state && valid(changed)) return changed;
		}
	}

	public static void main(String[] args) throws IOException {
		String dir = args.length > 0 ? args[0] : "src/main/assets";
		Random random = new Random(20260801L);
		List<List<Long>> groups = new ArrayList<>();
		for (int p = 0; p <= MAX; p++) groups.add(new ArrayList<>());
		HashSet<Long> searched = new HashSet<>();
		HashSet<Long> boardsSeen = new HashSet<>();
		// the deepest boards found so far: a position of each one's largest par, and that par
		List<long[]> pool = new ArrayList<>();
		int rounds = 0;
		while (!done(groups) && rounds++ < MAX_ROUNDS) {
			long start;
			if (pool.size() < POOL || rounds % 100 == 0) {
				start = randomBoard(random);
			} else {
				start = mutate(pool.get(random.nextInt(pool.size()))[0], random);
				if (random.nextBoolean()) start = mutate(start, random);
			}
			if (!searched.add(start)) continue;
			Board board = new Board(start);
			if (board.maxDepth < MIN || !boardsSeen.add(board.smallest)) continue;
			harvest(board, groups, random);
			int shallowest = 0;
			for (int i = 1; i < pool.size(); i++) if (pool.get(i)[1] < pool.get(shallowest)[1]) shallowest = i;
			if (pool.size() < POOL) {
				pool.add(new long[] {board.deepest(random), board.maxDepth});
			} else if (board.maxDepth >= pool.get(shallowest)[1]) {
				pool.set(shallowest, new long[] {board.deepest(random), board.maxDepth});
			}
			if (rounds % 500 == 0) System.out.println(rounds + " rounds, " + summary(groups));
		}
		System.out.println(rounds + " rounds: " + summary(groups));
		write(dir, groups);
	}

	/** Takes a few positions of each par from the board into the groups still short of puzzles. */
	static void harvest(Board board, List<List<Long>> groups, Random random) {
		int[] taken = new int[MAX + 1];
		int offset = random.nextInt(board.count);
		for (int k = 0; k < board.count; k++) {
			int i = (k + offset) % board.count;
			int par = board.depth[i];
			if (par < MIN || par > MAX || taken[par] >= (par < 20 ? 2 : 8) || groups.get(par).size() >= QUOTA[par]) continue;
			taken[par]++;
			groups.get(par).add(board.states[i]);
			solutions.put(board.states[i], board.solve(i));
		}
	}

	static boolean done(List<List<Long>> groups) {
		int crazy = 0;
		for (int p = MIN; p <= MAX; p++) {
			if (p < 42 && groups.get(p).size() < QUOTA[p]) return false;
			if (p >= 42) crazy += groups.get(p).size();
		}
		return crazy >= CRAZY_WANTED;
	}

	static String summary(List<List<Long>> groups) {
		StringBuilder sb = new StringBuilder();
		for (int p = MIN; p <= MAX; p++) sb.append(p).append(':').append(groups.get(p).size()).append(' ');
		return sb.toString();
	}

	static void write(String dir, List<List<Long>> groups) throws IOException {
		int[] packs = new int[7];
		for (int p = MIN; p <= MAX; p++) {
			int pack = p < 12 ? 1 : p < 20 ? 2 : p < 28 ? 3 : p < 36 ? 4 : p < 42 ? 5 : 6;
			packs[pack] += groups.get(p).size();
			packs[0] += groups.get(p).size();
		}
		try (DataOutputStream deck = new DataOutputStream(new FileOutputStream(dir + "/deck"));
				DataOutputStream solution = new DataOutputStream(new FileOutputStream(dir + "/solution"))) {
			for (int count : packs) deck.writeInt(count);
			for (int p = MIN; p <= MAX; p++) {
				List<Long> group = groups.get(p);
				deck.writeByte(p);
				deck.writeByte(group.size());
				solution.writeByte(p);
				solution.writeInt(group.size());
				for (long puzzle : group) {
					for (int b = 5; b >= 0; b--) deck.writeByte((int) (puzzle >>> (8 * b)));
					solution.write(solutions.get(puzzle));
				}
			}
		}
	}
}
