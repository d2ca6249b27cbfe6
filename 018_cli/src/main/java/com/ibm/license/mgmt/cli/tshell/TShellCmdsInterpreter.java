package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This calls dynamically pluggable method
 * working with both String and String[] parameters
 */
public class TShellCmdsInterpreter implements TShellDefs {
    /**
     * Copyright notice
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

    /** Values given to the parameters numbers in case the call to the method has wrong number
     *  or undefined numbers of parameters
     */
    private static int WRONG_PARAM_NUM = -1;
    /**
     * Marks a command whose first parameter is String[]: it takes any number of arguments, all
     * passed in that one array.
     */
    private static int UNDEF_PARAM_NUM = -2;
    //Define quote characters
    private static final String DQUOTE              ="\"";
    //Define escape characters
    private static final String ESCAPES =  " \t\n\r\f";

    /**
     * Every extension needs a public setInteractive(Boolean) method, looked up with Boolean rather
     * than boolean; if it is missing, every command ends in TSHELL_ERROR without running.
     */
    private static final String METHOD_SET_INTERACTIVE="setInteractive";
    
	/** Trace feeder */
    private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(TShellCmdsInterpreter.class);

    /** This is a list of 'ExtMethodSpec'; each 'ExtMethodSpec' represents
     *  a method which 'implements' the invoked command, implemented by a class in 'extClass'.
     */
    private List<ExtMethodSpec> extMethodsSpecList = new ArrayList<ExtMethodSpec>();

    /** This is the class object which 'implements' the commands;
     *  it is loaded whilst creating a new Extension class instance.
     */
    private Class               extClass;

    /**
     * Names of the extension methods called by reflection when a command is unknown or has a wrong
     * parameter count.
     */
    public final static String  BAD_CMD_MESSAGE = "issueBadCommandMessage";
    public final static String  BAD_PARAM_MESSAGE = "issueSyntaxErrorMessage";

    /**
     * Supports method's name and number of parameters.
     * There can be three cases:
	 * 1. only 'methodName' field is filled, 'methodParamNums' is undefined: the invoked command exists
	 *    and has undefined parameters number;
	 * 2. only 'methodName' field is filled, 'methodParamNums' is set to an error code: the invoked
	 *    command exists but has a wrong parameters number;
	 * 3. both 'methodName' and 'methodParamNums' fields are set to their own domain of definition
	 *    values: this is the best case, the command is correctly formed.
     */
    public class ExtMethodSpec {
        /** Name of the method */
        public String     methodName;
        /** Number of parameters of the method */
        public int        methodParamNums;
        /** Array of the classes of the parameters' method */
        public Class[]    methodParamClasses;

        /**
         * Two-argument constructor
         *
         * @param name           String  : the name of the method
		 * @param paramNum       int     : the number of method's parameters
         */
        public ExtMethodSpec(String name, int paramNum) {
            methodName = name;
			methodParamNums = paramNum;
        }


        /**
         * Constructor
         *
         * @param name           String  : the name of the method
		 * @param paramNum       int     : the number of method's parameters
         * @param paramClasses   Class[] : the object classes of parameters
         */
        public ExtMethodSpec(String name, int paramNum, Class[] paramClasses) {
            methodName = name;
            methodParamNums = paramNum;
            methodParamClasses = paramClasses;
        }


