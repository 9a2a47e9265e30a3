/*
 * Builds the main window: a menu bar with fixed-size new games, one item per image file, radio
 * groups for hex size and alpha, and the game panel. Every menu item reports to actionPerformed,
 * which routes by item identity or by the prefix of its action command and forwards the choice to
 * the panel; choices that can change the panel size then repack the window. The panel's minimum
 * size is taken from the menu bar before the first game, so the panel is at least as large as the
 * menu bar.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

class HexSweepFrame extends JFrame implements ActionListener {

	HexSweepPanel hexSweepPanel = new HexSweepPanel();

	// デフォルト画面寸法(レイアウトのため)
	private final Dimension defaultMapSize = new Dimension(16, 16); 
	
	/**
	 * The trailing space separates prefix from value, e.g. "HexSize 24" leaves "24" after the
	 * prefix is cut off.
	 */
	final String actionString_Image = "Image ";
	final String actionString_HexSize = "HexSize ";
	final String actionString_Alpha = "Alpha ";
	
	// menu...
	JMenuBar menuBar = new JMenuBar();
	JMenu menuNewGame = new JMenu("Simple Game");
	JMenuItem miNewGame_Small = new JMenuItem("small (8x8)");
	JMenuItem miNewGame_Normal = new JMenuItem("normal (16x16)");
	
	JMenu menuGraphicalGame = new JMenu("Graphical Game");
	JMenu menuHexSize = new JMenu("Hex Size");
	JMenu menuAlpha = new JMenu("Alpha");
	ButtonGroup bgroupHexSize = new ButtonGroup();
	ButtonGroup bgroupAlpha = new ButtonGroup();
	
	public HexSweepFrame() {

		setTitle("Hex Sweep 1.02");
		addWindowListener(new MyWindowAdapter());
		setResizable(false);

		// menu
		setJMenuBar(menuBar);
		menuBar.add(menuNewGame);
		menuNewGame.add(miNewGame_Small);
		menuNewGame.add(miNewGame_Normal);
		miNewGame_Small.addActionListener(this);
		miNewGame_Normal.addActionListener(this);
		
		HexSweepPanel.setImageFileList(menuGraphicalGame, actionString_Image, this);
		menuBar.add(menuGraphicalGame);
		
		menuBar.add(menuHexSize);
		// Yields 16, 24 and 32; 16 is preselected to match the hex size the panel sets in its
		// constructor.
		for (int hexSize = 16; hexSize <= 32; hexSize += 8) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(hexSize + "pt", (hexSize == 16));
			item.setActionCommand(actionString_HexSize + String.valueOf(hexSize));
			item.addActionListener(this);
			menuHexSize.add(item);
			bgroupHexSize.add(item);
		}
		
		menuBar.add(menuAlpha);
		// Seven levels from 32 to 224 in steps of 32; 128 is preselected, matching the panel's
		// default alpha.
		for (int hexAlpha = 32; hexAlpha <= 224; hexAlpha += 32) {
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(String.valueOf(hexAlpha), (hexAlpha == 128));
			item.setActionCommand(actionString_Alpha + String.valueOf(hexAlpha));
			item.addActionListener(this);
			menuAlpha.add(item);
			bgroupAlpha.add(item);
		}

		// minimum size
		hexSweepPanel.setMinimumPanelSize(new Dimension(menuBar.getPreferredSize()));
		
		// initialize panel
		hexSweepPanel.initGameNoImage(defaultMapSize.width, defaultMapSize.height);
		getContentPane().add(hexSweepPanel);
		
	}

	public void actionPerformed(ActionEvent e) {
		boolean needsCompaction = false;
		// Every item registered with this listener is a JMenuItem or a subclass, so the cast
		// holds.
		JMenuItem menuItem = (JMenuItem)e.getSource();
		String itemCommand = menuItem.getActionCommand();
		
		// New-game items are matched by identity; their action commands default to their labels
		// and carry no prefix.
		if (menuItem == miNewGame_Small) {
			hexSweepPanel.initGameNoImage(8, 8);
			needsCompaction = true;
		} else
		if (menuItem == miNewGame_Normal) {
			hexSweepPanel.initGameNoImage(16, 16);
			needsCompaction = true;
		} else
		if (itemCommand.startsWith(actionString_Image)) {
			// The rest of the command is the bare file name, which the panel looks up under its
			// image directory.
			hexSweepPanel.initGameWithImage(itemCommand.substring(actionString_Image.length()));
			needsCompaction = true;
		} else
		if (itemCommand.startsWith(actionString_HexSize)) {
			String valueStr = itemCommand.substring(actionString_HexSize.length());
			// A value of -1 leaves the alpha unchanged; a new size restarts the current game at
			// that size, so the window is repacked.
			hexSweepPanel.setHexProperty(Integer.parseInt(valueStr), -1);
			needsCompaction = true;
		} else
		if (itemCommand.startsWith(actionString_Alpha)) {
			String valueStr = itemCommand.substring(actionString_Alpha.length());
			// Alpha only changes how cells are drawn, not the panel size, so no repack follows.
			hexSweepPanel.setHexProperty(-1, Integer.parseInt(valueStr));
		}
		
		if (needsCompaction)
			pack();
	}
}
