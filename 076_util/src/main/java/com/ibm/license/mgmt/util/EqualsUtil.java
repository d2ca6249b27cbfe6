package com.ibm.license.mgmt.util;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Collection;
import java.util.Date;

/**
 * Assists implementations of {@link Object#equals}.
 */
public final class EqualsUtil {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	/**
	 * Values returned by getPos.
	 */
	public static final int BEFORE = -1;
	public static final int INCLUDES = 0;
	public static final int AFTER = +1;

	/**
	 * Returns <code>true</code> if both booleans are <code>true</code> or both are <code>false</code>. 
	 * @param aThis one of the values to test
	 * @param aThat the other value to test
	 * @return the result of the comparison
	 */
	public static boolean areEqual(boolean aThis, boolean aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns <code>true</code> if both chars are the same. 
	 * @param aThis one of the values to test
	 * @param aThat the other value to test
	 * @return the result of the comparison
	 */
	public static boolean areEqual(char aThis, char aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns <code>true</code> if both longs are the same. 
	 * @param aThis one of the values to test
	 * @param aThat the other value to test
	 * @return the result of the comparison
	 */
	public static boolean areEqual(long aThis, long aThat) {
		if (aThis == aThat) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Two floats are equal if the integral representation of their 
	 * values are equal.
	 * @param aThis one of the values to test
	 * @param aThat the other value to test
	 * @return the result of the comparison
	 */
	public static boolean areEqual(float aThis, float aThat) {
		// Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==. This
		// matches Float.equals.
		if ( (Float.floatToIntBits(aThis)) == (Float.floatToIntBits(aThat)) ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Two doubles are equal if the integral representation of their 
	 * values are equal.
	 * @param aThis one of the values to test
	 * @param aThat the other value to test
	 * @return the result of the comparison
	 */
	public static boolean areEqual(double aThis, double aThat) {
		// As with floats, NaN equals NaN here and 0.0 does not equal -0.0, matching Double.equals.
		if ( (Double.doubleToLongBits(aThis)) == (Double.doubleToLongBits(aThat)) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the two objects are equaled, deal with null at the same time   
	 * @param aThis L-value. This can be <code>null</code>.
	 * @param aThat R-value. This can be <code>null</code>.
	 * @return  <code>true</code> if the two object are equaled, otherwise it's <code>false</code>
	 */
	public static boolean areEqual( Object aThis, Object aThat ) {
		// Null equals only null. Otherwise the left argument's equals decides.
		return (aThis == null ? aThat == null : aThis.equals(aThat) );
	}
	/**
	 * Check if the two strings are equal ignoring case, deal with null at the same time
	 * @param aThis L-value. This can be <code>null</code>.
	 * @param aThat R-value. This can be <code>null</code>.
	 * @return  <code>true</code> if both are <code>null</code> or equal ignoring case
	 */
	public static boolean areEqualIgnoreCase( String aThis, String aThat ) {
		return (aThis == null ? aThat == null : aThis.equalsIgnoreCase(aThat) );
	}
	/**
	 * Return the relative position (before, inside or after) of the given date
	 * to the interval from startDate to endDate.
	 */
	public static int getPos(Date startDate, Date endDate, Date date)
	{
		// Both ends count as inside, so a date equal to startDate or endDate gives INCLUDES. The
		// AFTER test runs first, so it wins when startDate is later than endDate. A null date
		// throws NullPointerException.
		int pos = EqualsUtil.INCLUDES;
		if(date.after(endDate)){
			pos = EqualsUtil.AFTER;
		}else if(date.before(startDate)){
			pos = EqualsUtil.BEFORE;
		}
		return pos;
		
	}
    
    /**
     * This method compare two collections.
     * This method is useful, for example, when we need to compare Sets but do not
     * care about the order in the set therefore IBMObject.equals() won't really
     * help.
     */
    public static boolean areEquals(Collection a, Collection b)
    {
        if ((a == null) && (b == null))
            return true;
        else if ((a != null) && (b == null))
            return false;
        else if ((a == null) && (b != null))
            return false;
        else
        {
            // Duplicates are not counted. Lists [a, a, b] and [a, b, b] have the same size and
            // contain each other, so they compare equal.
            if (a.size() != b.size())
                return false;
            else if (! a.containsAll(b))
                return false;
            else if (!b.containsAll(a))
                return false;
            else
                return true;
        }                
    }
}
