/*
 * Reads a named field through reflection, searching from the object's runtime class up through its
 * superclasses.
 */
package com.ibm.license.mgmt.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/**
	 * Reads a field of any visibility, declared in the object's class or in one of its
	 * superclasses.
	 * 
	 * @throws NoSuchFieldException when no class in the hierarchy declares the field
	 * @throws IllegalAccessException when the field cannot be made accessible
	 */
	public static Object getVariable(Object object, String fieldName)
			throws NoSuchFieldException, IllegalAccessException {
		// Starts at the runtime class, so a subclass field hides a superclass field of the same
		// name; a null object throws NullPointerException here.
		for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
			Field field;
			try {
				field = cls.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				continue;
			}
			// Required to read private or protected fields; the first class that declares the name
			// wins.
			field.setAccessible(true);
			return field.get(object);
		}
		throw new NoSuchFieldException(fieldName);
	}
}
