/*
 * Builds a summed-area table of a row-major grayscale image, so the sum over any rectangle costs
 * four lookups. The data array must hold at least width*height values.
 */
package de.dfki.inquisition.images.surf;

public class IntegralImage {
	private int width;
	private int height;
	 
	private double[][] ii;

	public IntegralImage(float[] data, int width, int height) {
		this.width = width;
		this.height = height;
		
		calculateIntegralImage(data);
	}
	
	private void calculateIntegralImage(float[] data) {
	    ii = new double[width][height];
	    
	    // first row
	    double tmp = 0.0;
	    for (int x=0; x<width; x++) {
	    	tmp += data[x];
		    ii[x][0] = tmp;
	    }

		// remaining rows
	    for (int y=1; y<height; y++) {
		    tmp = 0.0;		    	
		    for (int x=0; x<width; x++) {
		    	tmp += data[y*width + x];
			    // Adding the running row sum to the entry above makes ii[x][y] the sum of every
			    // pixel at or left of x and at or above y.
			    ii[x][y] = tmp + ii[x][y-1];
		    }
	    }

	}
	
	public double sum(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return 0;
		}
		// TODO: Nochmal nachrechnen, glaube es muesste 0 sein!
		if (x < 0) x = 0;
		if (x > width) x = width;
		if (y < 0) y = 0;
		if (y > height) y = height;
		// A corner before the first row or column, or past the last, reads as 0. With a 2x2 image
		// of ones, ii holds 1,2,2,4, and sum(1,1,1,1) = 1 - 2 - 2 + 4 = 1.
		double a = (x>0 && y>0)?ii[x-1][y-1]:0;
		double b = (y>0 && x+w-1<width)?ii[x+w-1][y-1]:0;
		double c = (x>0 && y+h-1<height)?ii[x-1][y+h-1]:0;
		double d = (x+w-1<width && y+h-1<height)?ii[x+w-1][y+h-1]:0;
	    return Math.max(0.0, a - b - c + d);
	}
	
	public double getValue(int x, int y) {
		if (x < 0 || x >= width || y < 0 || y >= height) return 0;
		return ii[x][y];
	}
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
