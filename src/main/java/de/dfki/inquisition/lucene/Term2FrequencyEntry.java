package de.dfki.inquisition.lucene;

/** A term with its frequency, as the {@link RemoteIndexReader} gives it. */
public class Term2FrequencyEntry
{
	private String term;
	/**
	 * Boxed, so an entry may hold a null frequency. The constructor does not check either field.
	 */
	private Integer frequency;

	public Term2FrequencyEntry(final String term, final Integer frequency)
	{
		this.term = term;
		this.frequency = frequency;
	}

	public String getTerm()
	{
		return term;
	}

	public Integer getFrequency()
	{
		return frequency;
	}

	@Override
	public String toString()
	{
		// For example, term "deu" with frequency 3 prints as "deu=3". A null part prints as
		// "null".
		return term + "=" + frequency;
	}
}
