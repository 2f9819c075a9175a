/*
 * Holds an interest point's position, scale and laplacian, plus a value set later through setValue
 * and the Feature that a descriptor's describe attaches through setFeature.
 */
package de.dfki.inquisition.images.surf.point;

import de.dfki.inquisition.images.surf.Feature;

/**
 * An interest point found by the detector; a descriptor describes it with a {@link Feature}.
 */
public class InterestPoint {
	private double x;
	private double y;
	/**
	 * SURF64Descriptor rounds the scale and uses at least 1 as its sampling step, so every scale
	 * below 1.5 samples with a step of 1.
	 */
	private double scale;
	private int laplacian;
	private double value;
	/**
	 * Null until setFeature is called; SURF64Descriptor.describe sets it after it builds the
	 * descriptor vector.
	 */
	private Feature feature;

	public InterestPoint(double x, double y, double scale, int laplacian) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.laplacian = laplacian;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getScale() {
		return scale;
	}

	public int getLaplacian() {
		return laplacian;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}
}
