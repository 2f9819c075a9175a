/*
 * Finds blob-like interest points with box-filter approximations of the Hessian determinant. The
 * constructor fills a sampled scale space per octave and interval. getInterestPoints then scans it
 * for local maxima above the threshold and refines each one to sub-sample position and scale.
 * Octave o samples every 2^(o+1) pixels, and every lookup divides pixel coordinates by that rate.
 */
package de.dfki.inquisition.images.surf;

import Jama.Matrix;

import de.dfki.inquisition.images.surf.point.InterestPoint;

import java.util.ArrayList;

public class InterestPointDetector
{
	/**
	 * Scales Dxy in det = Dxx*Dyy - (WEIGHT*Dxy)^2. It is read only while a scale space is built.
	 */
	public static double WEIGHT = 0.9;
	
	private IntegralImage ii;
	private double[][][][] scaleSpace;
	private int octaves;
	private int intervals;
	private double threshold;

	public InterestPointDetector(IntegralImage ii, int octaves, int intervals, double threshold) {
		this.octaves = octaves;
		this.intervals = intervals;
		this.threshold = threshold;
		
		setIntegralImage(ii);
	}
	
	/**
	 * Setting an image rebuilds the whole scale space; passing null builds nothing.
	 */
	public void setIntegralImage(IntegralImage ii) {
		this.ii = ii;
		if (ii != null) {
			emptyScaleSpace();
			calculateScaleSpace();
		}
	}
	
	public int filterSizeDelta(int octave) {
		return (int) Math.pow(2, octave) * 6;
	}

	/**
	 * Sizes grow by 6*2^octave per interval. Each octave starts at its predecessor's second size:
	 * octave 0 gives 9,15,21,27, octave 1 gives 15,27,39,51, and octave 2 gives 27,51,75,99.
	 */
	public int filterSize(int octave, int interval) {
		int result = 9 + interval * filterSizeDelta(octave);
		for (int i=0; i < octave; i++) {
			result += filterSizeDelta(i);
		}
		
		return result;
	}

	public int border(int octave) {
		int maxFilterSize = filterSize(octave, 0);
		for (int i=0; i<intervals-1; i++) {
			maxFilterSize += filterSizeDelta(octave);
		}
	    // Half the octave's largest filter, rounded up, keeps every filter inside the image; with
	    // four intervals, octave 0 gives (27+1)/2 = 14.
	    return (maxFilterSize + 1) / 2;
	}

	public double scale(int filterSize) {
		return 0.8/6 * filterSize;
	}
	
	public int samplingRate(int octave) {
	    return (int) Math.pow(2, octave + 1);
	}

