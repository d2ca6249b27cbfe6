/*
 * Describes one command-line flag: its name, whether it is optional, whether it takes a value, and
 * optionally the values it accepts. handle checks a raw argument against these rules and stores
 * it. ParameterTemplateList reads the parsed marker and the optional and requires-parameters
 * settings to check flag positions and required flags. FlagDependencyList also uses bare
 * instances, built from just a flag name and a value, as value conditions.
 */
package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

public class ParameterDefinitionTemplate {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private String expectedFlag;
	private String value;

	private boolean isOptional = false;
	private boolean requiresParameters = false;
	private String description = "see code for description";

	/**
	 * Set through setBeingParsed. Optional flags count in position checks only when marked, and
	 * required flags left unmarked fail checkAllRequiredFlagsBeProcessed.
	 */
	private boolean hasBeenParsed = false;

	private String[] allowedOptions; // stores the optional values that a
										// parameter can have.
	private boolean allowMultiOptions; // if the parameter can have one or
										// multiple optional values

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ParameterDefinitionTemplate.class);

	public ParameterDefinitionTemplate(String flag, boolean optional,
			boolean hasParameters, String desc) {
		this.expectedFlag = flag;
		this.isOptional = optional;
		this.requiresParameters = hasParameters;
		this.description = desc;
	}

	public ParameterDefinitionTemplate(String flag, boolean optional,
			boolean hasParameters, String desc, String[] allowedOptions) {
		this(flag, optional, hasParameters, desc, allowedOptions, false);
		this.allowedOptions = allowedOptions;
	}

	public ParameterDefinitionTemplate(String flag, boolean optional,
			boolean hasParameters, String desc, String[] allowedOptions,
			boolean allowMultiOptions) {
		this(flag, optional, hasParameters, desc);
		this.allowedOptions = allowedOptions;
		this.allowMultiOptions = allowMultiOptions;
	}

	/**
	 * Gives a required flag that takes no value and has a null description.
	 */
	public ParameterDefinitionTemplate(String flag) {
		this(flag, false, false, null);
	}

	public void handle(String arg) throws EdiException {

		// Rejects a value that looks like a flag, such as "-dir" given where a value was expected;
		// an empty argument passes this test.
		if (arg.length() > 0 && arg.charAt(0) == '-') {
			EdiBundle.printMessage("CODCL7051E", new Object[] { String.valueOf(this
					.expectedFlag) }, getClass().getName(), "handle");
			trace
					.jlog("handle", " Argument value starts with '-' for flag "
							+ this.expectedFlag);
			throw new EdiException();
		}

		if (allowedOptions != null) { // some values are allowed for this
										// parameter; check that the specified
										// value is one of them
			boolean success = false;
			if (allowMultiOptions) {
				// Example with allowed {"a","b"}: "a, b" passes because tokens are trimmed, "a,c"
				// fails, and "a,,b" passes because empty tokens are skipped. The untrimmed
				// argument is what gets stored.
				StringTokenizer tokenizer = new StringTokenizer(arg, ",");
				success = tokenizer.countTokens() > 0; // can't allow empty
														// string
				while (tokenizer.hasMoreElements()) {
					String token = tokenizer.nextToken().trim();
					success = success && checkValueIsAllowedForSyntax(token);
				}
			} else {
				// Without multiple options, the whole argument must equal one option exactly: no
				// trimming, case-sensitive.
				success = checkValueIsAllowedForSyntax(arg);
			}

			if (!success) {
				EdiBundle.printMessage("CODIF7565E", new Object[] { arg,
						String.valueOf(this.expectedFlag) }, getClass()
						.getName(), "handle");
				trace.jlog("handle", "A wrong option" + arg
						+ " has been specified for the flag  "
						+ getAbbreviation());
				throw new EdiException();
			}
		}
		setValue(arg);
	}

	/**
	 * Linear, exact, case-sensitive match; it is only called when allowedOptions is non-null.
	 */
	private boolean checkValueIsAllowedForSyntax(String value) {
		int length = allowedOptions.length;

		for (int i = 0; i < length; i++) {
			if (allowedOptions[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

	public String getAbbreviation() {
		return "-" + this.expectedFlag;
	}

	public String getExpectedFlag() {
		return expectedFlag;
	}

	public boolean isOptional() {
		return isOptional;
	}

	public boolean isRequiresParameters() {
		return requiresParameters;
	}

	public String getValue() {
		return value;
	}

	public void setExpectedFlag(String flag) {
		this.expectedFlag = flag;
	}

	public void setOptional(boolean optional) {
		this.isOptional = optional;
	}

	public void setRequiresParameters(boolean required) {
		this.requiresParameters = required;
	}

	public void setValue(String newValue) {
		this.value = newValue;
	}

	public boolean hasBeenParsed() {
		return this.hasBeenParsed;
	}

	public void setBeingParsed(boolean beingParsed) {
		this.hasBeenParsed = beingParsed;
	}

}
