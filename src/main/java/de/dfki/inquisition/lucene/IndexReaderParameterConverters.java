/*
 * Converts Lucene TermDocs, TermEnum and TermPositions iterators to and from an XML-RPC transport
 * form. On the sending side, each converter's toXmlRpc drains the live iterator into a list:
 * doc/freq pairs, term/docFreq entries, or TermPositionsEntry groups with positions and payloads.
 * On the receiving side, createFrom wraps that list in a client iterator that replays it through a
 * list pointer starting at -1, so next() must be called before doc(), freq(), term() or
 * nextPosition(). The client iterators only move forward, and seeking by term throws
 * UnsupportedOperationException.
 */
package de.dfki.inquisition.lucene;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.index.TermPositions;

/**Specific converters for {@link TermDocs}, {@link TermEnum} and {@link TermPositions}.*/
public class IndexReaderParameterConverters {

    /** Term-position group in the xmlRPC serialisation*/
    public static class TermPosition{
        /**
         * Position of one occurrence of the term inside the document, as returned by
         * nextPosition() at conversion time.
         */
        int termPosition;
        /**
         * Payload bytes of this position; stays null when isPayloadAvailable() was false during
         * conversion.
         */
        byte[] payload4TermPos;
    }

    /** TermPositions, document-id conversion group in the xmlRPC serialisation*/
    public static class TermPositionsEntry{
        /**
         * Document number as reported by doc() on the source iterator.
         */
        int docNo;
        int freq;
        /**
         * Filled by toXmlRpc with exactly freq entries, in the order nextPosition() returned them.
         */
        List<TermPosition> termPositions;
    }

    /**
     * Encodes each document as a two-element integer list [docNo, freq], for example docs 3 (freq
     * 2) and 7 (freq 1) become [[3,2],[7,1]], and passes the nested list through without XmlRpc's
     * generic conversion.
     */
    public static class TermDocsParameterConverter implements ParameterConverter<TermDocs, List<List<Integer>>>{

        /**
         * Replays the [docNo, freq] list; each inner list is expected to hold at least two
         * integers.
         */
        public static class ClientTermDocs implements TermDocs{
            List<List<Integer>> m_llXmlRPCRepresentation;
            /**
             * Until next() has returned true, doc() and freq() call get(-1) on the list and throw.
             */
            int m_iListPointer = -1; // first next() skipps to first entry
            public ClientTermDocs(List<List<Integer>> llXmlRPCRepresentation){
                m_llXmlRPCRepresentation = llXmlRPCRepresentation;
            }
            public void close() throws IOException {
                // Resetting to -1 means a later next() starts again at the first entry instead of
                // failing.
                m_iListPointer = -1;
            }

            public int doc() {
                // Element 0 of the current pair is the document number.
                return m_llXmlRPCRepresentation.get(m_iListPointer).get(0);
            }

            public int freq() {
                // Element 1 of the current pair is the term frequency.
                return m_llXmlRPCRepresentation.get(m_iListPointer).get(1);
            }

            public boolean next() throws IOException {
                // The pointer keeps growing after the end, so every further next() also returns
                // false.
                ++m_iListPointer;
                if (m_iListPointer < m_llXmlRPCRepresentation.size()){
                    return true;
                }
                return false;

            }

            public int read(int[] docs, int[] freqs) throws IOException {
                int iReadCount = 0;
                // The array-length test comes first so no entry is consumed once docs is full;
                // freqs must be at least as long as docs. With docs of length 2 and three entries,
                // two are read, 2 is returned and the third stays for the next call.
                while (iReadCount < docs.length && next()){
                    docs[iReadCount] = doc();
                    freqs[iReadCount] = freq();
                    ++iReadCount;
                }
                return iReadCount;
            }

            public void seek(Term term) throws IOException {
                throw new UnsupportedOperationException("This client version don't supports seeking on the base of terms");
            }

            public void seek(TermEnum termEnum) throws IOException {
                throw new UnsupportedOperationException("This client version don't supports seeking on the base of term enumerations");
            }

