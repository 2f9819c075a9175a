/*
 * Checks XmlRpc's conversion of Java values to what XML-RPC carries, and back through
 * getUserRepresentation given the expected class. XML-RPC's own types cross directly: float widens
 * to double, lists become Vector and maps become Hashtable. Other values go through the default
 * converter, which is XStream unless a test switches it to the bean converter. That default is a
 * global setting in ParameterConverterRegistry, so restoreDefault resets it after every test to
 * keep one test's choice from leaking into the next. The class, enum, File and URL converters and
 * the standard type mapping are also checked, including their failures.
 */
package de.dfki.util.xmlrpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.dfki.util.xmlrpc.common.ApiParameter;
import de.dfki.util.xmlrpc.conversion.ParameterConverterRegistry;
import de.dfki.util.xmlrpc.conversion.StandardXmlRpcTypeConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;
import de.dfki.util.xmlrpc.conversion.XmlRpcBeanConverter;
import de.dfki.util.xmlrpc.converters.xstream.XStreamConverter;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import Jama.Matrix;

import org.junit.After;
import org.junit.Test;

public class XmlRpcConversionTest {

        /**
         * A bean with a getter/setter pair per property, for the bean converter. weight is a Float
         * to check the widening to double and back.
         */
        public static class Patient {
                private String name;
                private int age;
                private Float weight;

                public String getName() { return name; }
                public void setName(final String name) { this.name = name; }
                public int getAge() { return age; }
                public void setAge(final int age) { this.age = age; }
                public Float getWeight() { return weight; }
                public void setWeight(final Float weight) { this.weight = weight; }
        }

        /**
         * Has a getter but no setter, so the bean converter must reject it.
         */
        public static class NoBean {
                public String getOnlyGetter() { return "x"; }
        }

        /**
         * MRI overrides toString so the test can show that the enum converter uses the constant's
         * name, not toString.
         */
        public enum Modality {
                CT, MRI { @Override public String toString() { return "magnetic resonance"; } }
        }

        @After
        public void restoreDefault() {
                // Runs after every test, since the default converter class is global.
                ParameterConverterRegistry.setDefaultConverterClass(XStreamConverter.class);
        }

        @Test
        public void standardValuesCrossAsTheyAre() throws Exception {
                // A Float crosses as the Double 2.5 and comes back as a Float when Float is
                // expected.
                assertEquals(2.5d, XmlRpc.getXmlRpcRepresentation(2.5f));
                assertEquals(2.5f, XmlRpc.getUserRepresentation(Float.class, 2.5d));
                assertEquals(7, XmlRpc.getUserRepresentation(int.class, 7));
                final Date now = new Date();
                // A Date passes as the very same object.
                assertSame(now, XmlRpc.getXmlRpcRepresentation(now));

                final Object array = XmlRpc.getXmlRpcRepresentation(Arrays.asList("a", 1.5f));
                // The list becomes a Vector, with 1.5f widened to 1.5d.
                assertEquals(new Vector<Object>(Arrays.asList("a", 1.5d)), array);
                // Asking for the List interface returns the Vector itself, without a copy.
                assertSame(array, XmlRpc.getUserRepresentation(List.class, array));
                final Object struct = XmlRpc.getXmlRpcRepresentation(Collections.singletonMap("k", 3));
                // A map becomes a Hashtable.
                assertEquals(new Hashtable<Object, Object>(Collections.singletonMap("k", 3)), struct);
                // a concrete class gets a copy of what XML-RPC carried
                final Object copy = XmlRpc.getUserRepresentation(HashMap.class, struct);
                // Asking for a concrete class such as HashMap gives an object of exactly that
                // class with equal content.
                assertEquals(HashMap.class, copy.getClass());
                assertEquals(struct, copy);
        }

        @Test
        public void otherValuesCrossThroughXStream() throws Exception {
                final Object longRep = XmlRpc.getXmlRpcRepresentation(12500L);
                // A long is no XML-RPC type, so it crosses as a String, the XStream form.
                // Long.class turns it back into 12500L.
                assertTrue(longRep instanceof String);
                assertEquals(12500L, XmlRpc.getUserRepresentation(Long.class, longRep));

                final String[] segments = { "segment-3", "segment-4" };
                final Object arrayRep = XmlRpc.getXmlRpcRepresentation(segments);
                // A String array must round-trip element by element.
                assertArrayEquals(segments, (String[]) XmlRpc.getUserRepresentation(String[].class, arrayRep));

                // a list holding a value that XML-RPC cannot carry goes whole through XStream
                final List<Object> mixed = Arrays.<Object>asList("a", 4L);
                // Because 4L cannot be carried, the whole list, "a" included, crosses as one
                // XStream value and comes back equal.
                assertEquals(mixed, XmlRpc.getUserRepresentation(List.class, XmlRpc.getXmlRpcRepresentation(mixed)));

                // a class of neither de.dfki nor XStream's default-allowed types comes back where it is expected, not elsewhere
                final Matrix matrix = new Matrix(new double[][] { { 1, 2 }, { 3, 4 } });
                // The XStream form of a Matrix must fail to convert when a List is expected.
                try {
                        XmlRpc.getUserRepresentation(List.class, XmlRpc.getXmlRpcRepresentation(matrix));
                        fail("read back a Matrix where a List is expected");
                } catch (final TypeConversionException e) {
                        // expected
                }
                // With Matrix expected, the values must come back exactly (delta 0): rows {1,2}
                // and {3,4}.
                final Matrix back = (Matrix) XmlRpc.getUserRepresentation(Matrix.class, XmlRpc.getXmlRpcRepresentation(matrix));
                assertArrayEquals(matrix.getRowPackedCopy(), back.getRowPackedCopy(), 0d);
        }

