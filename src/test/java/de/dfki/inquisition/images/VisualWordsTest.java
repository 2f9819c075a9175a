/*
 * Tests the image feature code on synthetic gray images of Gaussian blobs made by blobImage. SURF
 * extraction must find a small blob and give 64-value descriptors of unit length. The interest
 * point detector's scale must grow with the blob's width. A visual words lexicon must map a
 * descriptor to its nearest cluster, and it must survive a save and load through a file. A visual
 * word point must round-trip through its string forms.
 */
package de.dfki.inquisition.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.inquisition.images.surf.Feature;
import de.dfki.inquisition.images.surf.IntegralImage;
import de.dfki.inquisition.images.surf.InterestPointDetector;
import de.dfki.inquisition.images.surf.SURF;
import de.dfki.inquisition.images.surf.point.InterestPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class VisualWordsTest {

	/** A gray image of the given size, background 0.1 plus Gaussian blobs {x, y, sigma}. */
	static float[] blobImage(int width, int height, double[]... blobs) {
		// Row-major layout: pixel (x, y) sits at index y * width + x.
		float[] gray = new float[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double value = 0.1;
				for (double[] b : blobs) {
					// Each blob adds a Gaussian that peaks at 1 on its centre. For example, at one
					// sigma from a lone blob's centre the value is 0.1 + exp(-0.5), about 0.707.
					value += Math.exp(-((x - b[0]) * (x - b[0]) + (y - b[1]) * (y - b[1])) / (2 * b[2] * b[2]));
				}
				// The clamp keeps every pixel in [0.1, 1], since the centre of any blob would
				// otherwise reach 1.1.
				gray[y * width + x] = (float) Math.min(1, value);
			}
		}
		return gray;
	}

	@Test
	public void surfFindsBlobsWithUnitLengthFeatures() {
		// Four blobs of sigma 8, 12, 5 and 15 on a 200 x 150 image. The size is passed again
		// because the array is flat.
		Collection<Feature> features = new SURF().computeFeatures(
				blobImage(200, 150, new double[] { 50, 50, 8 }, new double[] { 140, 60, 12 }, new double[] { 100, 110, 5 }, new double[] { 30, 120, 15 }), 200, 150);
		boolean smallBlobFound = false;
		for (Feature f : features) {
			assertEquals(64, f.getData().length);
			double length = 0;
			for (double v : f.getData()) {
				length += v * v;
			}
			// Each descriptor must have Euclidean length 1 within 1e-9.
			assertEquals(1.0, Math.sqrt(length), 1e-9);
			// Only the sigma-5 blob at (100, 110) is required, within half a pixel on each axis.
			// The other blobs may or may not give features.
			smallBlobFound |= Math.abs(f.getX() - 100) < 0.5 && Math.abs(f.getY() - 110) < 0.5;
		}
		assertTrue("blob at (100,110) found", smallBlobFound);
	}

	@Test
	public void interestPointScaleGrowsWithTheBlob() {
		// two blobs of the second octave, 7 and 11 pixels wide
		IntegralImage ii = new IntegralImage(blobImage(300, 160, new double[] { 80, 80, 7 }, new double[] { 220, 80, 11 }), 300, 160);
		double[] scales = new double[2];
		// Points within 3 pixels of row 80 go to slot 0 if left of x = 150 (the blob at 80) and to
		// slot 1 otherwise. A later point for the same side overwrites an earlier one.
		for (InterestPoint ip : new InterestPointDetector(ii, 4, 4, 0.0001).getInterestPoints()) {
			if (Math.abs(ip.getY() - 80) < 3) {
				scales[ip.getX() < 150 ? 0 : 1] = ip.getScale();
			}
		}
		// The scale ratio must match the width ratio 11/7, about 1.571, within 0.15. A side with
		// no point keeps scale 0, which makes the ratio infinite or NaN and fails.
		assertEquals(11 / 7d, scales[1] / scales[0], 0.15);
	}

	@Test
	public void featureMapsToNearestCluster() throws Exception {
		// Three 2-D clusters, as words 0, 1 and 2.
		List<double[]> clusters = Arrays.asList(new double[] { 0, 0 }, new double[] { 1, 1 }, new double[] { 5, 0 });
		VisualWordsLexicon lexicon = new VisualWordsLexicon(VisualWordsLexicon.DEFAULT_LEXICON_URI,
				VisualWordsLexicon.generateLexiconName(), new Date(), 3, clusters);
		lexicon.setVisualWordsDeterminer(new KDTreeDeterminer());
		// Squared distances from (0.9, 0.7) are 1.30 to (0,0), 0.10 to (1,1) and 17.30 to (5,0),
		// so word 1.
		assertEquals(1, lexicon.calculateVisualWord(new Feature(0, 0, new double[] { 0.9, 0.7 })));
		// Squared distances from (4, 1) are 17, 9 and 2, so word 2.
		assertEquals(2, lexicon.calculateVisualWord(new Feature(0, 0, new double[] { 4, 1 })));
		// a feature of another dimension and a lexicon without clusters give no word
		assertEquals(-1, lexicon.calculateVisualWord(new Feature(0, 0, new double[] { 1, 1, 1 })));
		// A lexicon with zero clusters.
		VisualWordsLexicon empty = new VisualWordsLexicon("urn:empty", "empty", new Date(), 0, new ArrayList<double[]>());
		empty.setVisualWordsDeterminer(new KDTreeDeterminer());
		assertEquals(-1, empty.calculateVisualWord(new Feature(0, 0, new double[] { 1, 1 })));

		// A generated name is "user-" followed by exactly twelve digits.
		assertTrue(lexicon.getName(), lexicon.getName().matches("user-\\d{12}"));
		File file = File.createTempFile("lexicon", ".ser");
		file.deleteOnExit();
		VisualWordsLexicon.saveToFile(file, lexicon);
		// The loaded lexicon must keep the name, the cluster count and the cluster values. A
		// determiner is set on it before mapping, as on the original.
		VisualWordsLexicon loaded = VisualWordsLexicon.loadFromFile(file);
		assertEquals(lexicon.getName(), loaded.getName());
		assertEquals(3, loaded.size());
		assertArrayEquals(new double[] { 5, 0 }, loaded.getClusters().get(2), 0);
		loaded.setVisualWordsDeterminer(new KDTreeDeterminer());
		assertEquals(2, loaded.calculateVisualWord(new Feature(0, 0, new double[] { 4, 1 })));
	}

	@Test
	public void visualWordPointStrings() {
		// Word 17 at x 120, y 45. The two parts of toString are the word string and the position
		// string.
		VisualWordPoint p = new VisualWordPoint(17, 120, 45);
		assertEquals("surf17 surfPOSx120y45", p.toString());
		// Rebuilding from the two strings must give back word 17 and a point equal to the
		// original.
		VisualWordPoint back = new VisualWordPoint(p.getVwStr(), p.getXYString());
		assertEquals(17, back.getVw());
		assertEquals(p, back);
	}
}