            public boolean skipTo(int target) throws IOException {
                // Always advances at least once, even if the current document already reaches
                // target, then scans linearly. For documents 3, 7, 9 and target 5, it passes 3,
                // stops on 7 and returns true; target 10 exhausts the list and returns false.
                while(true){
                    if (!next()){
                        return false;                            
                    }
                    if (target <= doc()){
                        return true;
                    }
            }
         }
        }

        /**
         * Wraps the received list directly; no validation of the pair shape happens here.
         */
        public TermDocs createFrom(List<List<Integer>> llTermDocs4RPC) throws TypeConversionException {
            return new ClientTermDocs(llTermDocs4RPC);
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
            return XmlRpc.Type.ARRAY;
        }

        /**
         * Consumes the given TermDocs to its end, so the caller cannot iterate it again
         * afterwards. Any failure is logged and rethrown wrapped in a RuntimeException.
         */
        public List<List<Integer>> toXmlRpc(TermDocs termdocs) throws TypeConversionException {
            try {
                    LinkedList<List<Integer>> llTermDocs4RPC = new LinkedList<List<Integer>>();
                    while (termdocs.next()){
                        LinkedList<Integer> llDocNo2TermFreq = new LinkedList<Integer>();
                        llDocNo2TermFreq.add(termdocs.doc());
                        llDocNo2TermFreq.add(termdocs.freq());
                        llTermDocs4RPC.add(llDocNo2TermFreq);
                    }
                    return llTermDocs4RPC;
              }
            catch (Exception ex){
                Logger.getLogger(IndexReaderParameterConverters.class.getName()).log(Level.SEVERE, "error during conversion of termdocs object into xmlRPC representation", ex);
                throw new RuntimeException(ex);
            }
        }
    }

    /** Converter to handle {@link TermEnum} objects. It transports the whole
     * enumeration as a list of term, document-frequency entries.*/
    public static class TermEnumParameterConverter implements ParameterConverter<TermEnum, Object>{

        /**
         * Replays term/document-frequency entries with the same pointer scheme as ClientTermDocs.
         */
        public static class ClientTermEnum extends TermEnum{
            final List<Map.Entry<Term, Integer>> m_llXmlRPCRepresentation;
            int m_iListPointer = -1; // first next() skipps to first entry
            public ClientTermEnum(List<Map.Entry<Term, Integer>> llXmlRpcRepresentation){
                m_llXmlRPCRepresentation = llXmlRpcRepresentation;
            }

            @Override
            public void close() throws IOException {
                m_iListPointer = -1;
            }
            @Override
            public int docFreq(){
                // The entry value holds the document frequency recorded for the current term.
                return m_llXmlRPCRepresentation.get(m_iListPointer).getValue();
            }
            @Override
            public boolean next() throws IOException {
                // As in ClientTermDocs, the pointer passes the end and stays there, so next()
                // keeps returning false.
                ++m_iListPointer;
                if (m_iListPointer < m_llXmlRPCRepresentation.size()){
                    return true;
                }
                return false;
            }
            @Override
            public Term term() {
                return m_llXmlRPCRepresentation.get(m_iListPointer).getKey();
            }
        }

        /**
         * Rebuilds the entry list through XmlRpc's user representation; the cast to Map.Entry
         * elements is unchecked and only holds if the transported list really contains such
         * entries.
         */
        public TermEnum createFrom(Object xmlRpcRepresentation) throws TypeConversionException {
            List<Map.Entry<Term, Integer>> lXmlRPCRepresentation = (List<Map.Entry<Term, Integer>>) XmlRpc.getUserRepresentation(List.class, xmlRpcRepresentation);
            return new ClientTermEnum(lXmlRPCRepresentation);
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
            return XmlRpc.Type.ARRAY;
        }

