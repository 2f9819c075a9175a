package de.dfki.util.xmlrpc.conversion;

/**
 * Thrown when a value cannot be converted between its user representation
 * and its XML-RPC representation.
 */
public class TypeConversionException
                extends Exception {

        /**
         * Serialized instances stay readable only while this value is unchanged.
         */
        private static final long serialVersionUID = 1L;

        public TypeConversionException(final String message) {
                super(message);
        }

        public TypeConversionException(final String message, final Throwable cause) {
                super(message, cause);
        }

        public TypeConversionException(final Throwable cause) {
                super(cause);
        }
}