        /**
         * Check if a method with same name and same number of parameters is already
		 * present in the list of methods classes. If an equally named method exists,
         * all the methods information is stored into the returned spec.
         *
         * @param  specList     List         : a list of ExtMethodSpec objects
         * @return              ExtMethodSpec: the information about the found method;
         *                                     its name is null if no method has this name
         */
		public ExtMethodSpec existInList(List specList) {
			    // Starts as "not found": a null name means no method matched, and a set name with
			    // WRONG_PARAM_NUM means the name matched but no parameter count did.
			    ExtMethodSpec foundSpec = new ExtMethodSpec(null, WRONG_PARAM_NUM, null);
                ExtMethodSpec currentSpec;
				ListIterator listIter = specList.listIterator();

				while (listIter.hasNext()) { //Look for the equally named method...

					currentSpec = (ExtMethodSpec) listIter.next();
					// Command names match case-insensitively; the found spec takes the method's
					// own spelling, which is what getMethod later needs.
					if ( methodName.equalsIgnoreCase(currentSpec.methodName) ) {
						foundSpec.methodName = currentSpec.methodName;
						// A String[] first parameter wins at once, whatever the count. Otherwise
						// the loop goes on through overloads, e.g. "help foo" skips help() if met
						// first and stops at help(String).
						if(currentSpec.methodParamClasses.length>0 &&
                           currentSpec.methodParamClasses[0].equals(String[].class)) {
							foundSpec.methodParamNums = UNDEF_PARAM_NUM;
							foundSpec.methodParamClasses = currentSpec.methodParamClasses;
							break;
						} else if ( methodParamNums == currentSpec.methodParamNums ) {
							foundSpec.methodParamNums = currentSpec.methodParamNums;
							foundSpec.methodParamClasses = currentSpec.methodParamClasses;
							break;
						}

					}

				} // end while

            return foundSpec;
        } // end existInList method

    } // end ExtMethodSpec class


    /**
     * Constructor
     *
     * @param  tShellExtensionClass     Class  : the class of the currently loaded Extension
     */
    public TShellCmdsInterpreter(Class tShellExtensionClass) {
        //Load the class passed in the constructor
        extClass = tShellExtensionClass;

        //Build in the 'extMethodsSpecList' a set of ExtMethodSpec objects,
        //each describing a method in the interface
        //implemented by the loaded class
        Method[] classMethods = extClass.getMethods();
        //Check the structure and set the operations of class instance
        //to be applied from this moment on selected commands
        for(int i = 0; i < classMethods.length; i++) {
            //Create a new ExtMethodSpec object describing this operation
            ExtMethodSpec spec = new ExtMethodSpec(classMethods[i].getName(),
                                                   classMethods[i].getParameterTypes().length,
                                                   classMethods[i].getParameterTypes()
                                                   );
            // Every public method, inherited ones included, becomes a candidate command, listed
            // under its own name and parameter count.
            if (spec != null) {
                try {
                    extMethodsSpecList.add(spec);
                } catch (Exception e) {
					e.printStackTrace();
                }
            }
        }
    } // end TShellCmdsInterpreter constructor




    /** ==============================================================================
     *  MANAGING PART
     *  ============================================================================== */

