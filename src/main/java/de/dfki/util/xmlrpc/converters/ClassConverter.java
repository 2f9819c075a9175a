package de.dfki.util.xmlrpc.converters;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

/**
 * Converter transforming objects of type Class<?> to String
 * and vice versa. The given classes must be on the class-path
 * of the application.
 */
public class ClassConverter
                implements ParameterConverter<Class<?>, String> {

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        /**
         * The name must be one that Class.forName accepts, e.g. "java.lang.String", or "[I" for
         * int[]. A primitive name such as "int", which toXmlRpc gives for int.class, is not found
         * and fails. Loading also initialises the class.
         */
        public Class<?> createFrom(final String xmlRpcRepresentation) throws TypeConversionException {
                try {
                        return Class.forName(xmlRpcRepresentation);
                } catch (final ClassNotFoundException e) {
						throw new TypeConversionException("Could not create class object:", e);
                }
        }

        public String toXmlRpc(final Class<?> param) throws TypeConversionException {
                return param.getName();
        }

}
