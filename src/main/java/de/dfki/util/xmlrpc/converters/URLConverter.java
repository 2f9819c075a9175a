/*
 * Maps a URL to its external string form and back, and sends it as an XML-RPC string.
 */
package de.dfki.util.xmlrpc.converters;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Converter transforming objects of type URL to
 * String and vice versa.
 */
public class URLConverter
                implements ParameterConverter<URL, String> {

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        /**
         * A string without a known protocol, such as "example/path", raises MalformedURLException,
         * which is rethrown as a TypeConversionException.
         */
        public URL createFrom(final String xmlRepresentation) throws TypeConversionException {
                try {
                        return new URL(xmlRepresentation);
                } catch (final MalformedURLException e) {
						throw new TypeConversionException(e);
                }
        }

        /**
         * toExternalForm yields a string that createFrom can parse again.
         */
        public String toXmlRpc(final URL param) throws TypeConversionException {
                return param.toExternalForm();
        }

}
