package com.ibm.license.mgmt.util.logging;

/**
 * This interface provides all methods necessary for implementing trace functionality.
 */
public interface ITracer {

	/**
	 * Every method takes the calling method's name first. A bare null third argument to trace or
	 * debug does not compile, because the String, Object and Object[] overloads all match and none
	 * is more specific. The two- and three-value int and long overloads take a single name
	 * followed by the values. The four-String trace form takes param2Name where a second value
	 * would be expected.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * This method is called on beginning of a method
	 */
	public void entry(String callingMethod);

	/**
	 * This method is called on exit of a method
	 */
	public void exit(String callingMethod);

	/**
	 * This method is called on catching any error or exception
	 */
	public void error(String callingMethod, Throwable throwable);

	/**
	 * This method is used to trace any free text in a method
	 * 
	 * @param text
	 *            A text
	 */
	public void trace(String callingMethod, String text);

	/**
	 * This method is used to trace a string parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param paramValue
	 *            Parameter value
	 */
	public void trace(String callingMethod, String paramName, String paramValue);

	/**
	 * This method is used to trace two string parameter in a method
	 */
	public void trace(String callingMethod, String param1Name, String param1Value, String param2Name);

	/**
	 * This method is used to trace an integer parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param paramValue
	 *            Parameter value
	 */
	public void trace(String callingMethod, String paramName, int paramValue);

	/**
	 * This method is used to trace two integer parameter in a method
	 */
	public void trace(String callingMethod, String param1Name, int param1Value, int param2Value);

	/**
	 * This method is used to trace three integer parameter in a method
	 */
	public void trace(String callingMethod, String param1Name, int param1Value, int param2Value, int param3Value);

	/**
	 * This method is used to trace a float parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param paramValue
	 *            Parameter value
	 */
	public void trace(String callingMethod, String paramName, float paramValue);

	/**
	 * This method is used to trace a double parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param paramValue
	 *            Parameter value
	 */
	public void trace(String callingMethod, String paramName, double paramValue);

	/**
	 * This method is used to trace a long parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param paramValue
	 *            Parameter value
	 */
	public void trace(String callingMethod, String paramName, long paramValue);

	/**
	 * This method is used to trace two long parameter in a method
	 */
	public void trace(String callingMethod, String param1Name, long param1Value, long param2Value);

	/**
	 * This method is used to trace three long parameter in a method
	 */
	public void trace(String callingMethod, String param1Name, long param1Value, long param2Value, long param3Value);

	/**
	 * This method is used to trace an object parameter in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param object
	 *            Value
	 */
	public void trace(String callingMethod, String paramName, Object object);

	/**
	 * This method is used to trace an array of objects in a method
	 * 
	 * @param paramName
	 *            Name of the parameter
	 * @param objectArray
	 *            Values
	 */
	public void trace(String callingMethod, String paramName, Object[] objectArray);

	/**
	 * This method logs the passed free text in the message log
	 */
	public void debug(String callingMethod, String text);

	/**
	 * This method logs the passed free text with the string parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, String paramValue);

	/**
	 * This method logs the passed free text with the string parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, String paramValue1, String paramValue2);

	/**
	 * This method logs the passed free text with the integer parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, int paramValue);

	/**
	 * This method logs the passed free text with the 2 integer parameters in the message
	 * log
	 */
	public void debug(String callingMethod, String text, int paramValue1, int paramValue2);

	/**
	 * This method logs the passed free text with the 3 integer parameters in the message
	 * log
	 */
	public void debug(String callingMethod, String text, int paramValue1, int paramValue2, int paramValue3);

	/**
	 * This method logs the passed free text with the float parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, float paramValue);

	/**
	 * This method logs the passed free text with the double parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, double paramValue);

	/**
	 * This method logs the passed free text with the long parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, long paramValue);

	/**
	 * This method logs the passed free text with the 2 long parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, long paramValue1, long paramValue2);

	/**
	 * This method logs the passed free text with the 3 long parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, long paramValue1, long paramValue2, long paramValue3);

	/**
	 * This method logs the passed free text with the object parameter in the message
	 * log
	 */
	public void debug(String callingMethod, String text, Object parameter);

	/**
	 * This method logs the passed free text with the array of objects in the message
	 * log
	 */
	public void debug(String callingMethod, String text, Object[] objectArray);

	/**
	 * This method is used to log any free text in the message log
	 */
	public void log(String callingMethod, String text);

	/**
	 * This method is used to log any free text with one string parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, String paramValue);

	/**
	 * This method is used to log any free text with two strings parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, String paramValue1, String paramValue2);

	/**
	 * This method is used to log any free text with one integer parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, int paramValue);

	/**
	 * This method is used to log any free text with one float parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, float paramValue);

	/**
	 * This method is used to log any free text with one double parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, double paramValue);

	/**
	 * This method is used to log any free text with one long parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, long paramValue);

	/**
	 * This method is used to log any free text with one object parameter in the message
	 * log
	 */
	public void log(String callingMethod, String text, Object parameter);

	/**
	 * This method is used to log any free text with array of objects in the message
	 * log
	 */
	public void log(String callingMethod, String text, Object[] objectArray);
}
