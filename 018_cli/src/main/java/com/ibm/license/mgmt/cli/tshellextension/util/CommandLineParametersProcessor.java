package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

import java.util.StringTokenizer;

/*
 * This class is a command line parser for the CLI interface.
 * <p>
 * It builds along the following concepts:
 * <p>
 * <em>Arguments:</em> The command activated in the command line. It is the token
 * in the command line that is simply ended by a blank space and not an option
 * nor an option parameter.
 * <p>
 * <em>Flag:</em> It is a particular argument that is introduced by a blank
 * space and an hyphen character '-'. It shall have associated the name of a
 * Parameter Definition Template. It represent an option in a command line This
 * concept is internal to the CommandLineParameterProcessor Class.
 * <p>
 * 
 */
public class CommandLineParametersProcessor {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";


	/**
	 * The list of expected flags
	 */
	private final ParameterTemplateList parametersList;

	/**
	 * The current index within the arguments array.
	 */
	private int currentIndex = -1;

	/**
	 * The internal argument to retrieve the command line information
	 */
	private StringTokenizer commandArguments;

	private FlagDependencyList dependencies = null;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CommandLineParametersProcessor.class);

	private AbstractCliCommand commandImplementation;

	private String nextFlag = null;

	private static final String BLANK_REPLACEMENT = "!_!_!";

	/**
	 * A single blank. It joins the arguments and replaces the placeholder.
	 */
	private static final String BLANK = " ";
	
	/**
	 * Load the expected flags and dependencies of the command
	 * 
	 * @param command
	 */
	public CommandLineParametersProcessor(AbstractCliCommand command) {
		this.parametersList = command.getParametersList();
		this.dependencies = command.getDependencyList();
		this.commandImplementation = command;
	}

	/**
	 * Increase the index in the array and return the next element.
	 * 
	 * @return
	 */
	public String getNextComnmand() throws EdiException {

		// currentIndex counts consumed tokens from 0, so it is the position of the token just
		// returned. Blanks hidden inside a quoted argument are restored here; any literal "!_!_!"
		// in the input also becomes a blank.
		if (commandArguments.hasMoreTokens()) {
			currentIndex++;
			return commandArguments.nextToken()
					.replaceAll(BLANK_REPLACEMENT, BLANK);
		}

		EdiBundle.printMessage(
				  "CODCL7562E",
				  new Object[] {nextFlag}, //arguments for the ID code
				  this.getClass().getName(), "getNextComnmand");
		trace.jlog("getNextComnmand", "Missing value for flag  " + nextFlag + "in position " + currentIndex);
		throw new EdiException();
	}
	

	/**
	 * Checks that command syntax is OK. 
	 * 
	 * @throws EdiException
	 *             If command syntax validation fails, or if the command help is
	 *             expected
	 */
	public void processArgs(String[] args) throws EdiException {

		String nextElement;

		int length = args.length;
		StringBuffer commandBuffer = new StringBuffer();
		String nextArgument;
		for (int i = 0; i < length; i++) {
			nextArgument = args[i].trim();
			// A fully quoted argument loses its quotes, and its blanks become the placeholder so
			// the tokenizer keeps it as one token. Example: "my host" becomes my!_!_!host and is
			// later returned as my host.
			if( nextArgument.startsWith("\"") && nextArgument.endsWith("\"")) {
				nextArgument = nextArgument.substring( 1, nextArgument.length() - 1 );
				nextArgument = nextArgument.replaceAll(" ",BLANK_REPLACEMENT ) ;
			}
			// A lone trailing quote is dropped; a lone leading quote is kept. Unquoted arguments
			// that contain blanks are split into several tokens.
			if(!nextArgument.startsWith("\"") && nextArgument.endsWith("\"")) {
				nextArgument = nextArgument.substring( 0, nextArgument.length() - 1 );
			}
			commandBuffer.append(nextArgument);
			
			if (i < length - 1) {
				commandBuffer.append(BLANK);
			}
		}

		commandArguments = new StringTokenizer(commandBuffer.toString());
		
		this.nextFlag  = null;
		ParameterDefinitionTemplate def;
		while(true) {
			// A flag read in the previous iteration is handled here, before the next token is
			// consumed, so currentIndex still points at the flag itself during the position check.
			if (nextFlag  != null) {
				def = parametersList.findFlagParameterTemplate(nextFlag);
				if (def != null) {
					if (def.hasBeenParsed()) {
						EdiBundle.printMessage(
								  "CODCL7076E", //ID code for duplicated option {0} 
								  new Object[] {def.getAbbreviation()}, //arguments for the ID code
								  this.getClass().getName(), "processArgs");
						trace.jlog("processArgs", "Duplicated parameter " + def.getAbbreviation());
						throw new EdiException();
					}
					// Check that the flag is correctly located within the
					// arguments
					checkCorrectFlagPosition(currentIndex, nextFlag);

					if (this.dependencies != null) {
						// Updated before the flag is marked parsed; checkFlagValueConditions then
						// runs with the flag already marked.
						this.dependencies.updateDependencyCheck(nextFlag);
					}
					def.setBeingParsed(true);
					if (this.dependencies != null) {
						this.dependencies.checkFlagValueConditions(def, this.parametersList);
					}
					if (def.isRequiresParameters()) {
						// The next token is taken as the value even if it starts with '-'. If no
						// token is left, the error names the flag.
						String flagValue = getNextComnmand();
						def.handle(flagValue);
					}
					this.nextFlag  = null;
					continue;
				} else {
					String arg = "-".concat(this.nextFlag); 
					EdiBundle.printMessage(
							  "CODCL7051E", //ID code for invalid option {0}
							  new Object[] {arg}, //arguments for the ID code
							  this.getClass().getName(), "processArgs");
					trace.jlog("processArgs", "Invalid flag " + arg  + " in argument " + currentIndex);
					throw new EdiException();
				}
				
			}

			if (!commandArguments.hasMoreElements()) {
				break;
			}
			//current token might be the nextFlag 
			nextElement = getNextComnmand();

			if (nextElement.length() > 0 && nextElement.charAt(0) == '-') {
					//Token is the next flag
				this.nextFlag = nextElement.substring(1);;
				continue;
			}
			
			//none of the above. Then manage ad-hoc
			this.commandImplementation.manageNotFlagParamatersElements(nextElement, currentIndex);
			
		}

		// Dependency and required-flag checks run only after every token has been consumed without
		// error.
		if (this.dependencies != null) {
			this.dependencies.checkDependencyCorrectness();
		}
		this.checkAllRequiredFlagsBeProvessed();
	}

	int getIndex() {
		return currentIndex;
	}

	/**
	 * <p>
	 * Checks if current flag is in a valid position
	 * 
	 * @param currentFlag
	 *            Current flag to be checked
	 * @throws EdiException
	 */
	private void checkCorrectFlagPosition(int flagIndex, String currentFlag) throws EdiException {

		boolean success = this.parametersList.checkCorrectFlagPosition(currentIndex, currentFlag);
		
		if (!success) {
			EdiBundle.printMessage(
					  "CODCL7034E",
					  new Object[] {String.valueOf(currentFlag)}, //arguments for the ID code
					  this.getClass().getName(), 
					  "checkValidFlagsSyntax");
				  trace.jlog("checkCorrectFlagPosition", "Wrong flag in position  " + currentIndex + ": " + currentFlag );
				  throw new EdiException();
		}
	}

	public void checkAllRequiredFlagsBeProvessed() throws EdiException {
		this.parametersList.checkAllRequiredFlagsBeProcessed();
	}
}
