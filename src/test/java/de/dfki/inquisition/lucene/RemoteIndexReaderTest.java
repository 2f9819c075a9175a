/*
 * Performs a full XML-RPC round trip. The test writes a small document file and serves an index
 * built from it on port 50011 under the handler name RemoteIndexReader. It then queries the index
 * through a client proxy of the same interface. The checks cover counts, attribute values, term
 * frequencies and positions, and an unknown document coming back as an error. The finally block
 * shuts the server down, so the port is freed even when an assertion fails.
 */
package de.dfki.inquisition.lucene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPosition;
import de.dfki.util.xmlrpc.InterfaceHandler;
import de.dfki.util.xmlrpc.XmlRpc;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.WebServer;
import org.junit.Test;

public class RemoteIndexReaderTest
{
	@Test
	public void queriesTheRemoteIndex() throws Exception
	{
		File documents = File.createTempFile("documents", ".txt");
		documents.deleteOnExit();
		// Fields are tab-separated name=value pairs, and LanguageCode repeats. The blank middle
		// line is skipped, so there are two documents and "b" is number 1.
		Files.write(documents.toPath(), Arrays.asList("id=a\ttitle=lung scan\tLanguageCode=deu\tLanguageCode=eng", "", "id=b\ttitle=left lung lung"));
		XmlRpc.useAutomaticNullMasking(true);
		WebServer server = InterfaceHandler.serve(50011, "RemoteIndexReader", RemoteIndexReader.class, new RemoteIndexServerStandIn(documents));
		try
		{
			RemoteIndexReader index = XmlRpc.createClient(RemoteIndexReader.class, "RemoteIndexReader", "localhost", 50011);
			String path = documents.getPath();
			assertEquals(Integer.valueOf(2), index.numDocs());
			// This counts documents, not occurrences: "lung" is in both titles, so 2, although it
			// occurs three times.
			assertEquals(Integer.valueOf(2), index.documentFrequency("title", "lung"));
			// An id of the file's path, "?" and a number addresses a document by its number. The
			// repeated values come back in the order written.
			assertEquals(Arrays.asList("deu", "eng"), index.getAttributeValues(path + "?0", "LanguageCode"));
			// A bare "b" is looked up through the id attribute.
			assertEquals("left lung lung", index.getAttributeValue("b", "title"));

			// An empty stop set filters nothing. "lung" occurs 1 + 2 = 3 times and "scan" once.
			List<Term2FrequencyEntry> frequencies = index.getTermFrequency("title", "", "lung", "scan");
			assertEquals("lung", frequencies.get(0).getTerm());
			assertEquals(Integer.valueOf(3), frequencies.get(0).getFrequency());
			assertEquals(Integer.valueOf(1), frequencies.get(1).getFrequency());

			// In document 1, "left lung lung", the whitespace tokens sit at positions 0, 1 and 2,
			// so "lung" is at 1 and 2.
			Map<String, List<TermPosition>> positions = index.getTermPositions(path, "title", 1, "lung");
			assertEquals(2, positions.get("lung").size());
			assertEquals(1, positions.get("lung").get(0).termPosition);
			assertEquals(2, positions.get("lung").get(1).termPosition);

			try
			{
				// There is no document 7. The server's URINotFoundException reaches the client as
				// a RuntimeException whose message names that class.
				index.getAttributeValue(path + "?7", "title");
				fail("no document 7");
			}
			catch (RuntimeException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("URINotFoundException"));
			}
		}
		finally
		{
			// Freed even when an assertion fails.
			server.shutdown();
		}
	}
}
