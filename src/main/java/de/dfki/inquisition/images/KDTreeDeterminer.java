/*
 * Maps a feature to the index of its nearest cluster center. setLexicon builds a k-d tree from the
 * lexicon's clusters, and getClass queries it.
 */
package de.dfki.inquisition.images;

import de.dfki.inquisition.images.surf.Feature;

import edu.wlu.cs.levy.CG.KDTree;
import edu.wlu.cs.levy.CG.KeyDuplicateException;
import edu.wlu.cs.levy.CG.KeySizeException;

import java.util.logging.Logger;

public class KDTreeDeterminer implements VisualWordsDeterminer {
	private static final Logger logger = Logger.getLogger(KDTreeDeterminer.class.getName());
	
	private KDTree<Integer> kdtree = null;
	
	@Override
	public int getClass(Feature feat) {
		if (kdtree != null) {
			try {
				// The tree value is the cluster index. The method returns -1 before any non-empty
				// lexicon is set, or when the feature length differs from the tree's dimension.
				return kdtree.nearest(feat.getData());				
			} catch (KeySizeException e) {
				logger.warning("Execption when determining nearest neighbor!");
			}
		}
		return -1;
	}

	@Override
	public void setLexicon(VisualWordsLexicon vwl) {
		if (vwl.size() > 0) {
			// The dimension comes from the first cluster. Clusters of another length, or repeated
			// vectors, are skipped with a fine-level log.
			kdtree = new KDTree<Integer>(vwl.getClusters().get(0).length);
			for (int i=0; i<vwl.getClusters().size(); ++i) {
				try {
					kdtree.insert(vwl.getClusters().get(i), i);
				} catch (KeySizeException e) {
					logger.fine("Key has wrong size!");
				} catch (KeyDuplicateException e) {
					logger.fine("Key was already added to KDtree!");
				}				
			}			
		}
	}

}
