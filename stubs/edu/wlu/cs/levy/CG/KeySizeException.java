/*
 * Stand-in for edu.wlu.cs.levy.CG.KeySizeException (see KDTree in this folder).
 */
package edu.wlu.cs.levy.CG;

/** Thrown when a key has not the dimension of the tree. */
public class KeySizeException extends Exception {
	private static final long serialVersionUID = 1L;

	public KeySizeException() {
		super("Key size mismatch");
	}
}
