package com.ibm.license.mgmt.datacollector;

import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_COMMAND_LINE_INVALID_NUMBER_OPTIONAL_PARAMETER;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_COMMAND_LINE_INVALID_NUMBER_PARAMETER;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_COMMAND_LINE_INVALID_OPTIONAL_PARAMETER;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_COMMAND_LINE_INVALID_PARAMETER;
import static com.ibm.license.mgmt.datacollector.common.CollectorCodes.ERROR_COMMAND_LINE_INVALID_PARAMETER_FOR_COMMAND;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.datacollector.security.impl.DataCollectorSecurityServiceImpl;

import java.util.Locale;

/**
 * Command line options parser.
 */
public class CommandLineParser {

	/**
	 * Available commands for normal application run.
	 */
	public static enum CommandType {
		/**
		 * Each constant maps a command-line switch to the system property set when it is given.
		 * "optional" names the only switch allowed to follow it, and "complex" means the command
		 * takes its own value before that switch.
		 */
		HELP("-help", "com.ibm.license.mgmt.datacollector.cmdline.help"),
		RUN("-run", "com.ibm.license.mgmt.datacollector.cmdline.run"),
		/**
		 * The start of the installed service (see ServiceUtils): runs the collector like -run.
		 */
		RUN_SERVICE("-runservice", "com.ibm.license.mgmt.datacollector.cmdline.run.service"),
		STOP("-stop", "com.ibm.license.mgmt.datacollector.cmdline.stop"),
		CONFIG("-config", "com.ibm.license.mgmt.datacollector.cmdline.config"),
		/**
		 * Accepts either no further arguments or exactly "-config <path>" after the command.
		 */
		RUN_ONCE("-runonce", "com.ibm.license.mgmt.datacollector.cmdline.run.once", CONFIG),
		TEST_CONNECTION("-testconnection", "com.ibm.license.mgmt.datacollector.cmdline.test.connection", CONFIG),
		/**
		 * Complex: requires exactly "-passwd <value> -config <path>", four arguments in all, with
		 * no shorter form.
		 */
		PASSWORD("-passwd", "com.ibm.license.mgmt.datacollector.cmdline.passwd", CONFIG, true),
		RELOAD_CONFIG("-reloadconfig", "com.ibm.license.mgmt.datacollector.cmdline.reload.config"),
		STATUS("-status", "com.ibm.license.mgmt.datacollector.cmdline.status", CONFIG),
		REGENERATE_KEYS("-regeneratekeys", "com.ibm.license.mgmt.datacollector.cmdline.regenerateKeys"),
		INSTALL("-install", "com.ibm.license.mgmt.datacollector.cmdline.install"),
		REMOVE("-remove", "com.ibm.license.mgmt.datacollector.cmdline.remove"),
		TEST_RUNNIG_STATUS("-testandprintrunningstatus", "com.ibm.license.mgmt.datacollector.cmdline.testAndPrintRS");

		private final String command;
		private final String propertyName;
		private final CommandType optional;
		private final boolean complex;

		private CommandType(final String command, final String propertyName) {
			this(command, propertyName, null);
		}
		
		private CommandType(final String command, final String propertyName, final CommandType optional) {
			this(command, propertyName, optional, false);
		}
		
		private CommandType(final String command, final String propertyName, final CommandType optional, final boolean complex) {
			this.command = command;
			this.propertyName = propertyName;
			this.optional = optional;
			this.complex = complex;
		}

		/**
		 * @return the command
		 */
		public String getCommand() {
			return command;
		}

		/**
		 * @return the propertyName
		 */
		public String getPropertyName() {
			return propertyName;
		}
		
		/**
		 * @return true if the command line parameter has optional parameter
		 */
		public boolean hasOptional() {
			return optional != null;
		}

		/**
		 * @return the optional
		 */
		public CommandType getOptional() {
			return optional;
		}

		/**
		 * @return the complex
		 */
		public boolean isComplex() {
			return complex;
		}
		
	}
	
	/**
	 * Parses the command line options and exports them as system properties.
	 * @param parameters command line parameters (parsed)
	 * @throws DataCollectorException on parsing error
	 */
	public static void parseAndExportCommandLineOptions(final String[] parameters) throws DataCollectorException {
		// empty parameters list
		if (parameters == null || parameters.length == 0) {
			System.setProperty(CommandType.HELP.getPropertyName(), Boolean.TRUE.toString());
			return;
		}
		// only the first parameter is parsed as a command
		int i = 0;
		// This always holds after the emptiness check, so only parameters[0] is matched as a
		// command; later arguments are read only as its options.
		if (i < parameters.length) {
			final String parameter = parameters[i];

			boolean found = false;
			// CONFIG is skipped, so "-config" given as the first argument falls through to the
			// invalid-parameter error.
			for (CommandType ct : CommandType.values()) {
				// parameter is normalized
				if (ct.getCommand().equals(parameter.toLowerCase(Locale.US)) && !CommandType.CONFIG.equals(ct)) {
					if(ct == CommandType.TEST_RUNNIG_STATUS || ct == CommandType.STOP || ct == CommandType.RELOAD_CONFIG){
						// The flag is set before option checks, so it stays set even if one of
						// them throws below.
						DataCollectorSecurityServiceImpl.ifRMI=true;						
					}
					// set given parameter value
					System.setProperty(ct.getPropertyName(), Boolean.TRUE.toString());
					found = true;
					// process optional parameters (if given)
					if (ct.hasOptional() && !ct.isComplex()) {
						// Example: "-runonce -config a.properties" has 3 arguments and is
						// accepted. "-runonce" alone (1) passes the else-if, while 2 or 4+
						// arguments throw.
						if ((i + 3) == parameters.length) {
							if (CommandType.CONFIG.getCommand().equals(parameters[i + 1].toLowerCase(Locale.US))) {
								// optional -config detected 
								System.setProperty(CommandType.CONFIG.getPropertyName(), parameters[i + 2]);
							} else {
								// invalid optional parameter
								throw new DataCollectorException(ERROR_COMMAND_LINE_INVALID_OPTIONAL_PARAMETER, parameter, ct.getCommand());
							}
						} else if ((i + 1) < parameters.length){
							// invalid number of optional parameters
							throw new DataCollectorException(ERROR_COMMAND_LINE_INVALID_NUMBER_OPTIONAL_PARAMETER, ct.getCommand());
						}
					} else if (ct.isComplex()) {
					// process parameters of a complex type
						if ((i + 4) == parameters.length) {
							// For "-passwd secret -config a.properties", index 2 must be
							// "-config", and "secret" becomes the PASSWORD property value.
							if (CommandType.CONFIG.getCommand().equals(parameters[i + 2].toLowerCase(Locale.US))) {
								// the only possible optional parameter is detected 
								System.setProperty(CommandType.CONFIG.getPropertyName(), parameters[i + 3]);
								System.setProperty(ct.getPropertyName(), parameters[i + 1]);
							} else {
								// invalid optional parameter
								throw new DataCollectorException(ERROR_COMMAND_LINE_INVALID_PARAMETER_FOR_COMMAND, parameters[i + 2], ct.getCommand());
							}
						} else {
							// invalid number of parameters
							throw new DataCollectorException(ERROR_COMMAND_LINE_INVALID_NUMBER_PARAMETER, ct.getCommand());
						}
					}
				}
			}
			// Reached only when parameters[0] matches no command other than CONFIG.
			if (!found) {
				// invalid parameter
				throw new DataCollectorException(ERROR_COMMAND_LINE_INVALID_PARAMETER, parameter);
			}
			i++;
		}
	}
}