        /**
         * Pairs each term with its docFreq in a SimpleEntry and hands the whole list to XmlRpc for
         * encoding, consuming the source enumeration.
         */
        public Object toXmlRpc(TermEnum termEnum) throws TypeConversionException {
            try {
                    List<Map.Entry<Term, Integer>> llXmlRpcRepresentation = new LinkedList<Map.Entry<Term, Integer>>();
                    while (termEnum.next()){
                        Map.Entry<Term,Integer> term2DocFreq = new AbstractMap.SimpleEntry<Term, Integer>( termEnum.term() , termEnum.docFreq() );
                        llXmlRpcRepresentation.add(term2DocFreq);
                    }
                    return XmlRpc.getXmlRpcRepresentation(llXmlRpcRepresentation);
              }
            catch (Exception ex){
                Logger.getLogger(IndexReaderParameterConverters.class.getName()).log(Level.SEVERE, "error during conversion of termdocs object into xmlRPC representation", ex);
                throw new RuntimeException(ex);
            }
        }
    }

    public static class TermPositionsParameterConverter implements ParameterConverter<TermPositions, Object>{

        /**
         * Uses two cursors: one over documents and one over the positions of the current document.
         */
        public static class ClientTermPositions implements TermPositions{
            final List<TermPositionsEntry> m_xmlRPCRepresentation;
            int m_iListPointer = -1; // first next() skipps to first entry
            /**
             * Reset to -1 by next(), so nextPosition() must be called before any payload query for
             * the new document.
             */
            int m_iTermPositionsListPointer = -1; // for iterating in termpositions list

            public ClientTermPositions(List<TermPositionsEntry> xmlRPCRepresentation){
                m_xmlRPCRepresentation = xmlRPCRepresentation;
            }

            /**
             * Returns the stored payload array itself; payloadBuffer and offset are not used. It
             * returns null when no payload is stored for the current position.
             */
            public byte[] getPayload(byte[] payloadBuffer, int offset) throws IOException {
                if (isPayloadAvailable() == false){
                    return null;
                }
                TermPositionsEntry termPositionsEntry = m_xmlRPCRepresentation.get(m_iListPointer);
                TermPosition termPosition = termPositionsEntry.termPositions.get(m_iTermPositionsListPointer); // previous used
                return termPosition.payload4TermPos;
            }

            /**
             * Returns -1 when no payload is stored; otherwise it returns the full length of the
             * stored array.
             */
            public int getPayloadLength() {
                if (isPayloadAvailable() == false){
                    return -1;
                }
                TermPositionsEntry termPositionsEntry = m_xmlRPCRepresentation.get(m_iListPointer);
                TermPosition termPosition = termPositionsEntry.termPositions.get(m_iTermPositionsListPointer); // previous used
                return termPosition.payload4TermPos.length;
            }

            public boolean isPayloadAvailable() {
                // The bounds check runs first, so get() is not called with cursors past the end of
                // either list.
                return isPositionAvailable() && m_xmlRPCRepresentation.get(m_iListPointer).termPositions.get(m_iTermPositionsListPointer).payload4TermPos != null;
            }

            /** Whether the pointers stand on a term position of a document */
            private boolean isPositionAvailable() {
                // Only the upper ends of the document list and position list are checked here.
                if (m_iListPointer >= m_xmlRPCRepresentation.size()){
                    return false;
                }
                TermPositionsEntry termPositionsEntry = m_xmlRPCRepresentation.get(m_iListPointer);
                if (m_iTermPositionsListPointer >= termPositionsEntry.termPositions.size()){
                    return false;
                }
                return true;
            }

            public int nextPosition() throws IOException {
                // The cursor is advanced before the check, so for a document with freq 2, the
                // first two calls return the stored positions and the third throws
                // IllegalStateException.
                ++m_iTermPositionsListPointer; // next term position
                if (isPositionAvailable() == false){
                    throw new IllegalStateException("It is an error to call this more than TermPositions.freq() times without calling TermPositions.next() This is invalid until TermPositions.next() is called for the first time.");
                }
                TermPositionsEntry termPositionsEntry = m_xmlRPCRepresentation.get(m_iListPointer);
                TermPosition termPosition = termPositionsEntry.termPositions.get(m_iTermPositionsListPointer );
                return termPosition.termPosition;
            }

