package de.dfki.inquisition.lucene;

/** Thrown when an id or URI names no document of the index. */
public class URINotFoundException extends Exception
{
	/**
	 * Fixed so that a serialized exception keeps the same stream identity on both sides.
	 */
	private static final long serialVersionUID = 1L;

	public URINotFoundException(final String message)
	{
		super(message);
	}
}
