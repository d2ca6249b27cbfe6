package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

/**
 * 
 * Checks if a flag exists and is set (i.e. returns TRUE). A flag is only
 * considered to be set if it resolves to TRUE and any other value than TRUE 
 * resolves to a false value. 
 * 
 * This condition takes a parameter:
 * 
 * 	java_property : the name of the java property that needs be checked.
 * 	
 * If the java property, does not exists or cannot be resolved to a true value 
 * then the evaluate method returns false. This will not cause an exception.
 * 
 * 
 */
public class JavaPropertyFlagIsSet implements ICondition {



	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

		String sProp = stepDef.getParams().getProperty( "java_property" ); 


		env.getLog().fine("java_property = " + sProp);

		// A missing java_property parameter gives false rather than an error.
		if (sProp == null) {
			return false;
		} 

		String resProp = System.getProperty(sProp);
		env.getLog().fine("java_property resolved = " + resProp);

		if (resProp == null) {
			return false;
		}

		// Boolean.valueOf accepts only "true" in any letter case. "yes", "1" or "true " with a
		// trailing space all give false.
		return Boolean.valueOf( System.getProperty( sProp ) );


	}


}
