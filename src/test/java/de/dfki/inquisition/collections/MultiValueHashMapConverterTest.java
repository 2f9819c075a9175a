/*
 * Checks that MultiValueHashMapConverter turns an XML-RPC struct into a MultiValueHashMap and
 * turns that back into an equal map.
 */
package de.dfki.inquisition.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class MultiValueHashMapConverterTest {

	@Test
	public void convertsBothWays() throws Exception {
		Map<String, Object> struct = new HashMap<String, Object>();
		struct.put("LanguageCode", new Vector<String>(Arrays.asList("deu", "eng")));
		struct.put("title", "scan");

		MultiValueHashMapConverter converter = new MultiValueHashMapConverter();
		MultiValueHashMap<?, ?> map = converter.createFrom(struct);
		// A Vector value must come out in a LinkedList, while a single value such as "scan"
		// becomes a one-element list.
		assertTrue(map.getInternalHashMap().get("LanguageCode") instanceof LinkedList);
		assertEquals(Arrays.asList("deu", "eng"), map.getInternalHashMap().get("LanguageCode"));
		assertEquals(Arrays.asList("scan"), map.getInternalHashMap().get("title"));

		// toXmlRpc must give a map equal to the internal one; List equality compares elements, so
		// lists of different classes still match.
		assertEquals(map.getInternalHashMap(), converter.toXmlRpc(map));
	}
}
