package de.dfki.inquisition.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A hash map that holds a collection of values for each key.
 */
public class MultiValueHashMap<K, V> {

	private final HashMap<K, Collection<V>> internalHashMap = new HashMap<K, Collection<V>>();

	/**
	 * @param map keys with their values: a collection of values, or a single value
	 * @param valueCollectionType the class of the collections that hold each key's values
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public MultiValueHashMap(Map<K, ?> map, Class<? extends Collection> valueCollectionType) {
		// Each key gets a fresh collection of valueCollectionType, which needs a no-argument
		// constructor. A value that is not a Collection, including null, is added as a single
		// element.
		for (Map.Entry<K, ?> entry : map.entrySet()) {
			Collection<V> values;
			try {
				values = valueCollectionType.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot create value collection " + valueCollectionType, e);
			}
			if (entry.getValue() instanceof Collection) {
				values.addAll((Collection<V>) entry.getValue());
			} else {
				values.add((V) entry.getValue());
			}
			internalHashMap.put(entry.getKey(), values);
		}
	}

	/**
	 * Returns the live map, not a copy; changes to it show in this object.
	 */
	public HashMap<K, Collection<V>> getInternalHashMap() {
		return internalHashMap;
	}
}
