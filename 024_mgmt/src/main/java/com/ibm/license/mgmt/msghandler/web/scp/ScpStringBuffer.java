/*
 * Wraps a StringBuffer to build SCP messages whose fields are joined by a vertical bar. Only the
 * String overload protects the format: it turns every bar inside a value into an exclamation mark
 * and writes a single space for a null or empty value, so a value can never split a field or leave
 * it empty. appendSeparator adds the delimiter between fields. All other overloads pass straight
 * through. Every append returns the underlying StringBuffer, so calls chained on that result go to
 * StringBuffer directly and skip the String overload's replacement.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * This object extends the base flexibility of the StringBuffer that is used
 * for buiding SCP commands.
 * 
 */
public class ScpStringBuffer 
{
	/** 
	 * Internal rapresentation of this class.
	 */
	private StringBuffer sb;
	/**
	 * Field separator.
	 */
	public static final String CONTENTSEPARATOR = "|";
	/**
	 * Replace object of the field separator.
	 */
	private static final String CONTENTSEPARATORREPLACED = "!";

	/**
	 * This is the equivalent class of StringBuffer.
	 */
	public ScpStringBuffer() 
	{
		sb = new StringBuffer();
	}

	/**
	 * This is the equivalent class of StringBuffer overload of the constructor
	 * that include the string to initialize the object.
	 *
	 * @param str is a not empty string.
	 */
	public ScpStringBuffer(String str) 
	{
		// The initial text is copied as is; bars in it are not replaced, unlike in the String
		// append.
		sb = new StringBuffer(str);
	}

	/**
	 * This is the equivalent class of StringBuffer overload of the constructor
	 * that includes only the default objet length.
	 *
	 * @param i is the lenght of the underlying buffer.
	 */
	public ScpStringBuffer(int i) 
	{
		// i only sets the starting capacity; the buffer starts empty and grows as needed.
		sb = new StringBuffer(i);
	}

	/**
	 * Overload of method append with byte object.
	 * 
	 * @param param is a generic byte object.
	 * 
	 * @return the StringBuffer with the appended byte object.
	 */
	public StringBuffer append(byte param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with character object.
	 * 
	 * @param param is a generic character object.
	 * 
	 * @return the StringBuffer with the appended character object.
	 */
	public StringBuffer append(char param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with double object.
	 * 
	 * @param param is a generic double object.
	 * 
	 * @return the StringBuffer with the appended double object.
	 */
	public StringBuffer append(double param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with float object.
	 * 
	 * @param param is a generic float object.
	 * 
	 * @return the StringBuffer with the appended float object.
	 */
	public StringBuffer append(float param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with int object.
	 * 
	 * @param param is a generic int object.
	 * 
	 * @return the StringBuffer with the appended int object.
	 */
	public StringBuffer append(int param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with long object.
	 * 
	 * @param param is a generic long object.
	 * 
	 * @return the StringBuffer with the appended long object.
	 */
	public StringBuffer append(long param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with Object object.
	 * 
	 * @param param is a generic Object object.
	 * 
	 * @return the StringBuffer with the appended Object object.
	 */
	public StringBuffer append(Object param) 
	{
		// A null object appends nothing at all, unlike the String overload, which writes a space.
		// A non-null object's toString is written unchanged, bars included.
		if (param != null)
			return sb.append(param.toString());
		else
			return sb.append("");
	}

	/**
	 * Overload of method append with a String object.
	 * 
	 * This method supports the SCP protocol definition. That allows that common
	 * delimiter (CONTENTSEPARATOR) and fill up an empty field (simple space) 
	 * into the buffer.
	 * 
	 * @param param is a generic String object.
	 * 
	 * @return the StringBuffer with the appended String object.
	 */
	public StringBuffer append(String param) 
	{
		// For example, null or an empty string appends a single space, and a|b appends a!b, so the
		// number of fields on the line stays the same.
		if (param == null || param.length() == 0)
			return sb.append(" ");
		else
			return sb.append(param.replace(CONTENTSEPARATOR.charAt(0),
					CONTENTSEPARATORREPLACED.charAt(0)));
	}

	/**
	 * This method puts the SCP standard separator into the buffer.
	 * 
	 * @return the StringBuffer with the appended separator.
	 */
	public StringBuffer appendSeparator() 
	{
		// The only method here that writes the raw delimiter.
		return sb.append(CONTENTSEPARATOR);
	}

	/**
	 * Overload of method append with short object.
	 * 
	 * @param param is a generic short object.
	 * 
	 * @return the StringBuffer with the appended short object.
	 */
	public StringBuffer append(short param) 
	{
		return sb.append(param);
	}

	/**
	 * Overload of method append with boolean object.
	 * 
	 * @param param is a generic boolean object.
	 * 
	 * @return the StringBuffer with the appended boolean object.
	 */
	public StringBuffer append(boolean param) 
	{
		return sb.append(param);
	}

	/**
	 * Set the length of the underlying {@code StringBuffer}
	 * 
	 * @param param is the length of the underlying {@code StringBuffer}
	 */
	public void setLength(int param)
	{
	    // setLength(0) empties the buffer for reuse; a larger value pads with null characters, and
	    // a smaller one truncates.
	    sb.setLength(param);
	}
	
	/** 
	 * @return The string rapresenting the StringBuffer object.
	 */
	public String toString() 
	{
		return sb.toString();
	}

}
