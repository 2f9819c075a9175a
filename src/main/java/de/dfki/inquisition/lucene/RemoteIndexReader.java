package de.dfki.inquisition.lucene;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import de.dfki.inquisition.lucene.IndexReaderParameterConverters.TermPosition;

import org.apache.lucene.index.CorruptIndexException;

/*
 * Interface description of the RemoteIndexReaderClient.
 */
public interface RemoteIndexReader
{
	/**
	 * Counts for one attribute name and one attribute value. Unlike the id-based methods below, it
	 * does not declare URINotFoundException.
	 */
	public Integer documentFrequency(final String attributeName, final String attributeValue) throws CorruptIndexException, IOException, URISyntaxException;

	/**Returns the value of the attribute given by its name of the document 
	 * identified by its id.
	 * 
	 * @param id is the id of the document which value of the attribute is returned. The format is the index-path plus '?' plus the id of the document. Example: c:/temp/index?770
	 * @param attributeName is the name of the required attribute.
	 * @return 
	 * @throws CorruptIndexException
	 * @throws IOException
	 * @throws URINotFoundException
	 * @throws URISyntaxException
	 */
	public String getAttributeValue(final String id, final String attributeName) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

	/**Returns the set of values of the attribute given by its name of the document
	 * identified by its id. The set has elements greater 1 when the atribute 
	 * has multiple values.
	 * Example: Given the document container
	 *  <docu>
	 *      <attribute name="LanguageCode">deu</attribute>
	 *      <attribute name="LanguageCode">eng</attribute>
	 *      <attribute name="LanguageCode">pol</attribute>
	 *  </docu>.
	 *  The result of <code>List<String> avArray =  getAttributeValues("c:/temp/index?770", "LanguageCode");</code>
	 *  is <code>List<String> avArray = {"deu", "eng", "pol"}</code>
	 * @param id is the id of the document which value of the attribute is returned. The format is the index-path plus '?' plus the id of the document. Example: c:/temp/index?770
	 * @param attributename is the name of the required attribute.
	 * @return 
	 * @throws CorruptIndexException
	 * @throws IOException
	 * @throws URINotFoundException
	 * @throws URISyntaxException
	 */
	public List<String> getAttributeValues(final String id, final String attributename) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

	/**Returns the number of the terms of the document defined by docIdOrUrl. With the special
	 * field name of $<b>allFields</b> the terms of all fields are counted.
	 * 
	 * @param docIdOrUrl is the id of the document which value of the attribute is returned. The format is the index-path plus '?' plus the id of the document. Example: c:/temp/index?770
	 * @param termDescription is String giving the terms for which the frequency is returned. Can be a only a value of a field a field name(a prefix) or an empty string which
	 * imply that all fields shold be used. Furthermore, it can also be a pattern describing 0..* fields. In this case, the methods returns the sum of the counts. For the patterns the usual wildcard ('?' and '*') should be used.
	 * @return 
	 * @throws CorruptIndexException
	 * @throws IOException
	 * @throws URINotFoundException
	 * @throws URISyntaxException
	 */
	public Integer getDocumentTermCount(final String docIdOrUrl, final String termDescription) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

	/** Returns the minimum and maximum string values of a field.
	 * You can use this method to assess in chronological time order in most cases.
	 * A special case is when the field values represents patterns giving not normative dates or date fragments (only year or year given). You have to take care of time ordering in this things.
	 * @param indexPathOrURL
	 * @param field
	 * @return
	 * @throws Exception
	 */
	public List<String> getFieldMinMaxStringValues(final String indexPathOrURL, final String field) throws Exception;

	/**returns the name of the attribute representing the id of the document in
	 * the index.
	 * 
	 * @return
	 */
	public String getIdAttributename();

        /**Returns a list of all indexed field names in the index.
        * The sort order of the result list is not specified.
        * @throws CorruptIndexException
        * @throws IOException
        * @throws URISyntaxException
        */
        public List<String> getIndexedFieldNames() throws CorruptIndexException, IOException, URISyntaxException;

        /**Returns the paths or URLs of the indexes.
         * @return A list of index paths or URLs.
        */
        public List<String> getIndexPathOrURLs();

