/*
 * Stand-in for the remote Lucene index server, another program: loads a small plain-text
 * file of documents (one a line, tab-separated name=value fields, a name may repeat) into
 * a Lucene 3.6 in-memory index and serves RemoteIndexReader over XML-RPC on the port given
 * on its command line. Each method answers from that index in the plainest reading of its
 * javadoc; a document id is <index path>?<doc number>, the index path being the file's path.
 */
package de.dfki.inquisition.lucene;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPosition;
import de.dfki.util.xmlrpc.InterfaceHandler;
import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverterRegistry;
import de.dfki.util.xmlrpc.converters.xstream.XStreamConverter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.index.TermFreqVector;
import org.apache.lucene.index.TermPositions;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.ReaderUtil;
import org.apache.lucene.util.Version;

public class RemoteIndexServerStandIn implements RemoteIndexReader
{
	/** The special field name standing for all indexed fields. */
	public static final String ALL_FIELDS = "$allFields";

	private final String indexPath;
	private final IndexReader reader;
	private String idAttributename = "id";

	/** Usage: RemoteIndexServerStandIn PORT DOCUMENTS_FILE */
	public static void main(String[] args) throws IOException
	{
		XmlRpc.useAutomaticNullMasking(true);
		ParameterConverterRegistry.setDefaultConverterClass(XStreamConverter.class);
		RemoteIndexServerStandIn standIn = new RemoteIndexServerStandIn(new File(args[1]));
		InterfaceHandler.serve(Integer.parseInt(args[0]), "RemoteIndexReader", RemoteIndexReader.class, standIn);
		System.out.println("Index stand-in with " + standIn.numDocs() + " documents of " + standIn.indexPath + " listening on port " + args[0]);
	}

