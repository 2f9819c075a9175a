package de.dfki.util.xmlrpc;

import de.dfki.util.xmlrpc.common.ApiParameter;
import de.dfki.util.xmlrpc.common.MethodSignature;
import de.dfki.util.xmlrpc.conversion.ParameterConverterRegistry;
import de.dfki.util.xmlrpc.conversion.StandardXmlRpcTypeConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.lang.invoke.MethodType;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

/**
 * Entry point of the XML-RPC layer: creates typed client proxies and converts
 * values between their user representation and the representation that
 * XML-RPC carries.
 */
public class XmlRpc {

        /**
         * The transfer types of XML-RPC, each with the Java class that represents it.
         */
        public enum Type {
                /**
                 * Only wrapper types get a primitive counterpart; the others use null. STRING and
                 * STRINGasBASE64 both name String.class, so the base class alone does not tell
                 * them apart.
                 */
                BOOLEAN(Boolean.class, boolean.class),
                INT(Integer.class, int.class),
                STRING(String.class, null),
                DOUBLE(Double.class, double.class),
                FLOAT(Float.class, float.class),
                DATE(Date.class, null),
                STRUCT(Map.class, null),
                ARRAY(Collection.class, null),
                BASE64(byte[].class, null),
                STRINGasBASE64(String.class, null),
                NONE(Void.class, null);

                private final Class<?> mBaseType;
                private final Class<?> mPrimitiveType;

                private Type(final Class<?> baseType, final Class<?> primitiveType) {
                        mBaseType = baseType;
                        mPrimitiveType = primitiveType;
                }

                public Class<?> getCorrespondingBaseType() {
                        return mBaseType;
                }

                public Class<?> getCorrespondingPrimitiveType() {
                        return mPrimitiveType;
                }
        }

        /** What a null value crosses the wire as while null masking is on. */
        public static final String NULL_MASK = "__XmlRpcNullValue__";

        private static final StandardXmlRpcTypeConverter mTypeConverter = new StandardXmlRpcTypeConverter();
        /**
         * A single static switch for every proxy and conversion in the JVM. Both ends must agree
         * on it: if only the sender masks, the receiver gets the literal NULL_MASK string instead
         * of null.
         */
        private static boolean mNullMasking = false;

        /**
         * XML-RPC cannot carry null: while masking is on, a null argument or result
         * crosses the wire as {@link #NULL_MASK} and is null again on the other side.
         */
        public static void useAutomaticNullMasking(final boolean useMasking) {
                mNullMasking = useMasking;
        }

        public static Object maskNull(final Object value) {
                // With masking off, null passes through unchanged.
                return (value == null && mNullMasking) ? NULL_MASK : value;
        }

        public static Object unmaskNull(final Object value) {
                // While masking is on, a real string equal to NULL_MASK also turns into null.
                return (mNullMasking && NULL_MASK.equals(value)) ? null : value;
        }

        public static StandardXmlRpcTypeConverter getTypeConverter() {
                return mTypeConverter;
        }

