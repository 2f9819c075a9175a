/*
 * Builds a synthetic 200x150 gray image and extracts SURF features from it. Each feature is then
 * mapped to a visual word through a lexicon whose clusters come from the first features found. The
 * lexicon goes to a temp file, is read back, and the file is deleted. Last, it prints a
 * great-circle distance and the centroid of a square.
 */
package de.dfki.inquisition.images;

import de.dfki.inquisition.geo.GeoUtilz;
import de.dfki.inquisition.geo.PolygonUtils;
import de.dfki.inquisition.images.surf.Feature;
import de.dfki.inquisition.images.surf.SURF;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Example: SURF features of a gray image with four blobs, their visual words in a small
 * lexicon, the lexicon saved and loaded back, and a great-circle distance and a polygon centroid.
 */
public class ImagesExample {

	public static void main(String[] args) throws Exception {
		int width = 200, height = 150;
		// Each row is {x, y, sigma} of a Gaussian blob, as the exponent below uses it.
		double[][] blobs = { { 50, 50, 8 }, { 140, 60, 12 }, { 100, 110, 5 }, { 30, 120, 15 } };
		float[] gray = new float[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double value = 0.1;
				for (double[] b : blobs) {
					// Blobs add up over a 0.1 background; at (50, 50) the first blob gives exp(0)
					// = 1, so the sum passes 1 and is clamped next.
					value += Math.exp(-((x - b[0]) * (x - b[0]) + (y - b[1]) * (y - b[1])) / (2 * b[2] * b[2]));
				}
				// Row-major layout: pixel (x, y) sits at y * width + x.
				gray[y * width + x] = (float) Math.min(1, value);
			}
		}

		SURF surf = new SURF();
		List<Feature> features = new ArrayList<Feature>(surf.computeFeatures(gray, width, height));
		System.out.println(surf + ": " + features.size() + " features");

		List<double[]> clusters = new ArrayList<double[]>();
		// Only the first two descriptors, or fewer if fewer features were found, become clusters.
		for (Feature feature : features.subList(0, Math.min(2, features.size()))) {
			clusters.add(feature.getData());
		}
		VisualWordsLexicon lexicon = new VisualWordsLexicon(VisualWordsLexicon.DEFAULT_LEXICON_URI,
				VisualWordsLexicon.generateLexiconName(), new Date(), features.size(), clusters);
		lexicon.setVisualWordsDeterminer(new KDTreeDeterminer());
		for (Feature feature : features) {
			// Feature coordinates are rounded to whole pixels for the printed point.
			System.out.println(new VisualWordPoint(lexicon.calculateVisualWord(feature), (int) Math.round(feature.getX()), (int) Math.round(feature.getY())));
		}

		File file = File.createTempFile("lexicon", ".ser");
		VisualWordsLexicon.saveToFile(file, lexicon);
		VisualWordsLexicon loaded = VisualWordsLexicon.loadFromFile(file);
		System.out.println("Lexicon " + loaded.getName() + " loaded back from " + file + " with " + loaded.size() + " clusters");
		file.delete();

		System.out.printf("Saarbruecken - Kaiserslautern: %.0f m%n", GeoUtilz.greatCircleDistance(49.2402, 6.9969, 49.4447, 7.7690, false));
		List<Point2D> square = Arrays.<Point2D>asList(new Point2D.Double(0, 0), new Point2D.Double(4, 0),
				new Point2D.Double(4, 4), new Point2D.Double(0, 4));
		// The square's geometric centroid is (2, 2).
		System.out.println("Centroid of " + square + ": " + PolygonUtils.centroid(square));
	}
}
