import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Draws the hex grid into an ARGB offscreen image laid over an optional background image. The
 * alpha written per revealed cell decides how much background shows through. A one-second timer
 * drives the clock.
 */
class HexSweepPanel extends JPanel implements MouseListener, ActionListener {
    private BufferedImage img_offscreen;	// for offscreen buffer (with alpha channel).
    private Image img_bg;	// for background.
	private Timer timer; 
	
	private HexSystem hexSystem = new HexSystem();
    private static final String imageDirectory = "images";
    
    private Dimension minimumPanelSize;
	private HexMap hexMap;		// for game data
	private String bgImageFile;	// background image file.
	
	// for game status.
	private Point selectedPoint;
	private boolean gameOver;		// true: looser
	private boolean completed;		// true: winner
	private boolean mapVisibled;	// true: playing, false: watching background
	private int playerLife;			// life from 3 to 0.
	private int restBomb;			// number of real rests of bomb.
	private int sweepCount;			// number of sweeps.
	private int msecCount;			// mili-second counter for each game.
	
	// for rendering.
	private Font digitFont;
	private Font statusFont = new Font(null, Font.BOLD, 13);
	/**
	 * Holds hexWidth*hexWidth values, enough for the (hexWidth-3)-square block written per
	 * revealed cell.
	 */
	private int[] alpha_Hex;		// alpha values written into the offscreen's alpha raster.
	private int hexAlpha;
	private int[] alpha_0;
	private int clientWidth;
	private int clientHeight;
	
	public HexSweepPanel() {
		
		addMouseListener(this);
		timer = new Timer(1000, this);
		// hexMap is still null here, so this only sets width and alpha without starting a game.
		setHexProperty(16, 128);	// set alpha-value 128
		
	}
	

    /**
     * Report the surface size instead of the component bounds, so getPreferredSize and pack fit
     * the frame to the map.
     */
    public int getWidth(){
        return clientWidth;
    }

    public int getHeight(){
        return clientHeight;
    }
    
    public Dimension getPreferredSize() {
    	return new Dimension(getWidth(), getHeight());
    }
	
    // set minimum size for panel.
	public void setMinimumPanelSize(Dimension d) {
		minimumPanelSize = d;
	}

