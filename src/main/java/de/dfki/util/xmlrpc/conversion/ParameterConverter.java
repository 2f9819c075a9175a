package de.dfki.util.xmlrpc.conversion;

import de.dfki.util.xmlrpc.XmlRpc;

/**
 * Converts parameters of a user class into a representation that XML-RPC
 * can carry, and back.
 * 
 * @param <U> the user representation
 * @param <X> the XML-RPC representation
 * @see ParameterConverterRegistry
 */
public interface ParameterConverter<U, X> {

        /**
         * @param xmlRpcRepresentation the value as it came over XML-RPC
         * @return the value in user representation
         * @throws TypeConversionException if the value cannot be converted
         */
        public U createFrom(X xmlRpcRepresentation) throws TypeConversionException;

        /**
         * @param param the value in user representation
         * @return the value in a representation that XML-RPC can carry
         * @throws TypeConversionException if the value cannot be converted
         */
        public X toXmlRpc(U param) throws TypeConversionException;

        /**
         * @return the XML-RPC type of the values that {@link #toXmlRpc(Object)} gives
         */
        public XmlRpc.Type getXmlRpcRepresentationType();
}