            public void close() throws IOException {
                m_iListPointer = -1;
            }

            public int doc() {
                return m_xmlRPCRepresentation.get(m_iListPointer).docNo;
            }

            public int freq() {
                return m_xmlRPCRepresentation.get(m_iListPointer).freq;
            }

            public boolean next() throws IOException {
                ++m_iListPointer;
                // A new document starts its positions from the beginning; without this reset
                // nextPosition() would continue from the previous document's index.
                m_iTermPositionsListPointer = -1; // reset of termposition list pointer
                if (m_iListPointer < m_xmlRPCRepresentation.size()){
                    return true;
                }
                return false;

            }

            /**
             * Same read contract as in ClientTermDocs: stops when docs is full or the entries run
             * out, and returns the count copied.
             */
            public int read(int[] docs, int[] freqs) throws IOException {
                int iReadCount = 0;
                while (iReadCount < docs.length && next()){
                    docs[iReadCount] = doc();
                    freqs[iReadCount] = freq();
                    ++iReadCount;
                }
                return iReadCount;
            }

            public void seek(Term term) throws IOException {
                throw new UnsupportedOperationException("This client version don't supports seeking on the base of terms");
            }

            public void seek(TermEnum termEnum) throws IOException {
                throw new UnsupportedOperationException("This client version don't supports seeking on the base of term enumerations");
            }

            /**
             * Like ClientTermDocs.skipTo, it always advances at least once; each next() also
             * resets the position cursor.
             */
            public boolean skipTo(int target) throws IOException {
                while(true){
                    if (!next()){
                        return false;
                    }
                    if (target <= doc()){
                        return true;
                    }
                }
            }
        }

        public TermPositions createFrom(Object xmlRPCRepresentation) throws TypeConversionException {
            // Rebuilds TermPositionsEntry objects via XmlRpc's user representation; the cast is
            // unchecked.
            List<TermPositionsEntry> lXmlRPCRepresentation = (List<TermPositionsEntry>) XmlRpc.getUserRepresentation(List.class, xmlRPCRepresentation);
            return new ClientTermPositions(lXmlRPCRepresentation);
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
            return XmlRpc.Type.ARRAY;
        }

        /**
         * For each document, calls nextPosition() exactly freq times, which is what the
         * TermPositions contract permits. Each payload is read right after its position, because
         * the payload queries refer to the position last returned.
         */
        public Object toXmlRpc(TermPositions termPositions) throws TypeConversionException {
            try {
                    List<TermPositionsEntry> llTermPositionEntries = new LinkedList<TermPositionsEntry>();
                    while (termPositions.next()){
                        TermPositionsEntry termPositionsEntry = new TermPositionsEntry();
                        termPositionsEntry.docNo = termPositions.doc();
                        termPositionsEntry.freq = termPositions.freq();
                        termPositionsEntry.termPositions = new LinkedList<TermPosition>();
                        for (int i=0 ; i < termPositionsEntry.freq; ++i){
                            TermPosition termPosition = new TermPosition();
                            termPositionsEntry.termPositions.add(termPosition);
                            termPosition.termPosition = termPositions.nextPosition();
                            // getPayload receives an empty buffer at offset 0, and whatever array
                            // it returns is stored as the payload.
                            byte[] baDummy = new byte[0];
                            if (termPositions.isPayloadAvailable()){
                                termPosition.payload4TermPos = termPositions.getPayload(baDummy, 0);
                            }
                        }
                        llTermPositionEntries.add(termPositionsEntry);
                    }
                    return XmlRpc.getXmlRpcRepresentation(llTermPositionEntries);
              }
            catch (Exception ex){
                Logger.getLogger(IndexReaderParameterConverters.class.getName()).log(Level.SEVERE, "error during conversion of termdocs object into xmlRPC representation", ex);
                throw new RuntimeException(ex);
            }
        }
    }
}
