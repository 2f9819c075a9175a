package de.dfki.inquisition.lucene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermDocsParameterConverter;
import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermEnumParameterConverter;
import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPositionsParameterConverter;

import de.dfki.util.xmlrpc.XmlRpc;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PayloadAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Payload;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.index.TermPositions;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each test sends a Lucene enumeration through its converter and back, then walks it alongside a
 * fresh local enumeration of the same reader.
 */
public class IndexReaderParameterConvertersTest
{
	private static IndexReader reader;

	/** An index of four documents whose tokens carry their length as payload. */
	@BeforeClass
	public static void buildIndex() throws IOException
	{
		Analyzer analyzer = new Analyzer()
		{
			@Override
			public TokenStream tokenStream(String field, Reader in)
			{
				// No lowercasing or stop words, so "of" and "the" are indexed as they stand.
				return new TokenFilter(new WhitespaceTokenizer(Version.LUCENE_36, in))
				{
					CharTermAttribute term = addAttribute(CharTermAttribute.class);
					PayloadAttribute payload = addAttribute(PayloadAttribute.class);

					@Override
					public boolean incrementToken() throws IOException
					{
						if (!input.incrementToken()) return false;
						// The payload is one byte holding the token length, for example 4 for
						// "lung".
						payload.setPayload(new Payload(new byte[] { (byte) term.length() }));
						return true;
					}
				};
			}
		};
		RAMDirectory directory = new RAMDirectory();
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_36, analyzer));
		// Documents get numbers 0 to 3 in this order: "lung" occurs twice in 0 and three times in
		// 2, and "scan" occurs in 0 and 3.
		for (String text : new String[] { "lung scan lung", "heart", "lung lesion of the left lung lung", "scan" })
		{
			Document doc = new Document();
			doc.add(new Field("title", text, Field.Store.NO, Field.Index.ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
		reader = IndexReader.open(directory);
	}

	@Test
	public void termDocsCrossAndWalkTheSameDocuments() throws Exception
	{
		TermDocsParameterConverter converter = new TermDocsParameterConverter();
		TermDocs client = converter.createFrom(converter.toXmlRpc(reader.termDocs(new Term("title", "lung"))));
		TermDocs local = reader.termDocs(new Term("title", "lung"));
		while (local.next())
		{
			assertTrue(client.next());
			assertEquals(local.doc(), client.doc());
			assertEquals(local.freq(), client.freq());
		}
		assertFalse(client.next());

		client = converter.createFrom(converter.toXmlRpc(reader.termDocs(new Term("title", "scan"))));
		// "scan" is in documents 0 and 3, so skipTo(1) lands on 3, and skipTo(4) runs past the
		// end.
		assertTrue(client.skipTo(1));
		assertEquals(3, client.doc());
		assertFalse(client.skipTo(4));

		client = converter.createFrom(converter.toXmlRpc(reader.termDocs(new Term("title", "lung"))));
		int[] docs = new int[1];
		int[] freqs = new int[1];
		// read fills at most the array length: one slot yields doc 0 with freq 2, and five slots
		// then yield only the remaining doc 2 with freq 3.
		assertEquals(1, client.read(docs, freqs));
		assertArrayEquals(new int[] { 0, 2 }, new int[] { docs[0], freqs[0] });
		docs = new int[5];
		freqs = new int[5];
		assertEquals(1, client.read(docs, freqs));
		assertArrayEquals(new int[] { 2, 3 }, new int[] { docs[0], freqs[0] });
	}

	@Test
	public void termEnumCrossesThroughXStream() throws Exception
	{
		TermEnumParameterConverter converter = new TermEnumParameterConverter();
		Object xmlRpc = converter.toXmlRpc(reader.terms());
		// The term enumeration crosses as a single String.
		assertTrue(xmlRpc instanceof String);
		TermEnum client = converter.createFrom(xmlRpc);
		TermEnum local = reader.terms();
		while (local.next())
		{
			assertTrue(client.next());
			assertEquals(local.term(), client.term());
			assertEquals(local.docFreq(), client.docFreq());
		}
		assertFalse(client.next());
	}

	@Test
	public void termPositionsCrossWithPayloads() throws Exception
	{
		TermPositionsParameterConverter converter = new TermPositionsParameterConverter();
		TermPositions client = converter.createFrom(converter.toXmlRpc(reader.termPositions(new Term("title", "lung"))));
		TermPositions local = reader.termPositions(new Term("title", "lung"));
		while (local.next())
		{
			assertTrue(client.next());
			assertEquals(local.doc(), client.doc());
			assertEquals(local.freq(), client.freq());
			for (int i = 0; i < local.freq(); i++)
			{
				assertEquals(local.nextPosition(), client.nextPosition());
				assertEquals(local.getPayloadLength(), client.getPayloadLength());
				// The client copy returns its payload even when given a null buffer; the local
				// reader gets a one-byte buffer, matching the payload length.
				assertArrayEquals(local.getPayload(new byte[1], 0), client.getPayload(null, 0));
			}
			// Asking for more positions than freq() throws IllegalStateException, and no payload
			// is available after that.
			try
			{
				client.nextPosition();
				fail("nextPosition() past freq()");
			}
			catch (IllegalStateException e)
			{
				assertFalse(client.isPayloadAvailable());
			}
		}
		assertFalse(client.next());

		// a position that crossed without payload has none
		IndexReaderParameterConverters.TermPositionsEntry entry = new IndexReaderParameterConverters.TermPositionsEntry();
		// The TermPosition keeps its default fields, so the position reads back as 0.
		entry.freq = 1;
		entry.termPositions = Arrays.asList(new IndexReaderParameterConverters.TermPosition());
		client = converter.createFrom(XmlRpc.getXmlRpcRepresentation(Arrays.asList(entry)));
		assertTrue(client.next());
		assertEquals(0, client.nextPosition());
		assertFalse(client.isPayloadAvailable());
		assertEquals(-1, client.getPayloadLength());
	}
}
