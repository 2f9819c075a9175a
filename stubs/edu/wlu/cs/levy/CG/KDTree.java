/*
 * Stand-in for edu.wlu.cs.levy.CG.KDTree, which no package registry serves: a small
 * replacement with just the members that KDTreeDeterminer calls, handing on to the
 * KD-tree of com.harium:kdtree, a served fork of the same tree.
 */
package edu.wlu.cs.levy.CG;

/** A KD-tree of k-dimensional keys, each with a value. */
public class KDTree<T> {

	private final com.harium.storage.kdtree.KDTree<T> tree;

	public KDTree(int k) {
		tree = new com.harium.storage.kdtree.KDTree<T>(k);
	}

	public void insert(double[] key, T value) throws KeySizeException, KeyDuplicateException {
		try {
			tree.insert(key, value);
		} catch (com.harium.storage.kdtree.KeySizeException e) {
			throw new KeySizeException();
		} catch (com.harium.storage.kdtree.KeyDuplicateException e) {
			throw new KeyDuplicateException();
		}
	}

	public T nearest(double[] key) throws KeySizeException {
		try {
			return tree.nearest(key);
		} catch (com.harium.storage.kdtree.KeySizeException e) {
			throw new KeySizeException();
		}
	}
}
