/*
 * Holds a minesweeper-style board as parallel per-cell arrays indexed [x][y]: bombs, checked
 * state, marks and neighbour counts. The constructor places bombs at random, then callers read and
 * change the public arrays directly and ask for bomb totals and completion.
 */
import java.awt.Point;
import java.util.Random;

class HexMap {
	public int[][] state;		// state(0:default, 1:checked).
	public int[][] bombCount;	// 周囲の爆弾数
	public boolean[][] bomb;	// 爆弾有無(true:has-bomb)
	public int[][] mark;		// マーク(0:なし,1:マーク済)
	private int width;
	private int height;
	
	public HexMap(int width, int height, int bombNum) {
		state = new int[width][height];
		bombCount = new int[width][height];
		bomb = new boolean[width][height];
		mark = new int[width][height];
		this.width = width;
		this.height = height;
		// Placement must come after width and height are set, since it draws coordinates from
		// them; bombCount stays zero until a caller fills it.
		setBombAtRandom(bombNum);
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	
	// 座標点がマップ内に存在するか.
	public boolean isInternal(int x, int y) {
		return (x >= 0 && y >= 0 && x < width && y < height);
	}
	// 座標点がマップ内に存在するか.
	public boolean isInternal(Point p) {
		return isInternal(p.x, p.y);
	}
	
	// 爆弾をランダムに配置する.
	public void setBombAtRandom(int bombNum) {
		Random rnd = new Random();
		// The counter only advances when a bomb lands on an empty cell, so bombNum must not exceed
		// the number of bomb-free cells or the loop keeps drawing; e.g. 8x8 with 10 bombs ends
		// after 10 distinct hits.
		for (int i = 0; i < bombNum; ) {
			int x = rnd.nextInt(width);
			int y = rnd.nextInt(height);
			if (bomb[x][y]) continue;
			bomb[x][y] = true;
			i++;
		}
	}
	
	// 爆弾の総数
	public int getBombSum() {
		int s = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (bomb[x][y])
					s++;
		return s;
	}
	
	// 爆弾のない全てのマスがチェック済みか.
	public boolean isAllSweeped() {
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (!bomb[x][y] && state[x][y] == 0)
					return false;
		return true;
	}
	
}
