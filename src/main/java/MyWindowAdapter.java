/*
 * Ends the whole JVM with status zero once a listened-to window starts closing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MyWindowAdapter extends WindowAdapter {
	
	// window closed => exit program.
	public void windowClosing(WindowEvent e) {
		// Status 0 is the exit value the startup test waits for.
		System.exit(0);
	}
	
}
