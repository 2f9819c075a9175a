package de.dfki.inquisition.images.surf.descriptor;

import de.dfki.inquisition.images.surf.Feature;
import de.dfki.inquisition.images.surf.point.InterestPoint;

/**
 * The SURF-64 descriptor: the orientation of the point from Haar wavelet responses
 * in a circle of radius 6s, then 4x4 sub-regions of an oriented square of side 20s,
 * each giving the sums of dx, dy, |dx| and |dy|.
 */
public class SURF64Descriptor extends AbstractDescriptor {

	@Override
	public void describe(InterestPoint ip) {
		// Scale is rounded to whole pixels, at least 1, so filter sizes and sample steps are never
		// 0.
		int s = Math.max(1, (int) Math.round(ip.getScale()));
		double orientation = orientation(ip, s);
		double co = Math.cos(orientation);
		double si = Math.sin(orientation);

		double[] data = new double[64];
		int index = 0;
		double length = 0;
		// i and j each walk 4 sub-regions of 5 samples. 16 regions times 4 sums give the 64
		// values.
		for (int i = -10; i < 10; i += 5) {
			for (int j = -10; j < 10; j += 5) {
				double dx = 0, dy = 0, mdx = 0, mdy = 0;
				for (int k = i; k < i + 5; k++) {
					for (int l = j; l < j + 5; l++) {
						// sample in the frame turned to the orientation
						double u = (k + 0.5) * s;
						double v = (l + 0.5) * s;
						int sampleX = (int) Math.round(ip.getX() + co * u - si * v);
						int sampleY = (int) Math.round(ip.getY() + si * u + co * v);
						double weight = gaussian(u, v, 3.3 * s);
						double rx = haarX(sampleX, sampleY, 2 * s);
						double ry = haarY(sampleX, sampleY, 2 * s);
						// Responses are rotated into the orientation frame, so the descriptor
						// turns with the point.
						double tdx = weight * (co * rx + si * ry);
						double tdy = weight * (-si * rx + co * ry);
						dx += tdx;
						dy += tdy;
						mdx += Math.abs(tdx);
						mdy += Math.abs(tdy);
					}
				}
				data[index++] = dx;
				data[index++] = dy;
				data[index++] = mdx;
				data[index++] = mdy;
				length += dx * dx + dy * dy + mdx * mdx + mdy * mdy;
			}
		}

		length = Math.sqrt(length);
		// Normalises to unit length. An all-zero vector is left as it is to avoid dividing by 0.
		if (length > 0) {
			for (int i = 0; i < data.length; i++) {
				data[i] /= length;
			}
		}
		ip.setFeature(new Feature(ip.getX(), ip.getY(), data));
	}

	// Dominant orientation: the largest sum of responses in a window of pi/3 sliding round the circle
	private double orientation(InterestPoint ip, int s) {
		int x = (int) Math.round(ip.getX());
		int y = (int) Math.round(ip.getY());
		int n = 0;
		// 169 = 13x13 covers every (i, j) in [-6, 6]. Only the 109 offsets inside radius 6 are
		// filled, and n counts them.
		double[] angles = new double[169];
		double[] resX = new double[169];
		double[] resY = new double[169];
		for (int i = -6; i <= 6; i++) {
			for (int j = -6; j <= 6; j++) {
				if (i * i + j * j < 36) {
					double weight = gaussian(i * s, j * s, 2 * s);
					resX[n] = weight * haarX(x + i * s, y + j * s, 4 * s);
					resY[n] = weight * haarY(x + i * s, y + j * s, 4 * s);
					angles[n] = Math.atan2(resY[n], resX[n]);
					n++;
				}
			}
		}

		double window = Math.PI / 3;
		// slidingWindowStep is in degrees; for example, 5 gives about 72 window starts.
		double step = Math.toRadians(Math.max(1, slidingWindowStep));
		double best = 0;
		double orientation = 0;
		for (double start = -Math.PI; start < Math.PI; start += step) {
			double sumX = 0, sumY = 0;
			for (int k = 0; k < n; k++) {
				// angle of the response relative to the window start, in [0, 2pi)
				double relative = angles[k] - start;
				if (relative < 0) {
					relative += 2 * Math.PI;
				}
				if (relative < window) {
					sumX += resX[k];
					sumY += resY[k];
				}
			}
			// Keeps the window whose summed vector is longest. If every sum is 0, the orientation
			// stays 0.
			if (sumX * sumX + sumY * sumY > best) {
				best = sumX * sumX + sumY * sumY;
				orientation = Math.atan2(sumY, sumX);
			}
		}
		return orientation;
	}
}
