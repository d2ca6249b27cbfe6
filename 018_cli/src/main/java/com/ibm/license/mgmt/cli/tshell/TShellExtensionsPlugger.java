package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *This is the TShell Plugging service. T.Shell commands plugging is done reading the command
 * names from a system property; each command bean must have
 * two specific static fields named as:
 *   "EXTENSION_NAME" (the name of the extension)
 *   "EXTENSION_PROMPT" (the prompt to be printed for a terminal shell)
 * Common data structures are defined here.
 *
 */
public class TShellExtensionsPlugger implements TShellDefs {
    /** Copyright notice */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /** Hashtable containing extensions' classes loaded from 'extsClassesList' **/
    private Hashtable extensionsClassesTable = null;

    /** Activated Extension name **/
    private String    loadedExtName          = null;
    /** Activated Extension resource bundle **/
    private String    loadedExtResouceBundle  = null;
    /** Activated Extension prompt **/
    private String    loadedExtPrompt        = null;
    /** Activated Extension class **/
    private Class     loadedExtClass         = null;

    /** Activated Extension instance **/
    private TShellExtension loadedExtInstance = null;

    /**
     * The structure containing information about extension.
     * It is filled loading properties from Extension class.
     */
    public static class ExtensionDescriptor implements TShellDefs{
        /** Extension name **/
        private String extName;
        /** Extension prompt **/
        private String extPrompt;
        /** Extension class **/
        private Class extClass;

        /**
         * Constructor
         * @param  name   String  : the name of the extension
         * @param  prompt String  : the prompt of the extension
         * @param  cl     Class   : the class of the extension
         */
        public ExtensionDescriptor(String name, String prompt, Class cl) {
            extName = name;
            extPrompt = prompt;
            extClass = cl;
        }

        /**
         * Getter for the Extension Class
         * @return  Class   : Class object for this ExtensionDescriptor
         */
        public Class getExtClass(){
            return extClass;
        }

        /**
         * Getter for the Extension Name
         * @return  String  : the name of this ExtensionDescriptor
         */
        public String getExtName(){
            return extName;
        }

        /**
         * Getter for the Extension Prompt
         * @return  String  : the prompt of this ExtensionDescriptor
         */
        public String getExtPrompt(){
            return extPrompt;
        }
    }

    /**
     * Constructor. It processes T.Shell extensions reading names
     * from system parameter named by the following constants
     * placed in 'TShellDefs' (which is included in this class):
     *    TSHELL_EXTCLASSES_PROPERTY_KEY
     * Core extension is always added to the list.
     *
     * @param  extToPublish     String      : the name of the Extension to instantiate
     * @param  user             String      : user login to pass to the constructor
     * @param  password         String      : user password to pass to the constructor
     * @throws TShellException
     */
    public TShellExtensionsPlugger(String extToPublish, String user, String password) 
                                   throws TShellException {
         //Build the list of Extension classes listed in the passed property
         String extsClassesList = System.getProperty(TSHELL_EXTCLASSES_PROPERTY_KEY);
         // A missing property only prints a message: the table still gets the core extension, so
         // the shell can run with it alone.
         if(extsClassesList == null) {
             //Issue error message
             CmdMessagePrinter.printMessage(PROPERTY_NOT_FOUND, this, "TShellExtensionsPlugger");
         }

         extensionsClassesTable = buildExtensionsTable(extsClassesList);
         // Empty only when the core class could not be loaded and no listed class qualified.
         if(extensionsClassesTable.isEmpty()) {
             throw new TShellException(CmdMessagePrinter.getMessageString(EXT_TABLE_ERROR));
         }
         // The core must be present even if others loaded, since it is the fallback for unknown or
         // missing names below.
         if(!extensionsClassesTable.containsKey(TSHELL_CORE_EXTENSION_NAME)){
             throw new TShellException(CmdMessagePrinter.getMessageString(EXTENSION_NOT_FOUND,
                                                   new Object[]{TSHELL_CORE_EXTENSION_NAME}));
         }
         //Check the extension to load
         if(extToPublish != null && !extensionsClassesTable.containsKey(extToPublish)){
             //Log this situation and instantiate the Core Extension
             CmdMessagePrinter.printMessage(EXTENSION_NOT_FOUND, new Object [] {extToPublish}
                                            , this, "TShellExtensionsPlugger");
             // An unknown name is reported and replaced by the core extension instead of failing.
             extToPublish = TSHELL_CORE_EXTENSION_NAME;
         }
         if (extToPublish == null ) {
             extToPublish = TSHELL_CORE_EXTENSION_NAME;
         }

         //Load the Extension to instantiate as the current extension and retrieve its
         //properties (Class, name, prompt)
         loadedExtName = extToPublish;
         // The lookup cannot return null: extToPublish is now either the core name or a key
         // checked above.
         loadedExtClass = ((ExtensionDescriptor) extensionsClassesTable.get(extToPublish)).getExtClass();
         loadedExtPrompt = ((ExtensionDescriptor) extensionsClassesTable.get(extToPublish)).getExtPrompt();

         //Instantiate the requested Extension
         try {
             //Extract the constructor belonging to the user-selected Class
             Class[] paramsClasses = new Class[] { Class.forName("java.lang.String"),
                                                   Class.forName("java.lang.String") };
             // Every extension, core included, needs a public constructor taking (String user,
             // String password); getConstructor finds public ones only.
             Constructor constructor = loadedExtClass.getConstructor(paramsClasses);
             Object[] paramsValues = new Object[] { user, password };
             // The core class is added without the TShellExtension check made for listed classes,
             // so for it this cast is the check.
             loadedExtInstance = (TShellExtension)constructor.newInstance(paramsValues);

         } catch(Exception e) {
             // Any failure, including an exception thrown by the extension constructor, becomes a
             // TShellException carrying only the message; the trace is printed here.
             e.printStackTrace();
             throw new TShellException(e.getMessage());
         }
    } //end TShellExtensionsPlugger constructor