	// for offscreen size.
	private void setSurfaceSize(int aWidth, int aHeight) {
    	
    	// Grow to the minimum so the menu bar is never wider than the panel.
    	if (minimumPanelSize != null) {
    		aWidth = Math.max(aWidth, minimumPanelSize.width);
			aHeight = Math.max(aHeight, minimumPanelSize.height);
    	}
    	setSize(aWidth, aHeight);
        // A fresh ARGB image each time, because updateScreen needs its alpha raster.
        img_offscreen = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)img_offscreen.getGraphics();
        g2d.setColor(Color.black);
        g2d.setClip(0, 0, img_offscreen.getWidth(this), img_offscreen.getHeight(this));
        clientWidth = aWidth;
        clientHeight = aHeight;
        
    }
    
	// set alpha(alpha:128, default:128), and update hex size.
	public void setHexProperty(int width, int alpha_H) {
		boolean hasChanged = false;
		// A negative alpha keeps the current one.
		if (alpha_H >= 0 && alpha_H != hexAlpha) {
			hexAlpha = alpha_H;
			hasChanged = true;
		}
		if (width > 0 && width != hexSystem.getHexWidth()) {
			// hex-size
			hexSystem.setHexWidth(width);
			alpha_Hex = new int[width * width];
			alpha_0 = new int[width * width];
			SweepTool.intfill(alpha_0, 0);
			hasChanged = true;
			// A width change restarts the current game and discards its progress. With a
			// background image the map size is recomputed from the image.
			if (hexMap != null) {
				if (bgImageFile != null)
					initGameWithImage(bgImageFile);
				else
					initGameNoImage(hexMap.getWidth(), hexMap.getHeight());
			}	
			// digit-font for size
			digitFont = new Font(null, Font.BOLD, width * 3 / 4 + 1);
		}
		
		if (hasChanged) {
			// Also needed after a width change, since the new array starts at zero.
			SweepTool.intfill(alpha_Hex, hexAlpha);
			if (hexMap != null)
				updateScreen();
		}
	}
	
	// set image-file items to menuItem by File#list()
	public static int setImageFileList(JMenu jmenu, String actionString, ActionListener listener) {
		
		//first, get file-list in your directory.
		File dirFile = new File(imageDirectory);
		String[] imageFileList = dirFile.list();
		// list returns null when the directory is missing or unreadable, and then no items are
		// added.
		if (imageFileList == null) return 0;	// not found!
		
		// then, add menuItems sequentially.
		int count = 0;
		for (int i = 0; i < imageFileList.length; i++) {
			// if it is 'jpg' or 'png' file...
			String fileName = imageFileList[i];
			// The suffix test is case-sensitive, so ".JPG" files are not listed.
			if (!(fileName.endsWith(".jpg") || fileName.endsWith(".png")))
				continue;
			// add 'JMenuItem' for the image file.
			JMenuItem menuItem = new JMenuItem(fileName);
			jmenu.add(menuItem);
			menuItem.setActionCommand(actionString + fileName);
			menuItem.addActionListener(listener);
			count++;
		}
		return count;

	}
	
	// initialize image of background
	public void initGameWithImage(String imageFile) {
		// get background image and create offscreen.
		img_bg = loadImage(imageDirectory + "/" + imageFile);
		// img_bg is already null, so the current map stays and is drawn on black.
		if (img_bg == null) {
			System.out.println("failed to load image.");
			bgImageFile = null;
			return;
		}
		bgImageFile = imageFile;
		
		// set width/height & init game.
		int hexWidth = hexSystem.getHexWidth();
		// Columns allow for the half-hex row shift, and rows round up. Image 100x100 at hexWidth
		// 16: (100+7)/16 = 6 columns, (100+15)/16 = 7 rows.
		int mapWidth = (img_bg.getWidth(this) + hexWidth / 2 - 1) / hexWidth;
		int mapHeight = (img_bg.getHeight(this) + hexWidth - 1) / hexWidth;
		initGame(mapWidth, mapHeight);
	}
	
	// initialize size of your canvas.
	public void initGameNoImage(int width, int height) {
		// no special image for background
		img_bg = null;
		bgImageFile = null;
		initGame(width, height);
	}
	
	/* initialize game */
	private void initGame(int width, int height) {
		gameOver = false;
		completed = false;
		playerLife = 3;
		sweepCount = 0;
		msecCount = 0;
		timer.stop();	// restarts at first sweep
		mapVisibled = true;
		
		// map data
		hexMap = new HexMap(width, height, width * height / 6);
		restBomb = hexMap.getBombSum();
		
		// screen
		Dimension pixelSize = hexSystem.getNeededPixelSize(width, height);
		// The extra 32 pixels hold the status bar below the last row.
		setSurfaceSize(pixelSize.width, pixelSize.height + 32);
		updateScreen();

	}
	
	/* render screen (called by super) */
	public void paint(Graphics g) {
		// clip origin
		Rectangle rect = g.getClipBounds();
		// After translating to the clip origin, the destination starts at 0 and the source at the
		// clip origin. Each pixel lands at its own panel coordinate, and only the clipped area is
		// copied.
		g.translate(rect.x, rect.y);
		Shape clipRegion = g.getClip();
		g.clipRect(0, 0, clientWidth, clientHeight);

		// draw image-background
		if (img_bg != null) {
			// adjust position for graphics.
			int hexWidth = hexSystem.getHexWidth();
			int mapRightX = hexMap.getWidth() * hexWidth + hexWidth / 2;
			int mapBottomY = hexMap.getHeight() * hexWidth;
			// ...gap at right and bottom (clear with black)
			g.setColor(Color.black);
			// The background image is drawn over these strips, so black remains only where the
			// image does not reach.
			g.fillRect(mapRightX - hexWidth * 3 / 2, 0, hexWidth * 3 / 2, mapBottomY);
			g.fillRect(0, mapBottomY - hexWidth, mapRightX, hexWidth);
			// draw background image.
			g.drawImage(img_bg, 0, 0, clientWidth - rect.x, clientHeight - rect.y, 
				rect.x, rect.y, clientWidth, clientHeight, this);
		} else {
			// no special image, but black...
			g.setColor(Color.black);
			g.fillRect(0, 0, clientWidth, clientHeight);
		}

		// draw offscreen (canvas)
		if (img_offscreen != null) {
			g.drawImage(img_offscreen, 0, 0, clientWidth - rect.x, clientHeight - rect.y, 
				rect.x, rect.y, clientWidth, clientHeight, this);
		}

		// clip origin
		g.setClip(clipRegion);
		g.translate(-rect.x, -rect.y);
	}

	/* update screen  (called by super) */
	public void update(Graphics g) {
		// Skips the default clear, because paint covers the whole client area itself.
		paint(g);	// in generally, super call is not required.
	}
	
	/* update all parts of screen */
	public void updateScreen() {

		// Needs a started game: img_offscreen and hexMap must not be null.
		Graphics2D g2d = (Graphics2D)img_offscreen.getGraphics();
		WritableRaster alphaRaster = img_offscreen.getAlphaRaster();
		Point p = new Point();
		Point gp = new Point();		// for graphics position
		int hexWidth = hexSystem.getHexWidth();
		int imgCountX = hexMap.getWidth();
		int imgCountY = hexMap.getHeight();
		
		//...default screen. border & fill.
		g2d.setColor(Color.darkGray);
		// Opaque dark gray everywhere. Only revealed safe cells get a lower alpha below.
		g2d.fillRect(0, 0, clientWidth, clientHeight);	// frame
		// hex for each
		for (int y = 0; y < imgCountY; y++) {
			for (int x = 0; x < imgCountX; x++) {
				// set default color for each.
				p.x = x;
				p.y = y;
				hexSystem.getGraphicXY(gp, p);
				int state = hexMap.state[x][y];
				g2d.setColor(Color.gray);
				if (state == 0) {	// 0:default
					drawDefaultRect(g2d, gp.x, gp.y, hexWidth - 1, hexWidth - 1);
					// draw makers
					drawMarker(g2d, gp.x, gp.y, hexWidth - 1, hexWidth - 1, hexMap.mark[x][y]);
				} else
				if (state == 1) {	// 1:checked
					drawCheckedRect(g2d, gp.x, gp.y, hexWidth - 1, hexWidth - 1);
					// has bomb? / no-bomb?
					if (hexMap.bomb[x][y]) {
						g2d.setColor(Color.red);
						g2d.fillRect(gp.x + 2, gp.y + 2, hexWidth - 5, hexWidth - 5);
					} else {	// no-bomb
						g2d.setColor(Color.white);
						g2d.setFont(this.digitFont);
						// Writes hexAlpha into the alpha channel of this cell's interior so the
						// background shows through it. Every other pixel stays opaque.
						alphaRaster.setPixels(gp.x + 1, gp.y + 1, hexWidth - 3, hexWidth - 3, alpha_Hex);
						if (hexMap.bombCount[x][y] > 0)
							drawStringInRect(g2d, String.valueOf(hexMap.bombCount[x][y]), gp.x, gp.y - 3, hexWidth - 1, hexWidth - 1);
					}
				}
			}
		}
		if (selectedPoint != null) {
			g2d.setColor(Color.gray);
			hexSystem.getGraphicXY(gp, selectedPoint);
			drawSelectedRect(g2d, gp.x, gp.y, hexWidth - 1, hexWidth - 1);
		}

		// is gameOver or completed in all?
		if (gameOver || completed) {
			// Message font is one eighth of the panel width.
			int fontSize = clientWidth / 8;
			String msg;
			Color msgColor;
			if (gameOver) {
				msg = "GAME OVER";
				msgColor = Color.yellow;
			} else {
				msg = "COMPLETED!";
				msgColor = Color.green;	
			}
			g2d.setFont(new Font(null, Font.BOLD, fontSize));
			p = getPointToCenteringStringInRect(g2d, msg, 0, 0, imgCountX * hexWidth, imgCountY * hexWidth);
			drawShowyString(g2d, msg, p.x, p.y, fontSize, msgColor);
		}
		
		// draw status
		drawPlayerStatus(g2d, 8, imgCountY * hexWidth);
		
		// map hidden: show background only
		if (!this.mapVisibled) {
			// (clear each 32 bit data.)
			SweepTool.fillRaster(alphaRaster, 0, 0, imgCountX * hexWidth + hexWidth / 2, imgCountY * hexWidth, 0);
		}
		
		// render screen.
		repaint();
	}

	/* draw a raised-rect */
	private void drawDefaultRect(Graphics2D g2d, int x, int y, int width, int height) {
		g2d.fill3DRect(x, y, width, height, true);
	}

	/* draw a depressed-rect */
	private void drawCheckedRect(Graphics2D g2d, int x, int y, int width, int height) {
		g2d.fill3DRect(x, y, width, height, false);
	}
	
	/* draw a rect-shape */
	private void drawSelectedRect(Graphics2D g2d, int x, int y, int width, int height) {
		g2d.fillRect(x, y, width, height);
	}
	
	/* draw markers */
	private void drawMarker(Graphics2D g2d, int x, int y, int width, int height, int mark) {
		if (mark == 1) {
			g2d.setColor(Color.red);
			g2d.setFont(this.digitFont);
			drawStringInRect(g2d, "X", x, y - 3, width - 1, height - 1);
		}
	}
	
	/* draw player status: life, rest-bomb, time-period */
	private void drawPlayerStatus(Graphics2D g2d, int x, int y) {
		
		// back-ground
		g2d.setColor(Color.darkGray);
		// 224 wide: Life at 0, Rest at 80, time at 160.
		g2d.fillRect(x, y, 224, 32);
		// player information
		g2d.setFont(this.statusFont);
		g2d.setColor(Color.white);
		y += this.statusFont.getSize();
		
		// life & rest-bomb
		g2d.drawString("Life", x, y);
		g2d.drawString("Rest:" + this.restBomb, x + 80, y);
		// time-period
		int nSecond = msecCount / 1000;
		String strSecond = String.valueOf(nSecond % 60);
		if (nSecond % 60 < 10) strSecond = "0" + strSecond;
		String timeDuration = (nSecond / 60) + ":" + strSecond;
		g2d.drawString(timeDuration, x + 160, y);
		
		// life-gauge
		g2d.setColor(Color.orange);
		for (int i = 0; i < this.playerLife; i++) {
			// One 8x12 block per life, 10 pixels apart.
			g2d.fillRect(x + 32 + i * 10, y - 11, 8, 12);
		}
		
	}

	// draw string centering rect.
    void drawStringInRect(Graphics2D  g, String str, int x, int y,
								 int width, int height) {
		Point p = getPointToCenteringStringInRect(g, str, x, y, width, height);
		g.drawString(str, p.x, p.y);
    }
    
	// get (x, y) of a string centering rect.
    Point getPointToCenteringStringInRect(Graphics2D  g, String str, int x, int y,
								 int width, int height) {
		// Returns the baseline point. A string wider or taller than the rect gets margin 0 and
		// starts at its left or top edge. A string 9 wide in a 15-wide rect starts at x + 3.
		RectangularShape strRect = g.getFont().getStringBounds(str, g.getFontRenderContext());
		int strWidth = (int)strRect.getWidth();
		int strHeight = (int)strRect.getHeight();
		int marginX = width - strWidth;
		int marginY = height - strHeight;
		if (marginX < 0) marginX = 0;
		if (marginY < 0) marginY = 0;
		x += marginX / 2;
		y += strHeight + marginY / 2;
		return new Point(x, y);
    }
    
    // for title.
    void drawShowyString(Graphics2D g, String str, int x, int y, int fontSize, Color lineColor) {
		g.setFont(new Font(null, Font.BOLD, fontSize));
    	// A half-transparent shadow offset by 4, then black copies one pixel left and right as an
    	// outline, then the coloured text on top.
    	g.setColor(new Color(0, 0, 0, 128));
		g.drawString(str, x + 4, y + 4);
    	g.setColor(new Color(0, 0, 0));
		g.drawString(str, x - 1, y);
		g.drawString(str, x + 1, y);
    	g.setColor(lineColor);
    	g.drawString(str, x, y);
    }
	


