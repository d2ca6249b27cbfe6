/*
 * Immutable pair whose key and value are fixed at construction; neither is checked, so either may
 * be null.
 */
package com.ibm.license.mgmt.util;

/**
 * A key and value pair, as made by {@link CollectionUtils#entry(Object, Object)}.
 */
public class CustomEntry<K, V> {

	private final K key;

	private final V value;

	public CustomEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
