/*
 * Converts an Iterator into a new ArrayList.
 */
package com.selvetor.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Small collection conversions. */
public class ConvertBaseClass {

	/**
	 * Consumes the iterator and keeps its order; an empty iterator gives an empty list.
	 */
	public static <T> List<T> iteratorToList(Iterator<T> iterator) {
		List<T> list = new ArrayList<T>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}
}
