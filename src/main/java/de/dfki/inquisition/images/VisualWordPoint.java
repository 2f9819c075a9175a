package de.dfki.inquisition.images;

import java.awt.Point;

/**
 * Helper class to store a visual word (cluster number) in the procedure of determining the vwords for an image. 
 * 
 */
public class VisualWordPoint extends Point {
	private static final long serialVersionUID = -7628514832480457435L;
	
	private int vw;
	
	public VisualWordPoint(int vw, int x, int y) {
		super(x, y);
		this.vw = vw;
	}

	/**
	 * Inverse of getVwStr and getXYString, e.g. "surf12" and "surfPOSx5y7". Other formats throw a
	 * parse or index exception.
	 */
	public VisualWordPoint(String vwStr, String xyStr) {
		this.vw = Integer.parseInt(vwStr.substring("surf".length()));
		String[] xy = xyStr.substring("surfPOSx".length()).split("y");
		this.setLocation(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
	}

	public String getVwStr() {
		return "surf" + vw;
	}

	public int getVw() {
		return vw;
	}

	public void setVw(int vw) {
		this.vw = vw;
	}
	
	public String getXYString() {
		// Coordinates are truncated to int, matching what the string constructor parses.
		return "surfPOSx" + (int) getX() + "y" + (int) getY();
	}

	@Override
	public String toString() {
		return getVwStr() + " " +  getXYString();
	}
	
	
}