	public RemoteIndexServerStandIn(File documents) throws IOException
	{
		indexPath = documents.getPath();
		RAMDirectory directory = new RAMDirectory();
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_36, new WhitespaceAnalyzer(Version.LUCENE_36)));
		for (String line : Files.readAllLines(documents.toPath()))
		{
			if (line.trim().isEmpty()) continue;
			Document doc = new Document();
			for (String nameValue : line.split("\t"))
			{
				int eq = nameValue.indexOf('=');
				doc.add(new Field(nameValue.substring(0, eq), nameValue.substring(eq + 1), Field.Store.YES, Field.Index.ANALYZED, Field.TermVector.YES));
			}
			writer.addDocument(doc);
		}
		writer.close();
		reader = IndexReader.open(directory);
	}

	private Document document(String id) throws IOException, URINotFoundException
	{
		return reader.document(docNumber(id));
	}

	// the number of <index path>?<doc number>, or of the document whose id attribute has the value
	private int docNumber(String id) throws IOException, URINotFoundException
	{
		int q = id.lastIndexOf('?');
		if (q >= 0 && id.substring(0, q).equals(indexPath))
		{
			try
			{
				int n = Integer.parseInt(id.substring(q + 1));
				if (n >= 0 && n < reader.maxDoc() && !reader.isDeleted(n)) return n;
			}
			catch (NumberFormatException e)
			{
				// not a document number
			}
		}
		TermDocs termDocs = reader.termDocs(new Term(idAttributename, id));
		if (termDocs.next()) return termDocs.doc();
		throw new URINotFoundException("No document " + id);
	}

	private Collection<String> fields(String field)
	{
		return ALL_FIELDS.equals(field) ? ReaderUtil.getIndexedFields(reader) : Collections.singletonList(field);
	}

	private static boolean stopped(String value, String stopSet)
	{
		return stopSet != null && !stopSet.isEmpty() && value.matches(stopSet);
	}

	// the number of occurrences of the term text in the field(s)
	private int frequency(String field, String text) throws IOException
	{
		int sum = 0;
		for (String f : fields(field))
		{
			TermDocs termDocs = reader.termDocs(new Term(f, text));
			while (termDocs.next()) sum += termDocs.freq();
			termDocs.close();
		}
		return sum;
	}

	// each term text of the field(s), in order, with its number of occurrences
	private TreeMap<String, Integer> termFrequencies(String field) throws IOException
	{
		TreeMap<String, Integer> result = new TreeMap<String, Integer>();
		TermEnum terms = reader.terms();
		while (terms.next())
		{
			Term t = terms.term();
			if (ALL_FIELDS.equals(field) || t.field().equals(field))
			{
				result.merge(t.text(), frequency(t.field(), t.text()), Integer::sum);
			}
		}
		terms.close();
		return result;
	}

	// the most frequent terms with a frequency in [min, max], not in the stop set
	private List<Term2FrequencyEntry> topTerms(String field, String stopSet, int min, int max, int numTerms) throws IOException
	{
		List<Term2FrequencyEntry> result = new ArrayList<Term2FrequencyEntry>();
		for (Map.Entry<String, Integer> e : termFrequencies(field).entrySet())
		{
			if (e.getValue() >= min && e.getValue() <= max && !stopped(e.getKey(), stopSet))
			{
				result.add(new Term2FrequencyEntry(e.getKey(), e.getValue()));
			}
		}
		result.sort((a, b) -> b.getFrequency() - a.getFrequency());
		return new ArrayList<Term2FrequencyEntry>(result.subList(0, Math.min(numTerms, result.size())));
	}

	public Integer documentFrequency(String attributeName, String attributeValue) throws IOException
	{
		return reader.docFreq(new Term(attributeName, attributeValue));
	}

	public String getAttributeValue(String id, String attributeName) throws IOException, URINotFoundException
	{
		return document(id).get(attributeName);
	}

	public List<String> getAttributeValues(String id, String attributename) throws IOException, URINotFoundException
	{
		return new ArrayList<String>(Arrays.asList(document(id).getValues(attributename)));
	}

	public Integer getDocumentTermCount(String docIdOrUrl, String termDescription) throws IOException, URINotFoundException
	{
		boolean all = termDescription.isEmpty() || ALL_FIELDS.equals(termDescription);
		String pattern = termDescription.replace("?", ".").replace("*", ".*");
		int count = 0;
		TermFreqVector[] vectors = reader.getTermFreqVectors(docNumber(docIdOrUrl));
		for (TermFreqVector vector : vectors == null ? new TermFreqVector[0] : vectors)
		{
			if (all || vector.getField().matches(pattern))
			{
				for (int freq : vector.getTermFrequencies()) count += freq;
			}
		}
		return count;
	}

	public List<String> getFieldMinMaxStringValues(String indexPathOrURL, String field) throws Exception
	{
		TreeMap<String, Integer> terms = termFrequencies(field);
		return terms.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(terms.firstKey(), terms.lastKey()));
	}

	public String getIdAttributename()
	{
		return idAttributename;
	}

	public void setIdAttributename(String idAttributename)
	{
		this.idAttributename = idAttributename;
	}

	public List<String> getIndexedFieldNames()
	{
		return new ArrayList<String>(ReaderUtil.getIndexedFields(reader));
	}

	public List<String> getIndexPathOrURLs()
	{
		return new ArrayList<String>(Collections.singletonList(indexPath));
	}

	public List<Term2FrequencyEntry> getTermFrequency(String field, String attributeStopSet, String... terms) throws IOException
	{
		List<Term2FrequencyEntry> result = new ArrayList<Term2FrequencyEntry>();
		for (String term : terms)
		{
			if (!stopped(term, attributeStopSet)) result.add(new Term2FrequencyEntry(term, frequency(field, term)));
		}
		return result;
	}

	public List<Term2FrequencyEntry> terms(String termPrefix, String attributeStopSet, int numTerms) throws IOException
	{
		List<Term2FrequencyEntry> result = new ArrayList<Term2FrequencyEntry>();
		for (Map.Entry<String, Integer> e : termFrequencies(ALL_FIELDS).entrySet())
		{
			if (result.size() < numTerms && e.getKey().startsWith(termPrefix) && !stopped(e.getKey(), attributeStopSet))
			{
				result.add(new Term2FrequencyEntry(e.getKey(), e.getValue()));
			}
		}
		return result;
	}

	public HashMap<String, List<TermPosition>> getTermPositions(String indexPathOrURL, String field, int iDoc, String... terms) throws Exception
	{
		HashMap<String, List<TermPosition>> result = new HashMap<String, List<TermPosition>>();
		for (String term : terms)
		{
			List<TermPosition> positions = new LinkedList<TermPosition>();
			TermPositions termPositions = reader.termPositions(new Term(field, term));
			if (termPositions.skipTo(iDoc) && termPositions.doc() == iDoc)
			{
				for (int i = 0; i < termPositions.freq(); i++)
				{
					TermPosition position = new TermPosition();
					position.termPosition = termPositions.nextPosition();
					if (termPositions.isPayloadAvailable()) position.payload4TermPos = termPositions.getPayload(new byte[0], 0);
					positions.add(position);
				}
			}
			termPositions.close();
			result.put(term, positions);
		}
		return result;
	}

	public Term2FrequencyEntry maxTermIndexFrequency(String indexPathOrURL) throws IOException
	{
		List<Term2FrequencyEntry> top = topTerms(ALL_FIELDS, null, 0, Integer.MAX_VALUE, 1);
		return top.isEmpty() ? null : top.get(0);
	}

	public Integer numDocs()
	{
		return reader.numDocs();
	}

	public List<Term2FrequencyEntry> getTopFrequentTerms(String indexPathOrURL, String attributeStopSet, int minFrequency, int maxFrequency, int numTerms) throws IOException
	{
		return topTerms(ALL_FIELDS, attributeStopSet, minFrequency, maxFrequency, numTerms);
	}

	public List<List<Term2FrequencyEntry>> getTopFrequentTermsPerAttributeValue(String labelAttributeStopSet, String attributeStopSet, int minFrequency, int maxFrequency, int numTerms) throws IOException
	{
		List<List<Term2FrequencyEntry>> result = new ArrayList<List<Term2FrequencyEntry>>();
		for (String field : new TreeSet<String>(ReaderUtil.getIndexedFields(reader)))
		{
			if (!stopped(field, labelAttributeStopSet)) result.add(topTerms(field, attributeStopSet, minFrequency, maxFrequency, numTerms));
		}
		return result;
	}

	public Integer termIndexFrequency(String indexPathOrURL, String field) throws IOException
	{
		int sum = 0;
		for (int frequency : termFrequencies(field).values()) sum += frequency;
		return sum;
	}
}
