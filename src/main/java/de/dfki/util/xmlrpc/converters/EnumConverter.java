/*
 * Converts enum constants to their name strings and back for the single enum class given at
 * construction, and sends them as XML-RPC strings.
 */
package de.dfki.util.xmlrpc.converters;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

public class EnumConverter
                implements ParameterConverter<Object, String> {

        /**
         * Kept in declaration order, and createFrom returns the first one whose name matches.
         */
        private Enum<?>[] mEnumConstants;
        private Class<? extends Enum<?>> mEnumClass;

        /**
         * Rejects any class that is not an enum. The constants are read once here and reused by
         * createFrom.
         */
        public EnumConverter(final Class<?> cls) throws TypeConversionException {
                if (! cls.isEnum()) {
						throw new TypeConversionException(cls + " is not an enumeration Class");
                }
                mEnumClass = (Class<? extends Enum<?>>) cls;
                mEnumConstants = mEnumClass.getEnumConstants();
        }

        public Class<? extends Enum<?>> getEnumClass() {
                return mEnumClass;
        }

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        /**
         * Name matching is exact and case-sensitive: with constants RED and GREEN, "RED" returns
         * RED, while "red" throws.
         */
        public Object createFrom(final String xmlRpcRepresentation) throws TypeConversionException {
                if (xmlRpcRepresentation == null) {
						return null;
                }
                for (final Enum<?> enm : mEnumConstants) {
                        if (enm.name().equals(xmlRpcRepresentation)) {
								return enm;
                        }
                }
                throw new TypeConversionException("Unkown enumeration constant '" + xmlRpcRepresentation + "' for Class " +
						this.getEnumClass());
        }

        /**
         * Any enum value passes the check below and its name() is returned. Null maps to null, as
         * in createFrom.
         */
        public String toXmlRpc(final Object param) throws TypeConversionException {
                if (param == null) {
						return null;
                }
                // constants with a body have an anonymous subclass whose class is not itself an enum
                if (! (param instanceof Enum<?>)) {
						throw new TypeConversionException("Parameter '" + param + "' is not an enumeration");
                }
                return ((Enum<?>) param).name();
        }
}
