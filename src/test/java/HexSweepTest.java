import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.Timer;

import org.junit.Test;

public class HexSweepTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own frame and game.
	 */
	HexSweepFrame frame = new HexSweepFrame();
	HexSweepPanel panel = frame.hexSweepPanel;

	// read a private field of the panel.
	Object get(String name) throws Exception {
		Field f = HexSweepPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(panel);
	}
	HexMap map() throws Exception {
		return (HexMap)get("hexMap");
	}
	int num(String name) throws Exception {
		return (Integer)get(name);
	}
	boolean is(String name) throws Exception {
		return (Boolean)get(name);
	}

	// send a mouse event at the middle of cell (x, y); even rows start half a cell right.
	void mouse(int id, int mask, int x, int y) throws Exception {
		int w = ((HexSystem)get("hexSystem")).getHexWidth();
		// With w = 16, cell (2, 2) is on an even row and lands at (48, 40); cell (2, 3) lands at
		// (40, 56).
		panel.dispatchEvent(new MouseEvent(panel, id, 0, mask, x * w + (1 - y % 2) * w / 2 + w / 2, y * w + w / 2, 1, false));
	}
	void sweep(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_MASK, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1_MASK, x, y);
	}
	void mark(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3_MASK, x, y);
	}

	// offscreen alpha inside cell (x, y), read on the event thread (the timer draws there).
	int alpha(int x, int y) throws Exception {
		int w = ((HexSystem)get("hexSystem")).getHexWidth();
		BufferedImage img = (BufferedImage)get("img_offscreen");
		int[] a = new int[1];
		// The one-element array lets the lambda hand the sample back.
		EventQueue.invokeAndWait(() -> a[0] = img.getAlphaRaster().getSample(x * w + (1 - y % 2) * w / 2 + 2, y * w + 2, 0));
		return a[0];
	}

	// leave only the given bombs (x, y pairs) in the map.
	void bombs(int... xy) throws Exception {
		// Clear every bomb first so the random layout cannot affect the test.
		for (boolean[] column : map().bomb)
			Arrays.fill(column, false);
		for (int i = 0; i < xy.length; i += 2)
			map().bomb[xy[i]][xy[i + 1]] = true;
	}

	// job 1: a window with a 16x16 game; closing it ends the program.
	@Test
	public void start() throws Exception {
		assertEquals("Hex Sweep 1.02", frame.getTitle());
		assertEquals(16, map().getWidth());
		assertEquals(16, map().getHeight());
		// Integer division: 256 / 6 = 42.
		assertEquals(16 * 16 / 6, num("restBomb"));
		// A separate JVM, because System.exit would otherwise end the test runner itself.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "HexSweepTest").inheritIO().start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	// run by start(): HexSweep as a user starts it, then its window is closed.
	public static void main(String[] args) throws Exception {
		HexSweep.main(args);
		Frame frame = Frame.getFrames()[0];
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		// If closing has not exited within 20 s, exit 1 so that start() fails.
		Thread.sleep(20000);
		System.exit(1);
	}

	// job 2: small and normal games on black.
	@Test
	public void simpleGame() throws Exception {
		frame.miNewGame_Small.doClick();
		assertEquals(8, map().getWidth());
		assertEquals(8, map().getHeight());
		assertNull(get("img_bg"));
		frame.miNewGame_Normal.doClick();
		assertEquals(16, map().getWidth());
		assertEquals(16, map().getHeight());
	}

	// job 3: the picture sizes the game, shows through swept cells and, once completed, in whole.
	@Test
	public void graphicalGame() throws Exception {
		JMenuItem item = frame.menuGraphicalGame.getItem(0);
		assertEquals("blank.png", item.getText());
		item.doClick();
		assertNotNull(get("img_bg"));
		assertEquals(20, map().getWidth());
		assertEquals(15, map().getHeight());
		bombs(0, 0);
		sweep(19, 14);
		assertTrue(is("completed"));
		assertEquals(128, alpha(19, 14));
		assertEquals(255, alpha(0, 0));
		sweep(5, 5);
		// Only a click after completion clears the last cell to 0.
		assertEquals(0, alpha(0, 0));
	}

	// job 4: hex size restarts the current game, alpha sets what swept cells let through.
	@Test
	public void hexSizeAndAlpha() throws Exception {
		frame.menuGraphicalGame.getItem(0).doClick();
		HexMap before = map();
		frame.menuHexSize.getItem(1).doClick();	// 24pt
		assertNotSame(before, map());
		// The larger cell fits fewer cells on the picture: 20x15 becomes 13x10.
		assertEquals(13, map().getWidth());
		assertEquals(10, map().getHeight());
		frame.menuAlpha.getItem(1).doClick();	// 64
		sweep(5, 5);
		assertEquals(64, alpha(5, 5));
		frame.miNewGame_Small.doClick();
		frame.menuHexSize.getItem(2).doClick();	// 32pt
		assertEquals(32, ((HexSystem)get("hexSystem")).getHexWidth());
		// The hex size restarts the small game, not the picture game.
		assertEquals(8, map().getWidth());
		assertNull(get("img_bg"));
	}

	// job 5: press and release on one cell sweeps it; the first sweep is safe and starts the clock.
	@Test
	public void play() throws Exception {
		Timer timer = (Timer)get("timer");
		bombs(3, 3, 3, 4);
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_MASK, 3, 3);
		// The release is on another cell, so nothing is swept.
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1_MASK, 4, 3);
		assertEquals(0, map().state[3][3]);
		sweep(3, 3);
		assertEquals(1, map().state[3][3]);
		assertFalse(map().bomb[3][3]);
		// The first sweep moves its bomb away and keeps the total at 2.
		assertEquals(2, map().getBombSum());
		assertEquals(3, num("playerLife"));
		assertTrue(timer.isRunning());
		Thread.sleep(1500);
		assertTrue(num("msecCount") >= 1000);
		frame.miNewGame_Normal.doClick();
		assertFalse(timer.isRunning());
	}

	// numbers count the six neighbours; a zero opens them, up to the numbered cells; all safe cells complete.
	@Test
	public void zeroOpensNeighbours() throws Exception {
		frame.miNewGame_Small.doClick();
		bombs(3, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5, 3, 6, 3, 7);	// a wall
		sweep(0, 0);
		assertEquals(0, map().bombCount[0][0]);
		// Cell (2, 0) touches bombs (3, 0) and (3, 1). Cell (2, 1) on an odd row touches only (3,
		// 1).
		assertEquals(2, map().bombCount[2][0]);
		assertEquals(1, map().bombCount[2][1]);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				assertEquals(x < 3 ? 1 : 0, map().state[x][y]);
		assertFalse(is("completed"));
		sweep(7, 7);
		// Cell (4, 1) touches (3, 0), (3, 1) and (3, 2).
		assertEquals(3, map().bombCount[4][1]);
		assertTrue(is("completed"));
	}

	// a bomb costs a life (and a Rest unless marked); the third ends the game.
	@Test
	public void thirdBombIsGameOver() throws Exception {
		bombs(1, 0, 2, 0, 3, 0);
		// A safe first sweep, so the first-sweep rule cannot move the bombs below.
		sweep(0, 0);
		int rest = num("restBomb");
		sweep(1, 0);
		assertEquals(2, num("playerLife"));
		assertEquals(rest - 1, num("restBomb"));
		mark(2, 0);
		sweep(2, 0);
		assertEquals(1, num("playerLife"));
		// The mark already lowered Rest, so sweeping the marked bomb does not lower it again.
		assertEquals(rest - 2, num("restBomb"));
		assertFalse(is("gameOver"));
		sweep(3, 0);
		assertEquals(0, num("playerLife"));
		assertTrue(is("gameOver"));
		assertFalse(((Timer)get("timer")).isRunning());
		// Sweeps are ignored once the game is over.
		sweep(5, 5);
		assertEquals(0, map().state[5][5]);
	}

	// job 6: a right press marks or unmarks an unswept cell and moves Rest.
	@Test
	public void markMovesRest() throws Exception {
		int rest = num("restBomb");
		mark(4, 4);
		assertEquals(1, map().mark[4][4]);
		assertEquals(rest - 1, num("restBomb"));
		mark(4, 4);
		assertEquals(0, map().mark[4][4]);
		assertEquals(rest, num("restBomb"));
		bombs();
		sweep(4, 4);
		// A swept cell cannot be marked.
		mark(4, 4);
		assertEquals(0, map().mark[4][4]);
	}

	// six neighbours on an even and an odd row; pixels to cells.
	@Test
	public void hexGeometry() {
		// Listed clockwise from the upper left. An even row's upper neighbours sit at x and x+1,
		// an odd row's at x-1 and x.
		assertArrayEquals(new Point[] {new Point(2, 1), new Point(3, 1), new Point(3, 2), new Point(3, 3), new Point(2, 3), new Point(1, 2)},
			HexSystem.getNextXY(new Point(2, 2)));
		assertArrayEquals(new Point[] {new Point(1, 2), new Point(2, 2), new Point(3, 3), new Point(2, 4), new Point(1, 4), new Point(1, 3)},
			HexSystem.getNextXY(new Point(2, 3)));
		HexSystem hexSystem = new HexSystem();
		hexSystem.setHexWidth(16);
		Point p = new Point();
		// Row 0 is shifted 8 px right: (20 - 8) / 16 = 0. Row 1 is not shifted: 20 / 16 = 1.
		hexSystem.getLogicalXY(p, new Point(20, 4));
		assertEquals(new Point(0, 0), p);
		hexSystem.getLogicalXY(p, new Point(20, 20));
		assertEquals(new Point(1, 1), p);
	}

	// bombs are placed on distinct cells.
	@Test
	public void bombCount() {
		// 11 bombs in 12 cells can only sum to 11 if no two share a cell.
		assertEquals(11, new HexMap(4, 3, 11).getBombSum());
	}
}