    /**
     * This method interprets the 'cmd' string
     * Then the method invokes the command in its own class (via the 'myInstance')
     * having eventually used a 'String' vector
     *
     * @param  obj           Object : a (not yet) invoked Extension instance
     * @param  cmd           String : the command string to interpret
     * @param  isInteractive boolean: true, if the session type is interactive;
     *                                false, otherwise.
     * @return               int    : the result of selected Extension
     *                                (0=correct execution)
     */
    public int runCommand(Object obj, String cmd, boolean isInteractive) {
        //Determine the command name and initialize a new vector for parameters
        StringTokenizer st = new StringTokenizer(cmd);
        // cmd must hold at least one non-whitespace token, otherwise nextToken throws
        // NoSuchElementException.
        String methodName = st.nextToken();
        List<String> parameters = new ArrayList<String>();

        //Extract the list of parameters from the input command
        int index = extractCommandParams(st, parameters);

        int paramsNum = index;
        String[] paramsArray = parameters.toArray(new String[parameters.size()]);

        //Check if a method with same name and parameters number exists in the list
        //of ExtMethodSpec loaded from the passed class
        ExtMethodSpec foundSpec = new ExtMethodSpec(methodName, paramsNum);
        foundSpec = foundSpec.existInList(extMethodsSpecList);

        //Check that the command exists with a correct parameters number
        int ret = methodExists(obj, paramsNum, foundSpec);
        if ( ret == TSHELL_OK )	{	//The command exists with the correct param num


			// Any failure from here on, lookup or invoke, is logged and turns the result into
			// TSHELL_ERROR.
			try { //Invoke the requested method
				
				// Set before the command runs so the command sees the current session mode;
				// isInteractive is boxed to match the Boolean parameter class.
				Class[] argClasses = new Class[1];
				argClasses[0] = Boolean.class;

				Method method = extClass.getMethod(METHOD_SET_INTERACTIVE, 
						argClasses);
				method.invoke(obj, isInteractive);

               //A String[] parameter receives all the parameters as a single array
	       Method invokedCommand;
               Integer retCode;
	       if (foundSpec.methodParamNums == UNDEF_PARAM_NUM) {
                   // The array is wrapped so invoke passes it as the single String[] argument
                   // instead of spreading it.
                   Object[] args = new Object[1];
				   args[0] = paramsArray;
				   invokedCommand = extClass.getMethod(foundSpec.methodName,
							     foundSpec.methodParamClasses);
				   retCode = (Integer) invokedCommand.invoke(obj, args);
			   } else {
				   invokedCommand = extClass.getMethod(foundSpec.methodName,
							     foundSpec.methodParamClasses);
				   // Here each token becomes its own String argument, so only methods whose
				   // parameters are all String can run this way; others fail at invoke.
				   retCode = (Integer) invokedCommand.invoke(obj, (Object[]) paramsArray);
			   }
				// Commands are expected to return int; its boxed value becomes the result, with
				// TSHELL_OK meaning success.
				ret = retCode.intValue();
            } catch (Exception ex) {
                trace.jerror("runCommand", ex);
                CmdMessagePrinter.printMessage(EXCEPTION_RUNNING_COMMAND,
                                               new Object[] { foundSpec.methodName },
                                               this, "runCommand"
                                              );
                ret = TSHELL_ERROR;
            }
        }
        return ret;
    } // end runCommand method

