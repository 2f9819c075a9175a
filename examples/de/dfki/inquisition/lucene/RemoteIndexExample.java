package de.dfki.inquisition.lucene;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPosition;
import de.dfki.util.xmlrpc.XmlRpc;

import java.util.List;
import java.util.Map;

/**
 * Example: queries a remote index through a {@link RemoteIndexReader} client.
 * Usage: RemoteIndexExample HOST PORT INDEX_PATH
 */
public class RemoteIndexExample
{
	public static void main(String[] args) throws Exception
	{
		XmlRpc.useAutomaticNullMasking(true);
		RemoteIndexReader index = XmlRpc.createClient(RemoteIndexReader.class, "RemoteIndexReader", args[0], Integer.parseInt(args[1]));
		String firstDoc = args[2] + "?0";

		System.out.println("numDocs: " + index.numDocs());
		System.out.println("documentFrequency(title, lung): " + index.documentFrequency("title", "lung"));
		System.out.println("getAttributeValues(" + firstDoc + ", LanguageCode): " + index.getAttributeValues(firstDoc, "LanguageCode"));
		System.out.println("getTermFrequency(title, lung, left): " + index.getTermFrequency("title", "", "lung", "left"));
		for (Map.Entry<String, List<TermPosition>> e : index.getTermPositions(args[2], "title", 2, "lung", "left").entrySet())
		{
			System.out.print("getTermPositions(title, doc 2, " + e.getKey() + "):");
			for (TermPosition position : e.getValue())
			{
				System.out.print(" " + position.termPosition);
			}
			System.out.println();
		}
	}
}
