/**
 * Starts the game by showing the main window, then sizing it to its contents.
 */
public class HexSweep {
	public static void main(String[] args) {
		HexSweepFrame frame = new HexSweepFrame();
		frame.setVisible(true);
		frame.pack();
	}
}
