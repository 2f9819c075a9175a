/*
 * Holds a named, dated list of cluster center vectors and assigns features to visual words through
 * a pluggable determiner. The lexicon is saved and loaded with Java serialization. The determiner
 * is transient, so after loadFromFile, setVisualWordsDeterminer must be called before
 * calculateVisualWord.
 */
package de.dfki.inquisition.images;

import de.dfki.inquisition.images.surf.Feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class VisualWordsLexicon implements Serializable {
	private static final long serialVersionUID = 7353082997463920548L;
  
  public static String DEFAULT_LEXICON_URI = "urn:dynaq:visualWords:lexicon:default";

	private String uri;
	private String name;
	private Date created;
	private int featuresUsed;
	private List<double[]> clusters;
	
	private transient VisualWordsDeterminer det;
	
	public VisualWordsLexicon(String uri, String name, Date created, int featuresUsed, List<double[]> clusters) {
		this.uri = uri;
		this.name = name;
		this.created = created;
		this.featuresUsed = featuresUsed;
		this.clusters = clusters;
	}
	
	public int calculateVisualWord(Feature feat) {
		// Throws NullPointerException while no determiner is set, including right after loading.
		return det.getClass(feat);
	}
	
	public String getUri() {
		return uri;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public int getFeaturesUsed() {
		return featuresUsed;
	}

	public void setFeaturesUsed(int featuresUsed) {
		this.featuresUsed = featuresUsed;
	}
	
	/**
	 * Returns the stored list itself, so a caller's changes reach this lexicon, but not a
	 * determiner index already built from it.
	 */
	public List<double[]> getClusters() {
		return clusters;
	}
	
	public int size() {
		return clusters.size();
	}

	public VisualWordsDeterminer getVisualWordsDeterminer() {
		return det;
	}

	public void setVisualWordsDeterminer(VisualWordsDeterminer det) {
		// The determiner builds its lookup from the clusters at this moment, so the clusters must
		// already be in place. A later change to them needs the determiner set again.
		this.det = det;
		this.det.setLexicon(this);
	}
	
	// De-/Serialization
	
	public static VisualWordsLexicon loadFromFile(File file) throws Exception {
    // Both streams are closed by try-with-resources. The cast throws ClassCastException if the
    // file holds another type.
    try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
      return (VisualWordsLexicon) in.readObject();
    }
  }
	
	public static void saveToFile(File file, VisualWordsLexicon lexicon) throws Exception {
		try (FileOutputStream fileOut = new FileOutputStream(file); ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			out.writeObject(lexicon);
		}
	}
  
  /**
   * Helper method to generate an (unique) name for a lexicon that was created
   * by a user.
   * 
   * @return
   */
  public static String generateLexiconName() {
    // Produces user- followed by the current year, month, day, hour and minute, so two names made
    // in the same minute are equal.
    return String.format("user-%1$tY%1$tm%1$td%1$tH%1$tM", new GregorianCalendar());
  }
}
