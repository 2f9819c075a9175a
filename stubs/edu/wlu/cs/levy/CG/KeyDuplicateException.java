/*
 * Stand-in for edu.wlu.cs.levy.CG.KeyDuplicateException (see KDTree in this folder).
 */
package edu.wlu.cs.levy.CG;

/** Thrown when a key is already in the tree. */
public class KeyDuplicateException extends Exception {
	private static final long serialVersionUID = 1L;

	public KeyDuplicateException() {
		super("Key already in tree");
	}
}
