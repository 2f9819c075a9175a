/*
 * Converts a JavaBean-style object into a map keyed by property name and back, tagged as an
 * XML-RPC struct. The constructor introspects the target class once, keeps the properties that
 * have both a getter and a setter, and looks up a public zero-argument constructor, so createFrom
 * and toXmlRpc can rely on both cached fields. toXmlRpc reads each kept property through its
 * getter and passes the value through the shared type converter. createFrom builds a fresh
 * instance and feeds each map entry through that converter into the matching setter.
 */
package de.dfki.util.xmlrpc.conversion;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.common.ApiParameter;
import de.dfki.util.xmlrpc.common.MethodSignature;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Logger;

public class XmlRpcBeanConverter
                implements ParameterConverter<Object, Map<String, Object>> {
        /**
         * Shared by all instances; filterProperties writes the list of kept property names to it
         * at fine level.
         */
        private static Logger mLog = Logger.getLogger(XmlRpcBeanConverter.class.getName());
        /**
         * The class given to the constructor, which is introspected for properties and
         * instantiated by createFrom.
         */
        private Class<?> mTargetClass;
        /**
         * Filled once by filterProperties with only the read/write properties other than "class",
         * and null until then.
         */
        private Collection<PropertyDescriptor> mDescriptors;
        /**
         * Cached lazily by getBeanConstructor after its first successful lookup.
         */
        private Constructor<?> mBeanConstructor;

        public static Logger log() {
                return mLog;
        }

        public XmlRpcBeanConverter(final Class<?> targetClass) throws TypeConversionException {
                mTargetClass = targetClass;
                try {
                        // filterProperties stores its result in mDescriptors, so its return value
                        // is not needed here, and getPropertyDescriptors reads that field on the
                        // next line.
                        filterProperties(getBeanInfo().getPropertyDescriptors());
                } catch (final IntrospectionException e) {
                        throw new TypeConversionException("Unable to get bean properties: ", e);
                }
                // A class with only read-only or write-only properties fails here, for example one
                // with getName() but no setName.
                if (getPropertyDescriptors().isEmpty()) {
						throw new TypeConversionException("'" + targetClass + "' is not a valid XmlRpcBean class. At least " +
								"one public getter/setter pair expected.");
                }
                // Throws nice message if there is no zero-arg constructor
                this.getBeanConstructor();
        }

        /**
         * STRUCT matches the Map that toXmlRpc returns and createFrom accepts.
         */
        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRUCT;
        }

        public Object createFrom(final Map<String, Object> xmlRepresentation) throws TypeConversionException {
                if (xmlRepresentation == null) {
						return null;
                }
                // Holds the first failure from the fill loop. It is thrown after the outer try, so
                // the outer catch does not wrap it a second time.
                TypeConversionException ex = null;
                Object newObject = null;

                try {
                        // create new instance
                        final Constructor<?> ctor = this.getBeanConstructor();
                        newObject = ctor.newInstance();
                } catch (final InvocationTargetException e) {
						// Passes on the constructor's own exception as the cause, not the
						// reflection wrapper around it.
						throw new TypeConversionException("Creating an instance of '" + mTargetClass + "' failed.", e.getCause());
                } catch (final Exception e) {
						throw new TypeConversionException("Creating an instance of '" + mTargetClass + "' failed.", e);
                }

                // fill the new instance
                try {
                        // Entries are applied in the map's iteration order, and the loop stops at
                        // the first failure, so setters for earlier entries may already have run
                        // on an instance that is then not returned.
                        for (final Map.Entry<String, Object> entry : xmlRepresentation.entrySet()) {
                                // Matching ignores case, so a key "Name" reaches the property
                                // "name".
                                final PropertyDescriptor d = this.getDescriptorForProperty(entry.getKey());
                                if (d == null) {
										ex = new TypeConversionException("Cannot find a property description for property '" +
												entry.getKey() + "'. Maybe no proper getter/setter pair?");
										break;
                                }
                                final Method m = d.getWriteMethod();
                                // The setter's single parameter tells the type converter which
                                // representation the setter expects.
                                final MethodSignature sig = MethodSignature.createFromMethod(m);
                                final ApiParameter parameter = sig.getParameterAt(0);
                                final Object xmlRpcValue = entry.getValue();
                                try {
                                        final Object value = XmlRpc.getTypeConverter().convertToUserRepresentation(parameter, xmlRpcValue);
                                        m.invoke(newObject, value);
                                } catch (final InvocationTargetException e) {
										ex = new TypeConversionException("Error setting value for bean method " + m.getName() + ": ", e.getCause());
										break;
                                } catch (final Exception e) {
										ex = new TypeConversionException("Error setting value for bean method " + m.getName() + ": ", e);
										break;
                                }

                        }
                } catch (final Exception e) {
						// Catches failures outside the per-entry try, such as building the method
						// signature.
						throw new TypeConversionException("Error while converting bean from XML-RPC representation: " + xmlRepresentation, e);
                }
                if (ex != null) {
						throw ex;
                }
                return newObject;
        }

        public Map<String, Object> toXmlRpc(final Object param) throws TypeConversionException {
                if (param == null) {
						return null;
                }
                final Map<String, Object> result = new HashMap<String, Object>();
                // Only the filtered properties are written, keyed by display name, which for
                // introspected properties defaults to the property name. HashMap keys have no
                // defined order.
                final Collection<PropertyDescriptor> descriptors = this.getPropertyDescriptors();
                for (final PropertyDescriptor d : descriptors) {
                        final Method beanMethod = d.getReadMethod();
                        final MethodSignature sig = MethodSignature.createFromMethod(beanMethod);
                        final ApiParameter parameter = sig.getReturnParameter();
                        try {
                                // The first failing getter or conversion aborts the whole map, and
                                // no partial result is returned.
                                final Object o = beanMethod.invoke(param);
                                result.put(d.getDisplayName(), XmlRpc.getTypeConverter().convertToXmlRpcRepresentation(parameter, o));
                        } catch (final Exception e) {
								throw new TypeConversionException("Error getting bean values with method '" + beanMethod + ":", e);
                        }
                }
                return result;
        }

        /**
         * Only a public constructor with no parameters is accepted, because getConstructor ignores
         * non-public ones.
         */
        protected Constructor<?> getBeanConstructor() throws TypeConversionException {
                if (mBeanConstructor != null) {
						return mBeanConstructor;
                }
                try {
                        mBeanConstructor = mTargetClass.getConstructor();
                } catch (final NoSuchMethodException e) {
						throw new TypeConversionException("'" + mTargetClass + "' does not have a public zero-argument " +
								"constructor.");
                } catch (final Exception e) {
						throw new TypeConversionException("Failed to obtain constructor for '" + mTargetClass + "'.", e);
                }
                return mBeanConstructor;
        }

        public Collection<PropertyDescriptor> getPropertyDescriptors() {
                return mDescriptors;
        }

        /**
         * A linear scan that returns the first descriptor whose display name equals the given name
         * ignoring case. It returns null when nothing matches or when the name is null.
         */
        public PropertyDescriptor getDescriptorForProperty(final String propertyName) {
                final Collection<PropertyDescriptor> descriptors = this.getPropertyDescriptors();
                for (final PropertyDescriptor d : descriptors) {
                        if (d.getDisplayName().equalsIgnoreCase(propertyName)) {
								return d;
                        }
                }
                return null;
        }

        protected Collection<PropertyDescriptor> filterProperties(final PropertyDescriptor[] sourceDescriptors) {
                // Only the first call builds the list. Later calls return it and ignore their
                // argument.
                if (mDescriptors != null) {
						return mDescriptors;
                }
                mDescriptors = new LinkedList<PropertyDescriptor>();
                final Collection<String> propertyNames = new LinkedList<String>();
                for (final PropertyDescriptor d : sourceDescriptors) {
                        // Introspector reports getClass() as a read-only property named "class".
                        // It is dropped by name here, and the getter/setter check below would also
                        // reject it.
                        if ("class".equals(d.getDisplayName())) {
								continue;
                        }
                        if ((d.getReadMethod() == null) || (d.getWriteMethod() == null)) {
								continue;
                        }
                        mDescriptors.add(d);
                        propertyNames.add(d.getDisplayName());
                }
                log().fine("XmlRpcBean '" + mTargetClass.getName() + "' supports following properties " + propertyNames);
                return mDescriptors;
        }

        /**
         * Introspector includes properties inherited from superclasses. This method asks it again
         * on each call and does not cache the result.
         */
        public BeanInfo getBeanInfo() throws IntrospectionException {
                return Introspector.getBeanInfo(mTargetClass);
        }

}
