package com.ibm.license.mgmt.admin.catalog.util;

import java.util.Collection;

/**
 * This utility helper class is a equals helper class for the different objects
 * and the comparison between objects from different versions.
 * 
 * 
 */
public final class EqualsUtil {

    /**
     * Equals two boolean.
     * 
     * @param b1
     *            The first boolean.
     * @param b2
     *            The second boolean.
     * @return Returns <code>true</code> if the two booleans are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(boolean b1, boolean b2) {
        return b1 == b2;
    }

    /**
     * Equals two char.
     * 
     * @param c1
     *            The first char.
     * @param c2
     *            The second char.
     * @return Returns <code>true</code> if the two chars are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(char c1, char c2) {
        return c1 == c2;
    }

    /**
     * Equals two long.
     * 
     * @param l1
     *            The first long.
     * @param l2
     *            The second long.
     * @return Returns <code>true</code> if the two longs are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(long l1, long l2) {
        return l1 == l2;
    }

    /**
     * Equals two float.
     * 
     * @param f1
     *            The first float.
     * @param f2
     *            The second float.
     * @return Returns <code>true</code> if the two floats are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(float f1, float f2) {
        // Comparing bit patterns instead of using == makes NaN equal to NaN and makes 0.0f unequal
        // to -0.0f. This is the same rule as Float.equals.
        return Float.floatToIntBits(f1) == Float.floatToIntBits(f2);
    }

    /**
     * Equals two double.
     * 
     * @param d1
     *            The first double.
     * @param d2
     *            The second double.
     * @return Returns <code>true</code> if the two doubles are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(double d1, double d2) {
        // Same bit-pattern rule as for floats: NaN equals NaN, and 0.0 differs from -0.0.
        return Double.doubleToLongBits(d1) == Double.doubleToLongBits(d2);
    }

    /**
     * Equals two objects.
     * 
     * @param obj1
     *            The first object.
     * @param obj2
     *            The second object.
     * @return Returns <code>true</code> if the two objects are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEqual(Object obj1, Object obj2) {
        // Two nulls are equal, and a null never equals a non-null, whichever side it is on.
        // Otherwise the result is obj1's equals, so argument order matters if that equals is not
        // symmetric.
        if (obj1 == null) {
            return obj2 == null;
        }

        return obj1.equals(obj2);
    }

    /**
     * Equals two collection of objects.
     * 
     * @param collection1
     *            The first collection of objects.
     * @param collection2
     *            The second collection of objects.
     * @return Returns <code>true</code> if the two collections are equal,
     *         <code>false</code> otherwise.
     */
    public static boolean areEquals(Collection collection1, Collection collection2) {
        // A null collection equals only another null collection.
        if ((collection1 == null) && (collection2 == null)) {
            return true;
        } else if ((collection1 != null) && (collection2 == null)) {
            return false;
        } else if ((collection1 == null) && (collection2 != null)) {
            return false;
        }
        // Equal size plus mutual containment ignores order and element counts. [a, a, b] and [a,
        // b, b] are equal: both have size 3 and each contains every element of the other.
        if (collection1.size() != collection2.size()) {
            return false;
        }

        if (!collection1.containsAll(collection2)) {
            return false;
        }

        if (!collection2.containsAll(collection1)) {
            return false;
        }

        return true;
    }



    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

}
