package com.ibm.license.mgmt.core.common.util;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageTypes;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.log.Level;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class access ITLM NLS properties files and prints error messages and other
 * informations to command line log and screen
 *
 */
public class CmdMessagePrinter {
 static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

 private static ResourceBundle commandBundle;
 private static String messageBundle;

 private static final String ADMINBUNDLENAME ="adminCommands";
 private static final String RTBUNDLENAME ="runtimeCommands";
 private static final String CATMGRBUNDLENAME ="catmanCommands";
 private static final String INTERNALERROR ="internalerror";
 private static final String MAINMETHOD ="Main";

 private static final String EWISTRING ="CODC";
 private static final int MESSAGE_CODE_LEN = 10;

 /**
  *
  * prints the message with the given key from the given bundle
  *
  * @param args in order:
  * arg[0]:bundleName
  * arg[1]:key
  *
  */
 public static void main(String[] args) {
   //first check if the argument count is correct
   try{
     // With no arguments nothing happens, and with one argument only the bundle is loaded; any
     // exception, such as a missing bundle, exits with status 1.
     if (args.length > 0){
       // set the log resource bundle
       setMessageBundle(args[0]);
       if (args.length > 1) {
         printMessage(args[1], null, CmdMessagePrinter.class.getName(),MAINMETHOD);
       }
     }
   } catch (Exception e){
     System.exit(1);
   }
 }

 /***********************************/
 /** public interface for component *
  *********************************** */
 /**
  * SetMessageBundle
  * This method sets the internal variable messageBundle and loads
  * the matching ResourceBundle
  *
  * @param bundle to set messageBundle in order to load the appropriate
  * ResourceBundle
  */
 public static void setMessageBundle(String bundle) throws MissingResourceException {
  final String RESOURCE_FILE_NAME = bundle;

   messageBundle = bundle;
   try {
     commandBundle = ResourceBundle.getBundle(RESOURCE_FILE_NAME);
   } catch (MissingResourceException mre) {
     // The bundle is reset to null so later lookups return the not_found marker instead of text
     // from the previously loaded bundle.
     commandBundle = null;
     throw mre;
   }
 }

 /**
  * printMessage
  * print on standard output and dump this operation in the associated buffer
  * This method uses internal variable messageBundle to dump the operation in
  * the associated buffer
  *
  * @param key to be taken from the the properties files
  * @param loggingClass - class which the message is printed from
  * @param methodName string to identify the method which prints the message
  */
 public static void printMessage(String key,Object loggingClass, String methodName) {
  printMessage(key, null, loggingClass, methodName);
 }

 public static void printMessage(String key, Object[] params,
		 		 Object loggingClass, String methodName) {

   String msg = getResource(key, params);
   System.out.println("\n" + msg + "\n");
   Level level;
   // Only messages containing the CODC prefix are logged. The level comes from the 10 characters
   // that start at the prefix, so at least 10 characters must follow it, or substring throws.
   int beginIndex = msg.indexOf(EWISTRING);
   if (beginIndex!= -1) {
     level = getLevel(msg.substring(beginIndex,beginIndex+MESSAGE_CODE_LEN));
     // The logging component is derived from messageBundle, so setMessageBundle must have been
     // called first; an unrecognised bundle name ends the JVM.
     CliLogger.logMessage(level, loggingClass, methodName, key, params, 
     	 			 getComponentFromBundle(messageBundle));
   }
 }

 /**
  * method distributed for internal calls
  */
 public static String getMessageString(String key, Object[] params) {
   return getResource(key, params);
 }

 /**
  * method distributed to other classes
  */
 public static String getMessageString(String key) {
  return getResource(key, null);
 }

/************************/
/** private utilities  **/
/************************/
 private static String getResource(String name, Object[] params) {
   String ret = null;
   try {
     // With no bundle loaded, the result is "not_found:" plus the key; a key missing from the
     // bundle gives "missing resource:" plus the key.
     ret = (commandBundle != null)? commandBundle.getString(name): "not_found:" + name;
     // now we make sure the variable substitutions we put in are made
     if (ret != null && params != null) {
       MessageFormat msgFormat = new MessageFormat(ret);
       return msgFormat.format(params);
     }
     else if (ret != null && params == null) {
	/*
         We have to deal with escaped characters here to print the right
         error message
        */
       return ret.replaceAll("''","'");
     }
     return ret;
   } catch (MissingResourceException e) {
     return "missing resource:" + name;
   }
 }

private static int getComponentFromBundle(String bundle) { //should return
							   //component
  if (bundle.equals(ADMINBUNDLENAME)) {
    return CliLogger.ADMIN_CLI_COMP;
  }
  else if (bundle.equals(RTBUNDLENAME)) {
    return CliLogger.MSG_HANDLER_CLI_COMP;
  }
  else if (bundle.equals(CATMGRBUNDLENAME)) {
    return CliLogger.CATMAN_CLI_COMP;
  }
  // An unknown bundle name prints the internal error text and exits with status -1.
  System.out.println(getResource(INTERNALERROR, null));
  System.exit(-1);
  return -1; // not reached
}

 private static Level getLevel(String messageCode) {
  // types[2] is the info suffix, types[1] the warning suffix
  if (messageCode.endsWith(CmnMessageTypes.types[2])) {
    return Level.INFO;
  } else if (messageCode.endsWith(CmnMessageTypes.types[1])){
    return Level.WARN;
  } else {
    return Level.ERROR;
  }
 }
}
