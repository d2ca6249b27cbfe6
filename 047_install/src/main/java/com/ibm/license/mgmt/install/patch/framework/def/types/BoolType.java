package com.ibm.license.mgmt.install.patch.framework.def.types;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Accepts only the exact lowercase strings "true" and "false". "TRUE" or "yes" are rejected.
 */
public class BoolType implements IResponseParamType {

    /**
     * The boolean value as read from console. Null if unknown.
     */
    private String value = null;

    /*
     * @see
     * com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType#
     * getValue()
     */
    public String getValue() {
        return value;
    }

    /*
     * @see
     * com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType#
     * readFromConsole(com.ibm.license.mgmt.install.patch.framework.
     * PatchExecutionEnv, String, boolean)
     */
    public boolean readFromConsole( PatchExecutionEnv env, String defaultValue, boolean optional) {
        InputStreamReader in = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(in);
        boolean ret = false;
        try {
            // readLine returns null at end of input, which is handled like a blank line: the
            // default is used.
            value = br.readLine();
            if (value == null || value.length() == 0) {
                value = defaultValue;
            }
            // On rejection, value is cleared so getValue returns null, and false makes the caller
            // ask again.
            if (validate(value, optional) == false) {
                value = null;
                PatchExecutionEnv.getInstance().println("patch.ask.param.format.bool"); //$NON-NLS-1$
            } else
                ret = true;
        } catch (IOException e) {
        	env.getLog().traceException(e);
        }
        return ret;
    }

    /**
     * An optional parameter with an empty answer and an empty default passes without checking the
     * format.
     */
    private boolean validate(String val, boolean optional) {
        // the check is done on value - so that the default value is checked
        if ((optional == true && (value == null || value.length() == 0)))
            return true; // break the repetition

        // the value must be 'true' or 'false'
        if ("true".equals(val) == true || "false".equals(val) == true) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        } else {
            return false;
        }
    }

}