    /**
     * Builds the Hashtable containing extensions' classes loaded from 'extsClassesList',
     * performing the loading of the extension's properties from the class,
     * put those properties into the ExtensionDescriptor structure,
     * put the structure into the Hashtable.
     *
     * @param  extsClassesListProp     String    : string containing names of the extension classes separated by space
     * @return          Hashtable                : the Extensions Table
     */
    public static Hashtable buildExtensionsTable(String extsClassesListProp) {
        Hashtable extsHashTable = new Hashtable();

        //Always add a reference to the Core Extension
        try{
            Class coreExtClass = Class.forName(TSHELL_CORE_EXTENSION_CLASS);
            String coreExtName = TSHELL_CORE_EXTENSION_NAME;
            String coreExtPrompt = TSHELL_CORE_EXTENSION_NAME;
            ExtensionDescriptor extDescription = new ExtensionDescriptor(coreExtName, coreExtPrompt, coreExtClass);
            // Put first, so a listed extension whose EXTENSION_NAME is also "CoreExtension"
            // replaces this entry.
            extsHashTable.put(coreExtName, extDescription);
        } catch (ClassNotFoundException cnfe){
             // A missing core class is only printed here; the constructor then rejects the table.
             cnfe.printStackTrace();
         }
        if(extsClassesListProp != null) {
            // Class names are separated by whitespace, e.g. "a.ExtOne b.ExtTwo" gives two names.
            StringTokenizer stringTok = new StringTokenizer(extsClassesListProp);

            //Process the list of extension class names
            String extClassString;

            while(stringTok.hasMoreElements()) {
                //Extract the info stored in the read property
                extClassString = stringTok.nextToken();
                if (extClassString != null) {
                     try {
                      Class extClass = Class.forName(extClassString);
                      // Classes that do not extend TShellExtension are skipped without a message.
                      if(Class.forName(TSHELL_EXTENSION_CLASS).isAssignableFrom(extClass)) {
                          //Only classes extending TShellExtension are allowed to be pluggable
                          String extName = (String)extClass.getField(EXTENSION_NAME_FIELD).get(null);
                          // getField sees only public fields and get(null) needs them static;
                          // otherwise the exception is printed and the class is skipped.
                          String extPrompt = (String)extClass.getField(EXTENSION_PROMPT_FIELD).get(null);

                          //Create a new ExtensionDescriptor containing the loaded data
                          ExtensionDescriptor extDescription = new ExtensionDescriptor(extName, extPrompt, extClass);
                          // Hashtable rejects null, so a null EXTENSION_NAME or EXTENSION_PROMPT
                          // skips the class; a repeated name overwrites the earlier entry.
                          extsHashTable.put(extName, extDescription);
                      }//...or discard them!

                     } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return extsHashTable;
    } // buildExtensionsTable method


    /**
     * Getter for the loaded Extension Class
     * @return  Class   : the currently loaded Extension class
     */
    public Class getLoadedExtClass(){
        return loadedExtClass;
    }

    /**
     * Getter for the loaded Extension Instance
     * @return  Object   : the currently loaded Extension instance
     */
    public Object getLoadedExtInstance(){
        // Non-null once the constructor has returned, since every failure there throws.
        return loadedExtInstance;
    }

    /**
     * Getter for the loaded Extension Name
     * @return  String  : the currently loaded Extension name
     */
    public String getLoadedExtName(){
        return loadedExtName;
    }

    /**
     * Getter for the loaded Extension Prompt
     * @return  String  : the currently loaded Extension prompt
     */
    public String getLoadedExtPrompt(){
        return loadedExtPrompt;
    }

    /**
     * Getter for the loaded Extension Resource Bundle
     * @return  String  : the currently loaded Extension resource bundle
     */
    public String getLoadedExtResouceBundle(){
        return loadedExtResouceBundle;
    }

}
