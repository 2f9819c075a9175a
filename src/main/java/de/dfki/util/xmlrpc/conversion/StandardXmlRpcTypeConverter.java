package de.dfki.util.xmlrpc.conversion;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.common.ApiParameter;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.xmlrpc.Base64;

/**
 * Converter between XML-RPC types and Java classes, and vice versa.
 * This converter knows the following XML-RPC types and corresponding Java classes:
 * <ul>
 * <li>Array - {@link Collection}</li>
 * <li>Boolean - {@link Boolean}</li>
 * <li>Integer - {@link Integer}</li>
 * <li>Double - {@link Double}</li>
 * <li>Float - {@link Float}</li>
 * <li>String - {@link String}</li>
 * <li>Date - {@link Date}</li>
 * <li>Base64 - {@link String} or {@link byte}[]</li>
 * </ul>
 * 
 * @see XmlRpc.Type
 * @see TypeConverter
 */
public class StandardXmlRpcTypeConverter
                implements TypeConverter {

        /**
         * Creates an XmlRpcTypeConverter.
         */
        public StandardXmlRpcTypeConverter() {
                // nothing additional todo
        }

        /**
         * Tries to find a matching transport type for the given concrete class.
         * 
         * @param cls the concrete Class
         * @return the matching type
         */
        public static XmlRpc.Type mapJavaTypeToXmlRpcType(final Class<?> cls) {

                // A null class maps to NONE, the type whose only compatible value is null.
                if (cls == null) {
                        return XmlRpc.Type.NONE;
                } else if (! (cls instanceof Class<?>)) {
                        return null;
                }

                // The order of XmlRpc.Type values decides the result. The first type whose base
                // class is a supertype of cls, or whose primitive type equals cls, wins, so a
                // class that fits several types gets the earliest one.
                for (final XmlRpc.Type type : XmlRpc.Type.values()) {
                        if (type.getCorrespondingBaseType().isAssignableFrom(cls)) {
                                return type;
                        } else if (type.getCorrespondingPrimitiveType() != null &&
                                        type.getCorrespondingPrimitiveType().equals(cls)) {
                                return type;
                        }
                }

                // No type fits. convertToXmlRpcRepresentationClass turns this into an exception
                // for every class except void.
                return null;
        }

        /**
         * Checks wether a value can be expressed by the given transport
         * type, i.e. wether the value can be converted into a transport
         * type object.
         * 
         * @param type the transport type to check
         * @param o the Object to check
         * @return true if the value can be expressed by the
         *         given transport type, false otherwise
         */
        public boolean areCompatible(final XmlRpc.Type type, final Object o) {
                // Each case requires the exact transport class. BASE64 accepts only byte[], while
                // STRINGasBASE64 accepts a String that is encoded later. A null value fails every
                // case except NONE.
                boolean isOk = false;
                switch (type) {
                case BOOLEAN:
                        isOk = (o instanceof Boolean);
                        break;
                case INT:
                        isOk = (o instanceof Integer);
                        break;
                case STRING:
                        isOk = (o instanceof String);
                        break;
                case DOUBLE:
                        isOk = (o instanceof Double);
                        break;
                case FLOAT:
                        isOk = (o instanceof Float);
                        break;
                case DATE:
                        isOk = (o instanceof Date);
                        break;
                case STRUCT:
                        isOk = (o instanceof Map<?, ?>);
                        break;
                case ARRAY:
                        isOk = (o instanceof Collection<?>);
                        break;
                case BASE64:
                        isOk = (o instanceof byte[]);
                        break;
                case STRINGasBASE64:
                        isOk = (o instanceof String);
                        break;
                case NONE:
                        isOk = (o == null);
                        break;
                default:
                        break;

                }
                return isOk;
        }

        /**
         * Null passes through for any type. For a FLOAT parameter the cast requires a Double,
         * which is narrowed, e.g. 2.5 becomes 2.5f. Every other value is returned unchanged.
         */
        public Object convertToUserRepresentation(final ApiParameter apiParam, final Object parameterValueInXmlRpcRep) throws TypeConversionException {
                assert apiParam != null;
                if (parameterValueInXmlRpcRep == null) {
						return null;
                }
                if (apiParam.getXmlRpcType() == XmlRpc.Type.FLOAT) {
						return ((Double) parameterValueInXmlRpcRep).floatValue();
                }
                return parameterValueInXmlRpcRep;
        }

        /**
         * Null passes through before any check. A parameter declared as Object with no XML-RPC
         * type is passed unchanged. Every other value must be compatible with the parameter's
         * type, or the conversion fails.
         */
        public Object convertToXmlRpcRepresentation(final ApiParameter apiParam, final Object parameterValueInUserRep) throws TypeConversionException {
                assert apiParam != null;
                if (parameterValueInUserRep == null) {
						return null;
                } else if (apiParam.getXmlRpcType() == null && Object.class.equals(apiParam.getApiRepresentationClass())) {
                        return parameterValueInUserRep;
                } else if (!areCompatible(apiParam.getXmlRpcType(), parameterValueInUserRep)) {
						throw new TypeConversionException("Cannot convert " + parameterValueInUserRep + " into XML-RPC representation " + apiParam.getXmlRpcType());
                }
                // The String is sent Base64 encoded, taking its bytes in the platform default
                // charset.
                if (parameterValueInUserRep.getClass().equals(String.class) && apiParam.getXmlRpcType() == XmlRpc.Type.STRINGasBASE64) {

                        return new String(Base64.encode(((String) parameterValueInUserRep).getBytes()));

                }
                // Floats travel as doubles: 1.5f is widened to 1.5 here, and
                // convertToUserRepresentation narrows it back.
                if (apiParam.getXmlRpcType() == XmlRpc.Type.FLOAT) {
						return ((Float) parameterValueInUserRep).doubleValue();
                }
                return parameterValueInUserRep;
        }

        /**
         * void is the only class allowed to have no type; it gives null rather than an exception.
         * A null class gives NONE, so equals is never reached with null.
         */
        public XmlRpc.Type convertToXmlRpcRepresentationClass(final Class<?> userRepClass) throws TypeConversionException {
                final XmlRpc.Type t = mapJavaTypeToXmlRpcType(userRepClass);
                if (t == null && ! userRepClass.equals(void.class)) {
						throw new TypeConversionException("Cannot find a XML-RPC compliant type for class " + userRepClass);
                }
                return t;
        }

}
