package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;

import java.util.Arrays;

/**
 * This class is used to model the relationship among the different flags defined in the CLI
 * commands.
 * <p> 
 * The intention of this class is providing a management layer on top of ParameterTemplates
 * when verifying that all flags being provided satisfy the correct dependencies 
 *
 */
class FlagDependency {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	

	private String[] dependentFlags = null;

	/**
	 * Counts how many member flags have been parsed. It is never reset, so one instance serves a
	 * single command line.
	 */
	private int concurrentOptionalFlags;

	
	private int flagRelations = 0;

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FlagDependency.class);

	public FlagDependency(String[] flags, int relations) {
		
		this.dependentFlags = flags;
		this.flagRelations = relations;
		this.concurrentOptionalFlags = 0;
	}

	/**
	 * Check whether a flag is a member of the dependency.
	 * 
	 * @param flag The flag to be searched in the dependency
	 * @return true if the flag is a member of the dependency or false otherwise.
	 */
	public boolean memberOf(String flag) {
		
		int length = this.dependentFlags.length;
		
		for (int i = 0; i < length; i++) {
			if (this.dependentFlags[i].equals(flag)) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Updates the dependency evaluator with a new flag that has already been read
	 * off the parameters list.
	 */
	public void updateDependencyWithParsedFlag() {
	
		this.concurrentOptionalFlags++;
	}
	
	/*
	 * Returns true if the relationship considered by the dependency
	 * has been granted by flags being already parsed. Otherwise return false
	 */
	public boolean isDependencyGranted() {
		// Relation codes: 1 means exactly one, 2 at most one, 3 at least one; any other code is
		// never granted. Example: with two members both given, the count is 2, so only code 3
		// passes.
		switch (this.flagRelations) {
		case 1:
			// exactly one flag
			return this.concurrentOptionalFlags == 1;

		case 2:
			// at most one flag
			return this.concurrentOptionalFlags <= 1;
		case 3:
			// at least one flag
			return this.concurrentOptionalFlags >= 1;
		default:
			//not implemented case;
			return false;
		}

	}
	
	
	public void formatErrorMessage() {

		//Transform the array into an array of strings as they are expected to be
		// included into messages 

		int length = this.dependentFlags.length;
		String[] flags = new String[length];
		
		for (int i = 0; i < length; i++) {
			// The message and log text use this copy of the flags.
			flags[i] = String.valueOf(this.dependentFlags[i]);
		}

		// Relation 2 with nothing given and relation 3 with several given are granted, so they
		// print nothing. An unknown code prints only when more than one member was given.
		if (this.concurrentOptionalFlags == 0) {

			if (this.flagRelations == 1
					|| this.flagRelations == 3) {

				EdiBundle.printMessage("CODCL7034E", null, this.getClass().getName(),
						"formatErrorMessage");
				trace.jlog("formatErrorMessage",
						"at least one of the following options "
								+ Arrays.toString(flags) + " must be specified ");

			}
		} else if (this.concurrentOptionalFlags > 1 
				&& this.flagRelations != 3) {


			EdiBundle.printMessage("CODCL7034E", null, this.getClass().getName(),
					"formatErrorMessage");
			trace.jlog("formatErrorMessage",
					"You have provided more than one optional parameter where only one is allowed");

		}
	}
	
	
}
