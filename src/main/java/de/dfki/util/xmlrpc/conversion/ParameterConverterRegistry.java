package de.dfki.util.xmlrpc.conversion;

import de.dfki.util.xmlrpc.converters.ClassConverter;
import de.dfki.util.xmlrpc.converters.EnumConverter;
import de.dfki.util.xmlrpc.converters.FileConverter;
import de.dfki.util.xmlrpc.converters.URLConverter;
import de.dfki.util.xmlrpc.converters.xstream.XStreamConverter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Gives the {@link ParameterConverter} for classes that XML-RPC cannot
 * carry as they are: Class, File, URL and enumerations have their own
 * converters, every other class gets the default converter.
 */
public class ParameterConverterRegistry {

        private static Class<?> mDefaultConverterClass = XStreamConverter.class;

        /**
         * Sets the converter used for all classes without a converter of their own.
         * The class is made with its (Class) constructor where it has one, else
         * with its zero-argument constructor.
         * 
         * @param converterClass a class implementing {@link ParameterConverter}
         */
        public static void setDefaultConverterClass(final Class<?> converterClass) {
                mDefaultConverterClass = converterClass;
        }

        /**
         * @param cls the class of the user representation
         * @return the converter for values of that class
         * @throws TypeConversionException if the converter cannot be created for the class
         */
        public static ParameterConverter<Object, Object> getConverter(final Class<?> cls) throws TypeConversionException {
                // The checks run in order and the first match wins. Class, File and URL are
                // matched exactly, so a subclass of File falls through to the default converter.
                if (Class.class.equals(cls)) {
						return create(ClassConverter.class, cls);
                } else if (File.class.equals(cls)) {
						return create(FileConverter.class, cls);
                } else if (URL.class.equals(cls)) {
						return create(URLConverter.class, cls);
                } else if (Enum.class.isAssignableFrom(cls) && ! Enum.class.equals(cls)) {
						// constants with a body have an anonymous subclass of the enumeration
						return create(EnumConverter.class, cls.isEnum() ? cls : cls.getSuperclass());
                }
                // Every class not matched above, including primitives and Enum itself, gets the
                // default converter.
                return create(mDefaultConverterClass, cls);
        }

        /**
         * Prefers a public constructor taking the user class and uses the public zero-argument one
         * only when that is missing. A TypeConversionException thrown inside the converter's
         * constructor is rethrown as it is, so its own message reaches the caller. Any other
         * failure, including a class that does not implement ParameterConverter, is wrapped in a
         * new TypeConversionException.
         */
        @SuppressWarnings("unchecked")
        private static ParameterConverter<Object, Object> create(final Class<?> converterClass, final Class<?> cls) throws TypeConversionException {
                try {
                        try {
                                return (ParameterConverter<Object, Object>) converterClass.getConstructor(Class.class).newInstance(cls);
                        } catch (final NoSuchMethodException e) {
                                return (ParameterConverter<Object, Object>) converterClass.getConstructor().newInstance();
                        }
                } catch (final InvocationTargetException e) {
                        if (e.getCause() instanceof TypeConversionException) {
								throw (TypeConversionException) e.getCause();
                        }
                        throw new TypeConversionException("Cannot create converter " + converterClass + " for " + cls, e.getCause());
                } catch (final Exception e) {
						throw new TypeConversionException("Cannot create converter " + converterClass + " for " + cls, e);
                }
        }
}
