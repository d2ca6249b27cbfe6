/*
 * Collects two kinds of cross-flag rules for a command and checks them. Group rules are
 * FlagDependency objects added by addMember. Each parsed flag is fed to them through
 * updateDependencyCheck, and checkDependencyCorrectness verifies them, so its verdict reflects
 * only flags reported before it runs. Value rules are added by addValueMember and tested one flag
 * at a time by checkFlagValueConditions against a ParameterTemplateList.
 */
package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FlagDependencyList {

	public static final int JUST_ONE_FLAG = 1;
	public static final int ZERO_OR_ONE_FLAG = 2;
	public static final int ONE_OR_MORE_FLAGS = 3;

	List<FlagDependency> dependencies = new ArrayList<FlagDependency>();
	/**
	 * Maps a flag to the conditions that allow it. One condition object is shared by every flag
	 * named in the same addValueMember call, and because ParameterDefinitionTemplate keeps
	 * identity equality, repeated identical calls add separate entries.
	 */
	HashMap<String, HashSet<ParameterDefinitionTemplate>> flagValuesDependencies = new HashMap<String, HashSet<ParameterDefinitionTemplate>>();


	public void addMember(String[] flags, int dependencyType) {
		FlagDependency dep = new FlagDependency(flags, dependencyType);
		dependencies.add(dep);
	}

	/**
	 * Example: addValueMember("type", "full", {"dir", "name"}) lets -dir and -name pass only while
	 * -type currently holds "full".
	 */
	public void addValueMember(String flagName, String requiredValue,
			String[] flagsToBeSatisfied) {
		ParameterDefinitionTemplate p = new ParameterDefinitionTemplate(
				flagName);
		p.setValue(requiredValue);
		for (String flagToBeSatisfied : flagsToBeSatisfied) {
			if (!flagValuesDependencies.containsKey(flagToBeSatisfied)) {
				flagValuesDependencies.put(flagToBeSatisfied,
						new HashSet<ParameterDefinitionTemplate>());
			}
			flagValuesDependencies.get(flagToBeSatisfied).add(p);
		}
	}

	public void checkFlagValueConditions(ParameterDefinitionTemplate def,
			ParameterTemplateList parametersList) throws EdiException {
		Set<ParameterDefinitionTemplate> allowedForParams = flagValuesDependencies
				.get(def.getExpectedFlag());
		if (allowedForParams == null) {
			return; // no conditions are applied for the considered flag
		}

		if (!isFlagValidForValue(def.getExpectedFlag(), allowedForParams,
				parametersList)) {
			EdiBundle.printMessage("CODIF7563E", new Object[] { String
					.valueOf(def.getExpectedFlag()) }, this.getClass()
					.getName(), "checkFlagValueConditions");
			throw new EdiException("CODCL7034E");
		}

	}

	/**
	 * Conditions are alternatives: the flag passes as soon as any one of them matches the current
	 * value of its flag in the list, and fails when none do.
	 */
	private boolean isFlagValidForValue(String flag,
			Set<ParameterDefinitionTemplate> allowedForParams,
			ParameterTemplateList flagList) {

		Iterator<ParameterDefinitionTemplate> i = allowedForParams.iterator();
		while (i.hasNext()) {
			ParameterDefinitionTemplate pdt = i.next();
			String currentValue = flagList.findFlagParameterTemplate(
					pdt.getExpectedFlag()).getValue();
			if (pdt.getValue().equals(currentValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Every dependency containing the flag is updated, so a flag shared by several groups counts
	 * towards each of them.
	 */
	public void updateDependencyCheck(String flag) {
		int size = dependencies.size();
		for (int i = 0; i < size; i++) {
			FlagDependency dep = dependencies.get(i);
			if (dep.memberOf(flag)) {
				dep.updateDependencyWithParsedFlag();
			}
		}
	}

	/**
	 * Stops at the first unsatisfied dependency, lets it print its own message, and throws an
	 * EdiException without a key, so later dependencies are not checked.
	 */
	public void checkDependencyCorrectness() throws EdiException {
		int size = dependencies.size();
		for (int i = 0; i < size; i++) {
			FlagDependency dep = dependencies.get(i);
			if (!dep.isDependencyGranted()) {
				dep.formatErrorMessage();
				throw new EdiException();
			}
		}
	}

}
