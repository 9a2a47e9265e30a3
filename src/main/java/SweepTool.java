import java.awt.image.WritableRaster;

class SweepTool {
	
	// fill an int array with a value.
	public static void intfill(int[] array, int value) {
		for (int i = 0; i < array.length; i++)
			array[i] = value;
	}
	
	// fill the samples of a rect in raster with a value.
	public static void fillRaster(WritableRaster raster, int x, int y, int width, int height, int value) {
		// One sample per band per pixel: a 3x2 rect with 4 bands takes 24 ints.
		int[] samples = new int[width * height * raster.getNumBands()];
		intfill(samples, value);
		raster.setPixels(x, y, width, height, samples);
	}
	
}