     /**
     * Checks for the method structure corresponding to the recognized command
     * the user correctly entered.
     * If the class exists, the method checks also for the parameters number;
     * a 'command-not-found' or 'wrong-parameters-number' error is issued
     * if needed.
     *
     * @param  obj       Object      :   a (not yet) invoked Extension instance
     * @param  paramsNum int         :   supplied parameters number
     * @param  foundSpec ExtMethodSpec: the information about the method
     * @return           int         :   TSHELL_OK if all the information is correct;
     *                                   TSHELL_ERROR if something is wrong.
     */
     private int methodExists(Object obj, int paramsNum, ExtMethodSpec foundSpec) {
        //This is not a command
        if ( foundSpec.methodName == null ) {

            // The error is returned even if issueBadCommandMessage is missing or fails; that
            // failure is only printed.
            try {
               Class[] paramsClasses = new Class[0]; //No parameters
               Object[] params = new Object[0];      //No parameters
               Method corresponding = extClass.getMethod(BAD_CMD_MESSAGE,
                                                         paramsClasses
                                                        );
               corresponding.invoke(obj, params);

            } catch (Exception ex) {
               ex.printStackTrace();
            }

            // Set the termination code regardless of the return value of the
            // issueBadCommandMessage() method.
			return TSHELL_ERROR;
        }

        //This is a command with a wrong parameters number
        if ( foundSpec.methodParamNums == WRONG_PARAM_NUM ) {
            try {
                Class[] paramsClasses = new Class[] { Class.forName("java.lang.String"),
                                                      Class.forName("java.lang.String")
                                                     };
                // The second argument is the number of parameters supplied, as a string, e.g. "3",
                // not the number the command expects.
                Object[] params = new Object[] { foundSpec.methodName,
                                                 new Integer(paramsNum).toString()
                                                };
                Method corresponding = extClass.getMethod(BAD_PARAM_MESSAGE,
                                                          paramsClasses
                                                         );
                corresponding.invoke(obj, params);
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            return TSHELL_ERROR;
        }

        //Else, everything is correct!
        return TSHELL_OK;
    } // end methodExists method

    /**
     * Checks for the method structure corresponding to the recognized command
     * the user correctly entered.
     * If the class exists, the method checks also for the parameters number;
     * a 'command-not-found' or 'wrong-parameters-number' error is issued
     * if needed.
     *
     * @param  obj       Object      : a (not yet) invoked Extension instance
     * @param  cmd       String      : the command recognized
     * @return            boolean      : true if the method exists and a correct number
     *                                of parameters is supplied
     */
    public boolean commandExists(Object obj, String cmd) {

        //Determine the command name and initialize a new vector for parameters
        StringTokenizer st = new StringTokenizer(cmd);
        // Same parsing as runCommand, so both agree on the parameter count.
        String methodName = st.nextToken();
        List<String> parameters = new ArrayList<String>();

        //Extract the list of parameters from the input command
        int paramsNum = extractCommandParams(st, parameters);

        //Check if a method with same name and parameters number exists in the list
        //of ExtMethodSpec loaded from the passed class
        ExtMethodSpec foundSpec = new ExtMethodSpec(methodName, paramsNum);
        // methodExists prints the bad-command or syntax message, so this check has that side
        // effect on failure.
        foundSpec = foundSpec.existInList(extMethodsSpecList);

        //Check that the command exists with a correct parameters number
        if ( methodExists(obj, paramsNum, foundSpec) == TSHELL_OK )
            return true;
        else
            return false;

    } // end commandExists method

    /** Extract the parameters from the command and save them in a
     *  vector structure.
     *
     * @param  st				  StringTokenizer : the tokenized command whose
     *                                          parameters are being parsed
     * @param  parameters List<String>: vector where each
     *                                          parameter is inserted
     * @return                    int             : the number of parameters
     */
    private int extractCommandParams(StringTokenizer st, List<String> parameters) {

        // Tokens starting with a quote are joined up to the closing quote, which is kept. Example:
        // cmd "a b" c gives the parameters "a b" (with quotes) and c.
        int index = 0;
        //Break the command string using the whitespace delimiters
        while(st.hasMoreElements()){
            // Passing ESCAPES also makes it the tokenizer's delimiter set from now on; it is the
            // same whitespace set the default uses.
            String sToken = st.nextToken(ESCAPES);
            if(sToken.startsWith(DQUOTE) && !sToken.endsWith(DQUOTE) ||
               sToken.startsWith(DQUOTE) && sToken.endsWith(DQUOTE) && sToken.length()==1){
               String sNextToken="";
               try
               {
                // With the quote as delimiter this returns the text up to, but not including, the
                // closing quote, e.g. " b" after "a.
                sNextToken=st.nextToken(DQUOTE);

               }
               catch(NoSuchElementException no){
                sToken=sToken+"";
               }
               sToken=sToken+sNextToken;
            }


            // A lone quote with nothing after it is dropped and not counted.
            if((!sToken.equals(DQUOTE))&&(!sToken.equals(""))){

              if(sToken.startsWith(DQUOTE)&&(!sToken.endsWith(DQUOTE))){                 try
                  {

                	  // The closing quote is next in the input, so reading with whitespace
                	  // delimiters returns it, plus any text joined to it, and closes the
                	  // parameter.
                	  String sTmp=st.nextToken(ESCAPES);
                           sToken  = sToken+sTmp;


                  }
            	 catch(NoSuchElementException no){


                     sToken=sToken+"";
                 }
            	




                }

              parameters.add(sToken);
                            index++;


              }
        }
        // Always equals the number of entries added to parameters.
        return index;
     }

} // end TShellCmdsInterpreter class
