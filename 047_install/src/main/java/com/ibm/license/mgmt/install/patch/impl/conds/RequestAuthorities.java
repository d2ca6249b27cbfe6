/*
 * Reports whether database authorities are needed. It returns false for an application-only run;
 * otherwise it returns true if any authority of the deliverable stored under THE_DELIVERABLE has
 * type DB.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.ACFS.Authority;
import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

public class RequestAuthorities implements ICondition
{

	@Override
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef)
	{
		if ( env.isAppOnly() )    	// no DB requested
			return false;

    	// Any exception, including a missing deliverable or an entry that is not an Authority, is
    	// traced and makes the result false.
    	try
		{
			IterationDeliverable deliverable = (IterationDeliverable)env.getNamedObject("THE_DELIVERABLE");
			for( Object item: deliverable.getAuthorities() )
			{
				Authority auth = (Authority)item;
				if ( auth.getType() == Authority.TYPE.DB )
					return true;
			}
		}
    	catch ( Exception e )
    	{
    		env.getLog().traceException( e );
    		return false;
    	}

    	return false;
	}

}
