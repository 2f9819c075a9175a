/*
 * Wraps each parameter type and the return type of a reflected Method in ApiParameter objects,
 * built once by createFromMethod. XmlRpc.createClient reads the class of the return parameter to
 * choose how a result is converted, and returns null when that class is void.
 */
package de.dfki.util.xmlrpc.common;

import java.lang.reflect.Method;

/**
 * The parameters and the return value of an API method.
 */
public class MethodSignature {

        private final ApiParameter[] mParameters;
        private final ApiParameter mReturnParameter;

        private MethodSignature(final ApiParameter[] parameters, final ApiParameter returnParameter) {
                mParameters = parameters;
                mReturnParameter = returnParameter;
        }

        /**
         * Parameters keep the method's declared order, so index i in getParameterAt matches
         * argument i, and a void method gets an ApiParameter of void.class.
         */
        public static MethodSignature createFromMethod(final Method m) {
                final Class<?>[] types = m.getParameterTypes();
                final ApiParameter[] parameters = new ApiParameter[types.length];
                for (int i = 0; i < types.length; i++) {
                        parameters[i] = new ApiParameter(types[i]);
                }
                return new MethodSignature(parameters, new ApiParameter(m.getReturnType()));
        }

        /**
         * Throws ArrayIndexOutOfBoundsException for an index outside zero to the parameter count
         * minus one.
         */
        public ApiParameter getParameterAt(final int index) {
                return mParameters[index];
        }

        public ApiParameter getReturnParameter() {
                return mReturnParameter;
        }
}
