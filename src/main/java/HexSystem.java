import java.awt.Dimension;
import java.awt.Point;

/**
 * Rows are offset: even rows sit half a hex to the right of odd rows.
 */
class HexSystem {
	/* constants */
	
	private static final int nextX[][] = {
			{0, 1, 1, 1, 0, -1},	// even-line 
			{-1, 0, 1, 0, -1, -1}	// odd-line
	};
	private static final int nextY[] = {
			-1, -1, 0, 1, 1, 0		// common
	};
	
	/* instance variables */
	
	private int hexWidth;	// cell width in pixels
	
	public HexSystem() {}
	
	public void setHexWidth(int hexWidth) {
		this.hexWidth = hexWidth;
	}
	public int getHexWidth() {
		return this.hexWidth;
	}
	
	// pixel size needed for the given col-count and row-count.
	public Dimension getNeededPixelSize(int hexColumnCount, int hexRowCount) {
		// For example, 16 columns and 16 rows at width 16 need 264x256 pixels.
		return new Dimension (hexColumnCount * hexWidth + hexWidth / 2, hexWidth * hexRowCount);
	}
	
	// calculate graphic x,y from logical x,y.
	public void getGraphicXY(Point g, Point p) {
		g.x = p.x * this.hexWidth + this.hexWidth * (1 - p.y % 2) / 2;
		g.y = p.y * this.hexWidth; 
	}

	// calculate logical x,y from graphic x,y.
	public void getLogicalXY(Point p, Point g) {
		p.y = g.y / this.hexWidth;
		if (p.y % 2 == 1) p.x = g.x / this.hexWidth;
		else p.x = (g.x - this.hexWidth / 2) / this.hexWidth;
	}
    
    // get next coordinates (using the table calculation)
    public static Point[] getNextXY(Point p) {
		Point[] nPoints = new Point[6];
		for (int i = 0; i < 6; i++) {
			Point np = new Point();
			// p.y must not be negative, because a negative remainder would index outside nextX.
			np.x = p.x + nextX[p.y % 2][i];
			np.y = p.y + nextY[i];
			nPoints[i] = np;
		}
		return nPoints;
	}	
	
}
