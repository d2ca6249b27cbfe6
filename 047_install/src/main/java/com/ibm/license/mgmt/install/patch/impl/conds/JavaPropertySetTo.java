/*
 * Passes only when the JVM system property named by java_property is set and equals
 * java_property_value, ignoring case. A missing parameter or an unset property gives false.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

public class JavaPropertySetTo implements ICondition
{

	@Override
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef)
	{

	  String sProp = stepDef.getParams().getProperty( "java_property" );

	  env.getLog().fine("java_property = " + sProp);

	  if ( sProp == null )
		  return( false );

	  String resProp = System.getProperty(sProp);
	  env.getLog().fine("java_property resolved = " + resProp);

	  if ( resProp == null )
	      return false;

	  String sValue = stepDef.getParams().getProperty( "java_property_value" );

	  env.getLog().fine("java_property_value = " + sValue);

	  // Case is ignored, so a property set to TRUE matches an expected value of true.
	  if ( sValue == null )
		  return( false );
	  else
		  return( resProp.equalsIgnoreCase( sValue ) );


	}


}
