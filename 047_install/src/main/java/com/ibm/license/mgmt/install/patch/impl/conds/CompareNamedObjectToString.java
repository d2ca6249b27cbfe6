/*
 * Compares the string form of a named environment object with an expected string. It checks that
 * String.compareTo returns the expected number, using the step parameters named_object,
 * expected_value and an optional expected_result.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.VRMF;

public class CompareNamedObjectToString implements ICondition
{

	@Override
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef)
	{

		String  sNO                 =  stepDef.getParams().getProperty( "named_object" );
		env.getLog().fine( "named_object = " + sNO );

	    if ( sNO == null )
	    {
	    	env.getLog().severe("named_object not provided");
	    	return false;
	    }

		String  sEV                 =  stepDef.getParams().getProperty( "expected_value" );
		env.getLog().fine( "expected_value = " + sEV );

	    if ( sEV == null )
	    {
	    	env.getLog().severe("expected_value not provided");
	    	return false;
	    }

	    // default expected result / value for compare() in case we do not give one
	    int        iER      = 0;

		String  sER                 =  stepDef.getParams().getProperty( "expected_result" );
		env.getLog().fine( "expected_result = " + sER );

	    // Without expected_result the default of 0 applies, so the condition tests for equality. A
	    // non-numeric value makes it false.
	    if ( sER == null )
	    {
	    	env.getLog().warning("expected_result not provided");
	    }
	    else
	    {
	    	try
	    	{
	    		iER = Integer.valueOf(sER);
	    	}
	    	catch (NumberFormatException nfe)
	    	{
	    		env.getLog().traceException( nfe );
    			return false;
	    	}
	    }

	    String     sNoValue = "";
	    int        iERValuye;
	    Object     oNO      = env.getNamedObject( sNO );

	    // A missing named object is compared as the literal text null, and a VRMF is compared
	    // without its build part.
	    if( oNO != null )
	    {
	    	sNoValue = oNO.toString();
	    }
	    else
	        sNoValue = "null";

	    // special case ... VRMF version
	    if( (oNO != null) && oNO instanceof VRMF)
	    	sNoValue = ( (VRMF)oNO ).toStringNoBuild();

	    env.getLog().fine("string to compare = " + sNoValue );

	    iERValuye = sNoValue.compareTo( sEV );

	    env.getLog().fine("compare result = " + iERValuye );

	    // compareTo returns a difference, not just -1, 0 or 1. "abc" against "abd" gives -1, but
	    // "a" against "abc" gives -2, so a nonzero expected_result must match exactly.
	    return (iERValuye == iER);
	}

}
