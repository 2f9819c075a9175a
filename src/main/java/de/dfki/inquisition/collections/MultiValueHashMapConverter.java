/*
 * XML-RPC parameter converter that maps a MultiValueHashMap to and from an XML-RPC struct.
 */
package de.dfki.inquisition.collections;

import de.dfki.util.xmlrpc.XmlRpc;
import de.dfki.util.xmlrpc.conversion.ParameterConverter;
import de.dfki.util.xmlrpc.conversion.TypeConversionException;

import java.util.LinkedList;
import java.util.Map;

public class MultiValueHashMapConverter implements
		ParameterConverter<MultiValueHashMap<?, ?>, Map<?, ?>> {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public MultiValueHashMap<?, ?> createFrom(Map xmlRpcRepresentation)
			throws TypeConversionException {

		// Passes LinkedList.class to the constructor along with the received map.
		return new MultiValueHashMap(xmlRpcRepresentation, LinkedList.class);
	}

	@Override
	public XmlRpc.Type getXmlRpcRepresentationType() {
		return XmlRpc.Type.STRUCT;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map toXmlRpc(MultiValueHashMap param) throws TypeConversionException {
		// Hands the map's internal hash map over as the struct, with no conversion of its own.
		return param.getInternalHashMap();
	}
}
