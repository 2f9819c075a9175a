package de.dfki.inquisition.images.surf.descriptor;

import de.dfki.inquisition.images.surf.IntegralImage;
import de.dfki.inquisition.images.surf.point.InterestPoint;

/**
 * Describes interest points with features, using the sums of an integral image.
 */
public abstract class AbstractDescriptor {
	/**
	 * Must be set before describe, because haarX and haarY read it.
	 */
	protected IntegralImage ii;
	/**
	 * Step in degrees of the orientation window; SURF64Descriptor treats values below 1 as 1.
	 */
	protected int slidingWindowStep;

	public void setIntegralImage(IntegralImage ii) {
		this.ii = ii;
	}

	public void setSlidingWindowStep(int slidingWindowStep) {
		this.slidingWindowStep = slidingWindowStep;
	}

	/**
	 * Computes the feature of the interest point and sets it on the point.
	 * 
	 * @param ip
	 */
	public abstract void describe(InterestPoint ip);

	// Haar wavelet response in x direction (right half minus left half)
	protected double haarX(int x, int y, int size) {
		// size is the full filter side. Size 4 uses two 2-pixel halves either side of x; an odd
		// size loses one pixel because half rounds down.
		int half = size / 2;
		return ii.sum(x, y - half, half, size) - ii.sum(x - half, y - half, half, size);
	}

	// Haar wavelet response in y direction (lower half minus upper half)
	protected double haarY(int x, int y, int size) {
		int half = size / 2;
		return ii.sum(x - half, y, size, half) - ii.sum(x - half, y - half, size, half);
	}

	protected static double gaussian(double x, double y, double sigma) {
		// Unnormalised: 1 at the center, not a probability density.
		return Math.exp(-(x * x + y * y) / (2 * sigma * sigma));
	}
}
