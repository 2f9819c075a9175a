package de.dfki.util.xmlrpc.converters.xstream;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.thoughtworks.xstream.XStream;

/**
 * Converter transforming any object to its XStream XML string
 * and vice versa. It reads back XStream's standard types, the types
 * of de.dfki and Lucene, and the class that a value is expected as.
 */
public class XStreamConverter
                implements ParameterConverter<Object, String> {

        /**
         * One XStream per expected class, shared by all converters. ConcurrentHashMap lets
         * converters on several threads create entries.
         */
        private static final Map<Class<?>, XStream> mXStreams = new ConcurrentHashMap<Class<?>, XStream>();
        /**
         * Must stay below mXStreams: static fields initialise in order, and xStreamFor needs the
         * map.
         */
        private static final XStream mXStream = xStreamFor(Object.class);

        /**
         * XStream remembers each class it has read, so each expected class has an XStream of its own.
         */
        private static XStream xStreamFor(final Class<?> expected) {
                // Every XStream allows types under de.dfki and org.apache.lucene; for an expected
                // class other than Object, its subclasses are allowed too. Classes are resolved
                // through this class's loader.
                return mXStreams.computeIfAbsent(expected, type -> {
                        final XStream xStream = new XStream();
                        xStream.allowTypesByWildcard(new String[] { "de.dfki.**", "org.apache.lucene.**" });
                        if (! Object.class.equals(type)) {
                                xStream.allowTypeHierarchy(type);
                        }
                        xStream.setClassLoader(XStreamConverter.class.getClassLoader());
                        return xStream;
                });
        }

        private final Class<?> mType;

        public XStreamConverter() {
                this(Object.class);
        }

        /**
         * @param cls the class that values are expected as: it and its subclasses are read back
         */
        public XStreamConverter(final Class<?> cls) {
                mType = cls;
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        public Object createFrom(final String xmlRpcRepresentation) throws TypeConversionException {
                try {
                        // A type that is not allowed, or malformed XML, raises an XStream runtime
                        // exception, which becomes a TypeConversionException.
                        return xStreamFor(mType).fromXML(xmlRpcRepresentation);
                } catch (final RuntimeException e) {
						throw new TypeConversionException("Cannot read object from XML: " + xmlRpcRepresentation, e);
                }
        }

        public String toXmlRpc(final Object param) throws TypeConversionException {
                try {
                        // Writing always uses the Object XStream; the allowed types limit only
                        // reading.
                        return mXStream.toXML(param);
                } catch (final RuntimeException e) {
						throw new TypeConversionException("Cannot write object as XML: " + param, e);
                }
        }
}
