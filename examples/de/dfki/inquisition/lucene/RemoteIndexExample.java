/*
 * Connects over XML-RPC to a remote index reader. It prints the document count and one term's
 * document frequency, then each document's attribute values and the positions of the given terms,
 * and ends with the terms' total frequency.
 */
package de.dfki.inquisition.lucene;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPosition;
import de.dfki.util.xmlrpc.XmlRpc;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Example: queries a remote index through a {@link RemoteIndexReader} client.
 * Usage: RemoteIndexExample HOST PORT INDEX_PATH FIELD ATTRIBUTE TERM...
 */
public class RemoteIndexExample
{
	public static void main(String[] args) throws Exception
	{
		XmlRpc.useAutomaticNullMasking(true);
		// args[0] is the host and args[1] the port, which must parse as an int.
		RemoteIndexReader index = XmlRpc.createClient(RemoteIndexReader.class, "RemoteIndexReader", args[0], Integer.parseInt(args[1]));
		String indexPath = args[2], field = args[3], attribute = args[4];
		// Terms start at the sixth argument; with fewer than six arguments the array is empty and
		// terms[0] below fails.
		String[] terms = Arrays.copyOfRange(args, 5, args.length);

		System.out.println("numDocs: " + index.numDocs());
		System.out.println("documentFrequency(" + field + ", " + terms[0] + "): " + index.documentFrequency(field, terms[0]));
		for (int doc = 0; doc < index.numDocs(); doc++)
		{
			// A document id joins the index path and the document number, e.g. "/data/idx" and 3
			// give "/data/idx?3".
			String id = indexPath + "?" + doc;
			System.out.println("getAttributeValues(" + id + ", " + attribute + "): " + index.getAttributeValues(id, attribute));
			for (Map.Entry<String, List<TermPosition>> e : index.getTermPositions(indexPath, field, doc, terms).entrySet())
			{
				System.out.print("  positions of " + e.getKey() + " in " + field + ":");
				for (TermPosition position : e.getValue())
				{
					System.out.print(" " + position.termPosition);
				}
				System.out.println();
			}
		}
		System.out.println("getTermFrequency(" + field + ", " + Arrays.toString(terms) + "): " + index.getTermFrequency(field, "", terms));
	}
}