//////////////////////////////////////////////
// for MouseListener

	public void mouseClicked(MouseEvent e) {}	// do nothing.
	public void mouseEntered(MouseEvent e) {}	// do nothing.
	public void mouseExited(MouseEvent e) {}	// do nothing.

	// mouse-pressed?
	public void mousePressed(MouseEvent e) {
		if (gameOver)	// do nothing, game-over!
			return;
		// The first click after completion hides the map for good. Only initGame shows it again.
		if (completed) {	// show/hide image-background if completed
			if (img_bg != null && mapVisibled) {
				this.mapVisibled = false;
				updateScreen();
			}
			return;
		}
		
		// select hex-cell. only default status is available.
		Point p = new Point();
		Point gp = new Point();
		gp.x = e.getX();
		gp.y = e.getY(); 
		// A click on the status bar maps below the last row, which isInternal rejects.
		hexSystem.getLogicalXY(p, gp);
		if (hexMap.isInternal(p)) {
			if (hexMap.state[p.x][p.y] != 0)	// not default status?
				return;
			// Exact equality: only a plain left press selects. Any other button, or a left press
			// with a modifier key held, toggles the mark.
			if (e.getModifiers() == MouseEvent.BUTTON1_MASK)	// left -> sweep
				selectedPoint = p;		// select hex-cell
			else {	// right. send flag.
				int flagVal = hexMap.mark[p.x][p.y];
				// restBomb is bombs minus marks and unmarked bomb hits, so it goes negative when
				// too many cells are marked.
				if (flagVal == 0)
					restBomb--;
				else
					restBomb++;
				hexMap.mark[p.x][p.y] = flagVal ^ 1;
			}
		}
		updateScreen();
	}
	
	// mouse-released?
	public void mouseReleased(MouseEvent e) {
		// A selection exists only after a plain left press on an unchecked cell.
		if (selectedPoint == null)	// problem: not selected
			return;
		Point p = new Point();
		Point gp = new Point();
		gp.x = e.getX();
		gp.y = e.getY(); 
		hexSystem.getLogicalXY(p, gp);

		// when same cell was selected at last.
		if (selectedPoint.equals(p)) {
			hexMap.state[p.x][p.y] = 1;	// checked
			// On the first sweep, a bomb under the cell is moved. One more is placed elsewhere
			// (this cell is skipped because it already holds a bomb) before clearing it, so the
			// total and restBomb stay right.
			if (sweepCount == 0) {	// first sweep => create safe-map & start-timer
				if (hexMap.bomb[p.x][p.y]) {
					hexMap.setBombAtRandom(1);
					hexMap.bomb[p.x][p.y] = false;
				}
				timer.start();
			}
			if (hexMap.bomb[p.x][p.y]) {	// bombed...
				playerLife--;
				// A marked bomb was already subtracted from restBomb when it was marked.
				if (hexMap.mark[p.x][p.y] == 0) restBomb--;
				if (playerLife == 0)
					gameOver = true;
			} else {	// free. calculate neighbor bomb-count
				// bombCount is filled in only when a cell is revealed.
				hexMap.bombCount[p.x][p.y] = getNeighborBombCount(p);
				if (hexMap.bombCount[p.x][p.y] == 0)
					sweepContinuous(p);
				completed = isCompleted();
			}
			sweepCount++;
		}
		
		if (gameOver || completed) timer.stop();
		selectedPoint = null;
		updateScreen();
	}

	// timer.fired => update player-status
	public void actionPerformed(ActionEvent e) {
		// Counts timer ticks, not wall-clock time.
		msecCount += timer.getDelay();
		updateScreen();
	}

    // count neighbor bomb
    private int getNeighborBombCount(Point p) {
    	int count = 0;
    	// getNextXY returns points outside the map too, and they are skipped here.
    	Point[] nPoints = HexSystem.getNextXY(p);
    	for (int i = 0; i < nPoints.length; i++) {
    		Point np = nPoints[i];
    		if (hexMap.isInternal(np) && hexMap.bomb[np.x][np.y]) count++;
    	}
    	return count;
    }
    
    // if bomb-count == 0, sweep continuously with recursive calls.
    private void sweepContinuous(Point p) {
    	Point[] nPoints = HexSystem.getNextXY(p);
    	for (int i = 0; i < nPoints.length; i++) {
    		Point np = nPoints[i];
    		if (hexMap.isInternal(np) && hexMap.state[np.x][np.y] == 0) {
    			hexMap.state[np.x][np.y] = 1;	// checked
    			hexMap.bombCount[np.x][np.y] = getNeighborBombCount(np);
    			if (hexMap.bombCount[np.x][np.y] == 0)
    				sweepContinuous(np);
    		}
    	}
    }
    
	// has completed(no bomb, all checked)?
	private boolean isCompleted() {
		return hexMap.isAllSweeped();
	}
	
	// helper functions
	
	// load image file as a resource relative to this class.
    Image loadImage(String filename) {
    	// The class has no package, so this relative name resolves from the class-path root.
    	URL url = getClass().getResource(filename);
    	Image img = null;
    	if (url == null) {
    		System.out.println("file not found (" + filename + ").");
    		return null;
    	}
		try {
			if (url.getContent() == null) 
				System.out.println("file not found (" + filename + ").");
	    	img = createImage((ImageProducer) url.getContent());
	    	// Blocks until the image is fully loaded, so the getWidth and getHeight calls in
	    	// initGameWithImage return real sizes instead of -1.
	    	MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(img, 0);
			tracker.checkAll(true);
			try {
				tracker.waitForID(0);
			}
			catch(InterruptedException e){
				System.out.println("file exists but failed to load image (" + filename + ").");
			}
		}
		catch(IOException e){}
		return img;
    }

}
