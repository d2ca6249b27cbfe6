/*
 * Static helpers that join, copy, index and convert collections, arrays and key/value entries.
 * toList and toSet both go through appendToCollection, which rejects a null input, while isEmpty
 * accepts null.
 */
package com.ibm.license.mgmt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

	/**
	 * The separator goes only between elements, so [a, b, c] with "," gives "a,b,c", and an empty
	 * collection gives an empty result.
	 */
	public static String toString(Collection collection, String separator) {
		Iterator iter;
		boolean firstPassed = false;
		StringBuffer sb = new StringBuffer();
		for (iter = collection.iterator(); iter.hasNext();) {
			if (!firstPassed) {
				firstPassed = true;
			} else {
				sb.append(separator);
			}
			sb.append(iter.next());

		}
		return sb.toString();
	}

	public static List copyOf(List input) {
		if (input == null) {
			throw new IllegalArgumentException("The input list is null");
		}
		// The copy has the same list class as the input, and only ArrayList and LinkedList are
		// accepted; any other class throws IllegalArgumentException.
		List output = newListInstance(input.getClass());
		for (Iterator iterator = input.iterator(); iterator.hasNext();) {
			output.add(iterator.next());
		}
		return output;
	}

	private static List newListInstance(Class cls) {
		if (cls.equals(ArrayList.class)) {
			return new ArrayList();
		}
		if (cls.equals(LinkedList.class)) {
			return new LinkedList();
		}
		throw new IllegalArgumentException("The list type is not supported: "
				+ cls.getName());
	}
	
	/**
	 * Counts i down while walking the set's iteration order, so i=2 returns the third element
	 * visited; for a HashSet that order does not follow insertion.
	 */
	public static <T> T itemAt(Set<T> items, int i) {
		if (i < 0 || i >= items.size()) {
			throw new IllegalArgumentException("Set item's index out of bound");
		}
		for (T item: items) {
			if (i-- == 0) {
				return item;
			}
		}
		return null;
	}
	
	public static<T> List<T> toList(T... items) {
		return toList(Arrays.asList(items));
	}
	
	public static<T> List<T> toList(Collection<T> collection) {
		// A null input gets only a zero capacity here; appendToCollection then throws for it.
		ArrayList<T> result = new ArrayList<T>(collection == null ? 0 : collection.size());
		appendToCollection(collection, result);
		return result;
	}
	
	public static List<Long> toList(long... items) {
		ArrayList<Long> result = new ArrayList<Long>(items.length);
		for (long item: items) {
			result.add(Long.valueOf(item));
		}
		return result;
	}
	
	/**
	 * Duplicate items collapse into one, because the result is a HashSet.
	 */
	public static<T> Set<T> toSet(T... items) {
		return toSet(Arrays.asList(items));
	}
	
	public static<T> Set<T> toSet(Collection<T> collection) {
		Set<T> result = new HashSet<T>();
		appendToCollection(collection, result);
		return result;
	}
	
	private static<T> void appendToCollection(Collection<T> input, Collection<T> output) {
		if (input == null) {
			throw new IllegalArgumentException("The input collection is null");
		}
		for (T t: input) {
			output.add(t);
		}
	}
	
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
	
	public static <K, V> CustomEntry<K, V> entry(K key, V value) {
		return new CustomEntry<K, V>(key, value);
	}
	
	/**
	 * A later entry overwrites an earlier one with an equal key, so entry(k,1), entry(k,2) maps k
	 * to 2.
	 */
	public static <K, V> Map<K, V> toMap(CustomEntry<K, V>... entries) {
		Map<K, V> result = new HashMap<K, V>();
		for (CustomEntry<K, V> entry: entries)
			result.put(entry.getKey(), entry.getValue());
		return result;
	}
}
