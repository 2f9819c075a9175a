package de.dfki.inquisition.images;

import de.dfki.inquisition.images.surf.Feature;

/**
 * Each instance will calculate the nearest neighbor of a feature for a given
 * lexicon to a class.
 * 
 */
public interface VisualWordsDeterminer {

  public void setLexicon(VisualWordsLexicon vwl);

  /**
   * Returns the index of the lexicon cluster chosen for feat, and expects setLexicon to have been
   * called.
   */
  public int getClass(Feature feat);
}