		/**Returns the list of term frequency entries plus {@link Term2FrequencyEntry#FREQUENCY_POS} for each term
		 * identified by the arguments of the method. We define the number of the field names plus the
		 * number of the indexed terms of the whole index as <code>offset</code>.
		 * The result is a cross 
		 * product: The numbers of the field names times the number terms created from the strings of the argument field-terms.
		 * First, the field-name defined by the first argument is combined with all term given by the following arguments defining a 
		 * {@link Term2FrequencyEntry#FREQUENCY_POS} for each. Then, the next field-name defined by
		 * the second field-name argument is combined with all the term given by the following arguments.
		 * When all terms of the current field were combined and none of the arguments is left, the 
		 * computation stopped. Then, the frequency by combining the indexed field name argument with all 
		 * given terms are returned as described below. 
		 * <b>Attention:</b> Due to the fact that the length 
		 * of the result list is the cross number of field names and number of term frequency needs to
		 * be returned. Field ranges which results in a zero frequency are not filtered out.
		 * <br><br>
		 * <p>
		 * <b>Background:</b> We want to know the number of term frequencies for some specific values(given by 
		 * <code>terms</code>)
		 * if we conditioning on value of a certain field(is given by <code>field</code>).  
		 * </p>
		 * Let $f$ the defined field and $\{t_1, t_2, \ldots, t_m\}$ the terms of
		 * <code>terms<code>. We distinguish two cases depending
		 * on $f$:
		 * <ul> 
		 * <li>$f$ is the special field-name $allFields which means
		 * that the terms $anywhere in the indexed field within the 
		 * index can occur: 
		 * $\forall_{i\in\{1,\ldots,m\}} \sum_{f\inindexedFieldNames}frequency(x, t_i)</li>
		 * <li> otherwise: $\forall_{i\in\{1,\ldots,m\}} frequency(x, t_i)</li>
		 * </ul>
		 * <code>distribution</code> can thus be regarded as a table (actually a cube
		 * with sgate's)
		 * @param field The name of the field representing a certain feature (like 
		 * language, gender etc.)
		 * @param attributeStopSet are the regular expressions provided for filtering out 
		 * the values of the estimated probability 
		 * @param terms are representing the values within one feature space (like
		 * English, Italian, German, Spanish or male, female)
		 * @return
		 * @throws CorruptIndexException
		 * @throws IOException
		 * @throws URINotFoundException
		 * @throws URISyntaxException
		 */
        public List<Term2FrequencyEntry> getTermFrequency(final String field, final String attributeStopSet, final String... terms) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

        /**
         * attributeStopSet is passed as one String here, as in getTermFrequency, whose description
         * calls it regular expressions for filtering. numTerms is a plain int, so it cannot be
         * null.
         */
        public List<Term2FrequencyEntry> terms(final String termPrefix, final String attributeStopSet, final int numTerms) throws IOException, URISyntaxException;

        /**
         * Unlike the methods that take a document id string, this one takes the index path or URL
         * and the document number separately. Any failure arrives as a plain Exception.
         */
        public HashMap<String, List<TermPosition>> getTermPositions(final String indexPathOrURL, final String field, int iDoc, final String... terms) throws Exception;

	/**For a term going over all indexed fields counting the frequency of occurrences.
	 * The method returns the term of all index with maximum number of this frequency.
	 * @param indexPathOrURL is a <code>String</code> describing a file or an UR.
	 * @return the number of all occurrences of the term of its filed.
	 * @throws CorruptIndexException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public Term2FrequencyEntry maxTermIndexFrequency(final String indexPathOrURL) throws CorruptIndexException, IOException, URISyntaxException;

	/**
         * Returns the number of documents in the collection. 
         * @return
        */
	public Integer numDocs() throws CorruptIndexException, IOException, URISyntaxException;

	/**
	 * minFrequency, maxFrequency and numTerms are primitive ints, so a caller cannot leave them
	 * out with null. The index is named by path or URL, as in maxTermIndexFrequency.
	 */
	public List<Term2FrequencyEntry> getTopFrequentTerms(final String indexPathOrURL, final String attributeStopSet, final int minFrequency, final int maxFrequency, final int numTerms) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

	/**
	 * Takes the same frequency and count parameters as getTopFrequentTerms, but no index path. It
	 * returns a list of entry lists instead of one list, and has a second stop set,
	 * labelAttributeStopSet.
	 */
	public List<List<Term2FrequencyEntry>> getTopFrequentTermsPerAttributeValue(final String labelAttributeStopSet, final String attributeStopSet, final int minFrequency, final int maxFrequency, final int numTerms) throws CorruptIndexException, IOException, URINotFoundException, URISyntaxException;

	/**Sets the name of the attribute representing the id of the document in the index.
	 * @param idAttributename
	 */
	public void setIdAttributename(final String idAttributename);

	/**Returns the term frequency only the field given in the arguments.
	 * If the field the special field representing all indexed fields the computation is done for all fields.
	 * 
	 * @param field
	 * @return
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public Integer termIndexFrequency(final String indexPathOrURL, final String field) throws CorruptIndexException, IOException, URISyntaxException;
}
