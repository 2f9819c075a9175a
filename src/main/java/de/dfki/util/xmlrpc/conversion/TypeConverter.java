package de.dfki.util.xmlrpc.conversion;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.common.ApiParameter;

/**
 * Interface to represent type converters for various types used in the XML-RPC
 * API.
 * Instances of this type can convert from a XML-RPC type into corresponding
 * native classes, and vice versa.
 * 
 * @see XmlRpc.Type
 * @see StandardXmlRpcTypeConverter
 */
public interface TypeConverter {

        /**
         * Checks whether the given value can be expressed in a given XML-RPC
         * transfer type
         * 
         * @param type the transfer type to check
         * @param o the Object to check
         * @return `true` if the given object value can be expressed by the given
         *         XML-RPC type representation
         */
        public boolean areCompatible(XmlRpc.Type type, Object o);

        /**
         * Converts a parameter value from XML-RPC transfer representation to the API
         * user representation as specified in the {@link ApiParameter}
         * 
         * @param apiParam the API parameter describing the to-be-converted value
         * @param parameterValueInXmlRpcRep the value in XML-RPC transfer representation
         * @return the converted parameter value
         * @throws TypeConversionException in case of invalid or wrong parameter value
         */

        public Object convertToUserRepresentation(ApiParameter apiParam,Object parameterValueInXmlRpcRep) throws TypeConversionException;

        /**
         * Converts a parameter value from the user representation to the XML-RPC
         * representation
         * 
         * @param apiParam the API parameter describing the to-be-converted value
         * @param parameterValueInUserRep the value the be converted into XML-RPC representation
         * @return the converted parameter value
         * @throws TypeConversionException in case of invalid or wrong parameter value
         */
        public Object convertToXmlRpcRepresentation(ApiParameter apiParam, Object parameterValueInUserRep) throws TypeConversionException;
}
