package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.TextUtilities;

import java.util.Locale;

/**
 * Utility class to be shared by delta audit reports classes
 */
public class DeltaUtilities 
{	

	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Formats a delta value, in bold when it is not zero
	 */
	public static String getFormattedLabel(Integer deltaValue, Locale locale)
	{
		// A null delta gives an empty label rather than a formatted number.
		if (deltaValue == null){
			return "";
		}
		else if (deltaValue.intValue() != 0)
		{
			// A non-zero delta is bolded so changes stand out. For example, 5 gives bold "5" and
			// -2 gives bold "-2", while 0 stays plain "0".
			return TextUtilities.bold(NumberFormat.getNumberInstance(locale).format(deltaValue));
		}
		else
		{
			return NumberFormat.getNumberInstance(locale).format(deltaValue);
		}
	}

	/**
	 * Formats Sub Capacity number
	 * 
	 * @return String
	 */
	public static String formatSubCapacity(Integer subCapacity, Locale locale)
	{
		if (subCapacity == null)
		{
			return "";
		}
		else
		{
			// This uses locale grouping, so 1500 gives "1,500" in English; null gives "".
			return NumberFormat.getNumberInstance(locale).format(subCapacity);
		}
	}

}
