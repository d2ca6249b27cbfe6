package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

/**
 * This condition checks if a certain java property is set to null (or does not
 * exists at all). It accepts a parameter:
 * 
 * 	java_property : the name of the java property that needs be checked.
 * 	
 * If the java property exists and is not empty, then the evaluate method returns false
 * 
 * 
 */
public class JavaPropertyIsNull implements ICondition {



	  /* (non-Javadoc)
	   * @see com.ibm.license.mgmt.install.patch.framework.def.ICondition#evaluate(com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv, com.ibm.license.mgmt.install.patch.framework.def.StepDefinition)
	   */
	  public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

		  String sProp = stepDef.getParams().getProperty( "java_property" ); 


		  env.getLog().fine("java_property = " + sProp);

	      // A missing or empty java_property parameter counts as null, so the condition is true
	      // when nothing is named to check.
	      if (sProp == null || sProp.length() == 0) {
	          return true;
	      } 

	      env.getLog().fine("JavaPropertyIsNull.evaluate : '" + sProp + "' = '" + System.getProperty(sProp) + "'");

	      // Only an absent or empty value counts as null. A value made only of spaces counts as
	      // set and gives false.
	      if (System.getProperty(sProp) == null || System.getProperty(sProp).equals("")) {
	          return true;
	      } else {
	          return false;
	      }
	      
	  
    }


}