        @Test
        public void beanConverterAsDefault() throws Exception {
                // Reset by restoreDefault after this test.
                ParameterConverterRegistry.setDefaultConverterClass(XmlRpcBeanConverter.class);
                final Patient p = new Patient();
                p.setName("Doe");
                p.setAge(42);
                p.setWeight(71.5f);
                // The bean becomes a map from property names to values, with the Float weight
                // widened to 71.5d.
                final Map<?, ?> struct = (Map<?, ?>) XmlRpc.getXmlRpcRepresentation(p);
                assertEquals("Doe", struct.get("name"));
                assertEquals(71.5d, struct.get("weight"));

                // Going back, each property goes to its setter, so age is an int 42 and weight a
                // Float again.
                final Patient back = (Patient) XmlRpc.getUserRepresentation(Patient.class, struct);
                assertEquals("Doe", back.getName());
                assertEquals(42, back.getAge());
                assertEquals(Float.valueOf(71.5f), back.getWeight());

                try {
                        // The error message must mention the missing getter/setter pair.
                        XmlRpc.getXmlRpcRepresentation(new NoBean());
                        fail("a class without getter/setter pair is no bean");
                } catch (final TypeConversionException e) {
                        assertTrue(e.getMessage().contains("getter/setter"));
                }
                try {
                        // A map key with no matching property must fail, and the message names the
                        // key.
                        XmlRpc.getUserRepresentation(Patient.class, Collections.singletonMap("height", 180));
                        fail("unknown property");
                } catch (final TypeConversionException e) {
                        assertTrue(e.getMessage().contains("height"));
                }
        }

        @Test
        public void classEnumFileAndUrlConverters() throws Exception {
                // A Class crosses as its fully qualified name and is loaded back by that name.
                assertEquals("java.lang.String", XmlRpc.getXmlRpcRepresentation(String.class));
                assertEquals(Integer.class, XmlRpc.getUserRepresentation(Class.class, "java.lang.Integer"));
                // Uses the constant's name "MRI", not its toString "magnetic resonance".
                assertEquals("MRI", XmlRpc.getXmlRpcRepresentation(Modality.MRI));
                assertEquals(Modality.MRI, XmlRpc.getUserRepresentation(Modality.class, "MRI"));
                // A File crosses as its path string, and a URL as its string form.
                assertEquals("/tmp/scan.dcm", XmlRpc.getXmlRpcRepresentation(new File("/tmp/scan.dcm")));
                assertEquals(new File("/tmp/scan.dcm"), XmlRpc.getUserRepresentation(File.class, "/tmp/scan.dcm"));
                assertEquals("http://localhost/x", XmlRpc.getXmlRpcRepresentation(new URL("http://localhost/x")));
                assertEquals(new URL("http://localhost/x"), XmlRpc.getUserRepresentation(URL.class, "http://localhost/x"));

                // Each of an unknown class name, an unknown constant and a malformed URL must
                // throw TypeConversionException. fail throws an AssertionError, which the catch
                // does not swallow.
                for (final Object[] bad : new Object[][] { { Class.class, "no.such.Clazz" }, { Modality.class, "PET" }, { URL.class, "no url" } }) {
                        try {
                                XmlRpc.getUserRepresentation((Class<?>) bad[0], bad[1]);
                                fail("converted " + bad[1]);
                        } catch (final TypeConversionException e) {
                                // expected
                        }
                }
        }

        @Test
        public void standardTypeMapping() throws Exception {
                // String maps to STRING, int to INT and Vector to ARRAY. Object has no standard
                // type, so null.
                assertEquals(XmlRpc.Type.STRING, StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(String.class));
                assertEquals(XmlRpc.Type.INT, StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(int.class));
                assertEquals(XmlRpc.Type.ARRAY, StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(Vector.class));
                assertNull(StandardXmlRpcTypeConverter.mapJavaTypeToXmlRpcType(Object.class));
                // void gives null here, while Long at the end of this test throws.
                assertNull(XmlRpc.getTypeConverter().convertToXmlRpcRepresentationClass(void.class));

                final StandardXmlRpcTypeConverter converter = XmlRpc.getTypeConverter();
                try {
                        // A value that does not fit the parameter's declared INT type fails, and
                        // the message names INT.
                        converter.convertToXmlRpcRepresentation(new ApiParameter(Integer.class), "seven");
                        fail("a String is no INT");
                } catch (final TypeConversionException e) {
                        assertTrue(e.getMessage().contains("INT"));
                }
                // Overrides the parameter's XML-RPC type so that a String is sent Base64-encoded.
                final ApiParameter asBase64 = new ApiParameter(String.class) {
                        @Override
                        public XmlRpc.Type getXmlRpcType() {
                                return XmlRpc.Type.STRINGasBASE64;
                        }
                };
                // "hello" must encode to the Base64 text shown. Surrounding whitespace is trimmed
                // before comparing.
                assertEquals("aGVsbG8=", converter.convertToXmlRpcRepresentation(asBase64, "hello").toString().trim());
                try {
                        // Long has no XML-RPC class, so this throws rather than returning null as
                        // for void.
                        converter.convertToXmlRpcRepresentationClass(Long.class);
                        fail("Long has no XML-RPC type");
                } catch (final TypeConversionException e) {
                        // expected
                }
        }
}