        /**
         * Creates a client proxy that turns each call of an interface method into the
         * XML-RPC call <code>handlerName.methodName</code> to the given server.
         */
        public static <T> T createClient(final Class<T> iface, final String handlerName, final String host, final int port) {
                final XmlRpcClient client;
                try {
                        // MalformedURLException is rethrown unchecked, so createClient declares no
                        // checked exceptions.
                        client = new XmlRpcClient(host, port);
                } catch (final MalformedURLException e) {
						throw new IllegalArgumentException("Invalid XML-RPC server " + host + ":" + port, e);
                }
                return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, (proxy, method, args) -> {
                        final String methodName = handlerName + "." + method.getName();
                        try {
                                final Vector<Object> params = new Vector<Object>();
                                // A proxy handler receives null args for a method without
                                // parameters, so an empty array stands in.
                                for (final Object arg : (args == null) ? new Object[0] : args) {
                                        // Conversion comes first: getXmlRpcRepresentation keeps
                                        // null as null, and only then is it masked.
                                        params.add(maskNull(getXmlRpcRepresentation(arg)));
                                }
                                final Object result = client.execute(methodName, params);
                                // The declared return class of the interface method, not the
                                // runtime type of the result, decides the conversion.
                                final Class<?> returnClass = MethodSignature.createFromMethod(method).getReturnParameter().getApiRepresentationClass();
                                // The result of a void method is dropped without conversion.
                                if (void.class.equals(returnClass)) {
										return null;
                                }
                                // Unmasking first lets a masked null come back as null, because
                                // getUserRepresentation returns null for null.
                                return getUserRepresentation(returnClass, unmaskNull(result));
                        } catch (final TypeConversionException | org.apache.xmlrpc.XmlRpcException e) {
								// The checked failures are wrapped in one unchecked exception that
								// names the remote method. A checked exception the interface
								// method does not declare would otherwise reach the caller as
								// UndeclaredThrowableException.
								throw new RuntimeException("XML-RPC call " + methodName + " failed: " + e.getMessage(), e);
                        }
                }));
        }

        /**
         * Converts a value into the representation that XML-RPC carries. Standard values,
         * and collections and String-keyed maps made only of them, go through the type
         * converter; any other value through the converter of the
         * {@link ParameterConverterRegistry} for its class.
         */
        public static Object getXmlRpcRepresentation(final Object value) throws TypeConversionException {
                if (value == null) {
						return null;
                } else if (! isCarriedAsIs(value)) {
						// The converter output is converted again, so a converter may return
						// another non-standard value. The chain has to end in a value that is
						// carried as is, or the recursion never stops.
						return getXmlRpcRepresentation(ParameterConverterRegistry.getConverter(value.getClass()).toXmlRpc(value));
                }
                return toCarried(value);
        }

        // a value that XML-RPC carries as it is, with collections as Vector and maps as Hashtable
        private static Object toCarried(final Object value) throws TypeConversionException {
                // Only reached once isCarriedAsIs accepted the whole value. Elements and map
                // values are therefore never null, which Hashtable would reject. Collection
                // iteration order is kept in the Vector.
                if (value instanceof Collection<?>) {
                        final Vector<Object> array = new Vector<Object>();
                        for (final Object element : (Collection<?>) value) {
                                array.add(toCarried(element));
                        }
                        return array;
                } else if (value instanceof Map<?, ?>) {
                        final Hashtable<Object, Object> struct = new Hashtable<Object, Object>();
                        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                                struct.put(entry.getKey(), toCarried(entry.getValue()));
                        }
                        return struct;
                }
                // Leaves are converted by their runtime class.
                return mTypeConverter.convertToXmlRpcRepresentation(new ApiParameter(value.getClass()), value);
        }

        /**
         * Converts a value as XML-RPC carried it into the expected user type: a value that
         * already fits that type goes through the type converter, any other through the
         * converter of the {@link ParameterConverterRegistry} for the type.
         */
        @SuppressWarnings("unchecked")
        public static Object getUserRepresentation(final Class<?> type, final Object xmlRpcValue) throws TypeConversionException {
                if (xmlRpcValue == null) {
						return null;
                }
                final ApiParameter param = new ApiParameter(type);
                final Type xmlRpcType = param.getXmlRpcType();
                // wrap() turns a primitive type into its wrapper, for example int.class into
                // Integer.class, so an Integer result fits an int return type. XML-RPC has no
                // float, so a float return arrives as Double.
                final boolean fits = MethodType.methodType(type).wrap().returnType().isInstance(xmlRpcValue) ||
                                (xmlRpcType == Type.FLOAT && xmlRpcValue instanceof Double);
                // A value that fits but whose class has no XML-RPC type still goes to the registry
                // converter.
                if (xmlRpcType != null && fits) {
						return mTypeConverter.convertToUserRepresentation(param, xmlRpcValue);
                } else if ((xmlRpcType == Type.STRUCT || xmlRpcType == Type.ARRAY) && mTypeConverter.areCompatible(xmlRpcType, xmlRpcValue)) {
                        // XML-RPC carried it as a Hashtable or Vector: copy it into the expected class
                        try {
                                // The expected class needs a public no-argument constructor. An
                                // interface type such as List or Map has none and ends in
                                // TypeConversionException. The copy is shallow: elements stay as
                                // XML-RPC carried them.
                                final Object copy = type.getConstructor().newInstance();
                                if (copy instanceof Map<?, ?>) {
                                        ((Map<Object, Object>) copy).putAll((Map<?, ?>) xmlRpcValue);
                                } else {
                                        ((Collection<Object>) copy).addAll((Collection<?>) xmlRpcValue);
                                }
                                return copy;
                        } catch (final ReflectiveOperationException e) {
								throw new TypeConversionException("Cannot create " + type + " from " + xmlRpcValue, e);
                        }
                }
                // The registry converter is the fallback for everything the standard paths do not
                // take.
                return ParameterConverterRegistry.getConverter(type).createFrom(xmlRpcValue);
        }

        /**
         * A null element, a non-String key or a null map value sends the whole value to the
         * registry converter. An empty collection or map counts as carried as is.
         */
        private static boolean isCarriedAsIs(final Object value) {
                if (value instanceof Collection<?>) {
                        for (final Object element : (Collection<?>) value) {
                                if (element == null || ! isCarriedAsIs(element)) {
										return false;
                                }
                        }
                        return true;
                } else if (value instanceof Map<?, ?>) {
                        for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                                if (! (entry.getKey() instanceof String) || entry.getValue() == null || ! isCarriedAsIs(entry.getValue())) {
										return false;
                                }
                        }
                        return true;
                }
                // A leaf is carried as is only if its class maps to an XML-RPC type.
                return StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(value.getClass()) != null;
        }
}