	public ArrayList<InterestPoint> getInterestPoints()
	{
		ArrayList<InterestPoint> result = new ArrayList<InterestPoint>();
		
		for (int o=0; o<octaves; o++) {
			int sr = samplingRate(o);
			int b = border(o);
			
			// 2nd and 3rd layer of each octave
			for (int i=1; i<intervals-1; i+=2) {
				for (int y=b; y<ii.getHeight()-b; y+=2*sr) {
					for (int x=b; x<ii.getWidth()-b; x+=2*sr) {
						// maximum candidate in 2x2x2 block (2 layers because of sampling)
						double candValue = 0;
						int candI = 0;
						int candX = 0;
						int candY = 0;
			  			
						// Takes the largest absolute response over two layers and 2x2 sampled
						// positions. If all of them are 0, the candidate stays at layer 0, which
						// the neighborhood check rejects.
						for (int neighborI=i; neighborI<i+2; neighborI++) {
							for (int neighborY=y; neighborY<y+2*sr; neighborY+=sr) {
								for (int neighborX=x; neighborX<x+2*sr; neighborX+=sr) {
									if (getValue(o, neighborI, neighborX, neighborY) > candValue) {
										candValue = getValue(o, neighborI, neighborX, neighborY);
										candI = neighborI;
										candX = neighborX;
										candY = neighborY;
									}
								}
							}
						}

						// better candidate in full 3x3x3 neighborhood and over threshold
						if (isFullNeighborhoodExtremum(o, candI, candX, candY) && getValue(o, candI, candX, candY) > threshold) {
							// interpolate	
							InterestPoint ip = interpolateExtremum(o, candI, candX, candY);

							// Candidates whose refinement shifts half a sample or more come back
							// null and are dropped.
							if (ip != null) {
								ip.setValue(getValue(o, candI, candX, candY));
								result.add(ip);		
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	private void emptyScaleSpace() {
		// Each layer holds width/rate+1 by height/rate+1 cells, so x/rate fits for any x up to
		// width. Unwritten cells stay 0, meaning no response.
		scaleSpace = new double[octaves][intervals][][];
		for (int o=0; o<octaves; o++) {
			for (int i=0; i<intervals; i++) {
				// TODO: Anpassen!
				int w = ii.getWidth()/samplingRate(o)+1;
				int h = ii.getHeight()/samplingRate(o)+1;
				scaleSpace[o][i] = new double[w][h];
				for (int y=0; y<h; y++) {
					for (int x=0; x<w; x++) {
						scaleSpace[o][i][x][y] = 0;						
					}
				}
			}
		}		
	}
	
	private void calculateScaleSpace() {
		for (int o=0; o<octaves; o++) {
			int sr = samplingRate(o);
			int b = border(o);

			for (int i=0; i<intervals; i++) {
				int fs = filterSize(o, i);
				double fa = Math.pow(fs, 2);
				// For filter size 9 the lobes are 3 pixels wide and 5 long; dividing by fs^2 makes
				// responses comparable across sizes.
				int boxLength = fs/3;
				int longBoxLength = 2*fs/3-1;

				for (int y=b; y<ii.getHeight()-b; y+=sr) {
					for (int x=b; x<ii.getWidth()-b; x+=sr) {

						double Dxy = (
							ii.sum(x-boxLength, y-boxLength, boxLength, boxLength)
							- ii.sum(x+1, y-boxLength, boxLength, boxLength)
							- ii.sum(x-boxLength, y+1, boxLength, boxLength)
							+ ii.sum(x+1, y+1, boxLength, boxLength)
						) /fa;
						
						double Dxx = (
							ii.sum(x-(fs-1)/2, y-(boxLength-1), fs, longBoxLength)
							- 3*ii.sum(x-(fs-1)/2+boxLength, y-(boxLength-1), boxLength, longBoxLength)
						)/fa;

						double Dyy = (
					        ii.sum(x-(boxLength-1), y-(fs-1)/2, longBoxLength, fs)
					        - 3*ii.sum(x-(boxLength-1), y-(fs-1)/2 + boxLength, longBoxLength, boxLength)
						)/fa;

						// Only positive determinants are stored, signed by the Laplacian. getValue
						// strips that sign, and only signOfLaplacian reads it.
						int signOfLaplacian = (Dxx + Dyy<0)?-1:1;						
						
						// determinant
						// TODO: hier loggen wenn unter null
						double det = (Dxx * Dyy) - Math.pow(WEIGHT * Dxy, 2);
						
						if (det > 0) {
							setValue(o, i, x, y, signOfLaplacian * det);
						}
					}
				}
			}
		}
	}
	
	private double getValue(int o, int i, int x, int y) {
		// TODO: Nochmal darueber nachdenken?
		return Math.abs(scaleSpace[o][i][x/samplingRate(o)][y/samplingRate(o)]);
	}
	
	private void setValue(int o, int i, int x, int y, double val) {
		scaleSpace[o][i][x/samplingRate(o)][y/samplingRate(o)] = val;
	}
	
	private int signOfLaplacian(int o, int i, int x, int y) {
		return (scaleSpace[o][i][x/samplingRate(o)][y/samplingRate(o)]<0)?-1:1;
	}
	
	private boolean isFullNeighborhoodExtremum(int octave, int interval, int x, int y) {
		// TODO: for very bright images this seems to be a bug!!!!!
		// TODO: vllt. darf i+1 nicht intervals sondern intervals-1 sein???
		if (interval-1 < 0 || x-1 < 0 || y-1 < 0 ||
			interval+1 >=intervals || x+1 >= ii.getWidth() || y+1 >= ii.getHeight() 
		) {
			return false;
		}
	    
		// Returns false for the first and last layer and for edge pixels. Otherwise it returns
		// true only if no value in the sampled 3x3x3 neighborhood exceeds the center.
		double elem = getValue(octave, interval, x, y);
		
		int sr = samplingRate(octave);
		for (int neighborI = interval-1; neighborI <= interval+1; neighborI++) {
			for (int neighborY = y - sr; neighborY <= y+sr; neighborY+=sr) {
				for (int neighborX = x - sr; neighborX <= x+sr; neighborX+=sr) {
		            if (getValue(octave, neighborI, neighborX, neighborY) > elem){
		                return false; 
		            }
		        }
		    }
		}
		
		return true;
	}
	
	// Mit Jama berechnet
	private InterestPoint interpolateExtremum(int octave, int interval, int x, int y) {
		// The offset is -H^-1 * g over x, y and layer, measured in samples and intervals.
		Matrix result = derivedH(octave, interval, x, y).inverse().times(
			derivedX(octave, interval, x, y)
		).times(-1);

		if (Math.abs(result.get(0, 0)) < 0.5 && 
			Math.abs(result.get(1, 0)) < 0.5 && 
			Math.abs(result.get(2, 0)) < 0.5
		) {
			// With octave 0, layer 1 and an x offset of 0.2 at x=40, x becomes 40.4 and the scale
			// becomes scale(15) = 2.0 plus 0.8 times the layer offset.
			return new InterestPoint(x+samplingRate(octave)*result.get(0, 0), y+samplingRate(octave)*result.get(1, 0), 
					scale(filterSize(octave, interval)) + scale(filterSizeDelta(octave))*result.get(2, 0), signOfLaplacian(octave, interval, x, y));
		} else {
			return null;
		}
		
	}
	
	// Partial derivation of the interest point
	private Matrix derivedX(int octave, int interval, int x, int y) {
		// Central differences with a step of one sample in x and y and one layer in scale, each
		// halved; Matrix(data, 3) builds a 3x1 column.
		double[] data = new double[3];
		int sr = samplingRate(octave);
		
		data[0] = (getValue(octave, interval, x+sr, y) - getValue(octave, interval, x-sr, y))/2;
		data[1] = (getValue(octave, interval, x, y+sr) - getValue(octave, interval, x, y-sr))/2;
		data[2] = (getValue(octave, interval+1, x, y) - getValue(octave, interval-1, x, y))/2;
		
		return new Matrix(data, 3);
	}
	
	// Hessian matrix
	private Matrix derivedH(int octave, int interval, int x, int y) {
		int sr = samplingRate(octave);
		
		// Second differences form the diagonal; mixed terms use four corners divided by 4,
		// mirrored below to keep the matrix symmetric.
		double dxx = getValue(octave, interval, x+sr, y) - 2*getValue(octave, interval, x, y) + getValue(octave, interval, x-sr, y);
		double dyy = getValue(octave, interval, x, y+sr) - 2*getValue(octave, interval, x, y) + getValue(octave, interval, x, y-sr);
		double dii = getValue(octave, interval+1, x, y) - 2*getValue(octave, interval, x, y) + getValue(octave, interval-1, x, y);

		double dxy = (getValue(octave, interval, x+sr, y+sr) - getValue(octave, interval, x+sr, y-sr) - 
			getValue(octave, interval, x-sr, y+sr) + getValue(octave, interval, x-sr, y-sr)) / 4;

		double dxi = (getValue(octave, interval+1, x+sr, y) - getValue(octave, interval-1, x+sr, y) - 
			getValue(octave, interval+1, x-sr, y) + getValue(octave, interval-1, x-sr, y)) / 4;

		double dyi = (getValue(octave, interval+1, x, y+sr) - getValue(octave, interval-1, x, y+sr) - 
			getValue(octave, interval+1, x, y-sr) + getValue(octave, interval-1, x, y-sr)) / 4;
		
		double[][] data = new double[3][3];
		data[0][0] = dxx;
		data[1][0] = dxy;
		data[2][0] = dxi;
		data[0][1] = dxy;
		data[1][1] = dyy;
		data[2][1] = dyi;
		data[0][2] = dxi;
		data[1][2] = dyi;
		data[2][2] = dii;

		return new Matrix(data);
	}
}
