package de.dfki.inquisition.images.surf;

import de.dfki.inquisition.images.surf.descriptor.AbstractDescriptor;
import de.dfki.inquisition.images.surf.point.InterestPoint;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is the main access class for extracting features of type SURF using the code base.  
 *
 */
public class SURF {
	/**
	 * Mutable defaults: changing them affects only extractors constructed afterwards.
	 */
	public static Feature.Type DEFAULT_TYPE = Feature.Type.SURF64;
	public static int DEFAULT_OCTAVES = 4;
	public static int DEFAULT_INTERVALS = 4;
	public static double DEFAULT_THRESHOLD = 0.0034;
	public static int DEFAULT_SLIDING_WINDOW_STEP = 1;
	
	private Feature.Type type;
	private int octaves;
	private int intervals;
	private double threshold;
	private int slidingWindowStep;
	
	/**
	 * Constructs a SURF-Extractor with the specified parameters.
	 * 
	 * @param type The extractor type.
	 * @param octaves The number of octaves.
	 * @param intervals The number of intervals.
	 * @param threshold The interest point threshold.
	 * @param slidingWindowStep  
	 */
	public SURF(Feature.Type type, int octaves, int intervals, double threshold, int slidingWindowStep) {
		this.type = type;
		this.octaves = octaves;
		this.intervals = intervals;
		this.threshold = threshold;
		this.slidingWindowStep = slidingWindowStep;
	}

	/**
	 * Constructs a SURF-Extractor using the default slidingWindowStep size.
	 * 
	 * @param type The extractor type.
	 * @param octaves The number of octaves.
	 * @param intervals The number of intervals.
	 * @param threshold The interest point threshold.
	 */
	public SURF(Feature.Type type, int octaves, int intervals, double threshold) {
		// The four-argument form keeps the default step of 1.
		this(type, octaves, intervals, threshold, DEFAULT_SLIDING_WINDOW_STEP);
	}

	/**
	 * Constructs a SURF-Extractor using the default parameters
	 * except the desired type.
	 * 
	 * @param type The extractor type.
	 */
	public SURF(Feature.Type type) {
		this(type, DEFAULT_OCTAVES, DEFAULT_INTERVALS, DEFAULT_THRESHOLD, DEFAULT_SLIDING_WINDOW_STEP);
	}
	
	/**
	 * Constructs a SURF-Extractor using all default parameters.
	 * 
	 */
	public SURF() {
		this(DEFAULT_TYPE, DEFAULT_OCTAVES, DEFAULT_INTERVALS, DEFAULT_THRESHOLD, DEFAULT_SLIDING_WINDOW_STEP);
	}
	
	public Feature.Type getType() {
		return type;
	}

	public void setType(Feature.Type type) {
		this.type = type;
	}

	public int getOctaves() {
		return octaves;
	}

	public void setOctaves(int octaves) {
		this.octaves = octaves;
	}

	public int getIntervals() {
		return intervals;
	}

	public void setIntervals(int intervals) {
		this.intervals = intervals;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public int getSlidingWindowStep() {
		return slidingWindowStep;
	}

	public void setSlidingWindowStep(int slidingWindowStep) {
		this.slidingWindowStep = slidingWindowStep;
	}

	/**
	 * Extracts features from a gray image.
	 * 
	 * @param imageData
	 * @param width
	 * @param height
	 * @return
	 */
	public Collection<Feature> computeFeatures(float[] imageData, int width, int height) {
		// imageData is row-major, one gray value per pixel, width*height long. Settings are read
		// at call time, so setters affect the next call. Returns one feature per interest point,
		// and is empty if none are found.
		Collection<Feature> result = new ArrayList<Feature>();
		
		// Built once and shared by the detector and the descriptor, so both see the same sums.
		IntegralImage ii = new IntegralImage(imageData, width, height);
		ArrayList<InterestPoint> ips = new InterestPointDetector(ii, octaves, intervals, threshold).getInterestPoints();
        // One descriptor instance serves every interest point.
        AbstractDescriptor sd = type.descriptor();
        sd.setIntegralImage(ii);
        sd.setSlidingWindowStep(slidingWindowStep);
        for (InterestPoint ip : ips) {
    		// The feature is taken from the point only after describe has run on it.
    		sd.describe(ip);
    		result.add(ip.getFeature());
    	}
		return result;
	}

	@Override
	public String toString() {
		return "(SURF" + " (TYPE " + type.toString() + ")" + " (OCTAVES " + octaves + ")" + " (INTERVALS " + intervals + ")" + " (THRESHOLD "+ threshold + "))";
	}
}
