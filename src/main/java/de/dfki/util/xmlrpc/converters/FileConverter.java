/*
 * Maps a File to its path string and back, and sends it as an XML-RPC string.
 */
package de.dfki.util.xmlrpc.converters;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.io.File;

/**
 * Converter transforming objects of type File
 * to String and vice versa.
 */
public class FileConverter
                implements ParameterConverter<File, String> {

        public XmlRpc.Type getXmlRpcRepresentationType() {
                return XmlRpc.Type.STRING;
        }

        /**
         * This only wraps the path, so the file need not exist. A null string makes the File
         * constructor throw NullPointerException.
         */
        public File createFrom(final String xmlRpcRepresentation) throws TypeConversionException {
                return new File(xmlRpcRepresentation);
        }

        public String toXmlRpc(final File param) throws TypeConversionException {
                return param.toString();
        }

}
