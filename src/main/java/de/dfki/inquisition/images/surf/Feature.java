package de.dfki.inquisition.images.surf;

import de.dfki.inquisition.images.surf.descriptor.AbstractDescriptor;
import de.dfki.inquisition.images.surf.descriptor.SURF64Descriptor;

/**
 * A SURF feature: the descriptor vector of an interest point and where the point lies.
 */
public class Feature {
	
	/**
	 * SURF64 is the only type. descriptor() returns a new instance on each call, so settings are
	 * not shared between callers.
	 */
	public enum Type {
		SURF64;
		
		/**
		 * @return a new descriptor of this type
		 */
		public AbstractDescriptor descriptor() {
			return new SURF64Descriptor();
		}
	}
	
	private double x;
	private double y;
	private double[] data;
	
	public Feature(double x, double y, double[] data) {
		this.x = x;
		this.y = y;
		// Keeps the array itself, so later changes to it show in getData.
		this.data = data;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double[] getData() {
		return data;
	}
}
