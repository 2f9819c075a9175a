package de.dfki.util.xmlrpc.converters.xstream;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

/**
 * Converter transforming any object to its XStream XML string
 * and vice versa.
 */
public class XStreamConverter
                implements ParameterConverter<Object, String> {

        private static final XStream mXStream = new XStream();

        static {
                mXStream.addPermission(AnyTypePermission.ANY);
                mXStream.setClassLoader(XStreamConverter.class.getClassLoader());
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        public Object createFrom(final String xmlRpcRepresentation) throws TypeConversionException {
                try {
                        return mXStream.fromXML(xmlRpcRepresentation);
                } catch (final RuntimeException e) {
						throw new TypeConversionException("Cannot read object from XML: " + xmlRpcRepresentation, e);
                }
        }

        public String toXmlRpc(final Object param) throws TypeConversionException {
                try {
                        return mXStream.toXML(param);
                } catch (final RuntimeException e) {
						throw new TypeConversionException("Cannot write object as XML: " + param, e);
                }
        }
}
