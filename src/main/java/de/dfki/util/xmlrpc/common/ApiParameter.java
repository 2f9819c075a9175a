package de.dfki.util.xmlrpc.common;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.StandardXmlRpcTypeConverter;

/**
 * A parameter or return value of an API method: its class in the API and the
 * XML-RPC type that class maps to.
 */
public class ApiParameter {

        /**
         * Only the class is stored. The XML-RPC type is looked up again on every call.
         */
        private final Class<?> mApiRepresentationClass;

        /**
         * The constructor does no null check. XmlRpc builds instances from both declared types and
         * runtime value classes.
         */
        public ApiParameter(final Class<?> apiRepresentationClass) {
                mApiRepresentationClass = apiRepresentationClass;
        }

        public Class<?> getApiRepresentationClass() {
                return mApiRepresentationClass;
        }

        /**
         * @return the XML-RPC type the class maps to, or null if there is none
         */
        public XmlRpc.Type getXmlRpcType() {
                // XmlRpc.getUserRepresentation treats null as no standard conversion and falls
                // back to the registry converter.
                return StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(mApiRepresentationClass);
        }
}
