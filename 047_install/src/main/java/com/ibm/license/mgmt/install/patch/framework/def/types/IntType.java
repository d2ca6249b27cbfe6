package com.ibm.license.mgmt.install.patch.framework.def.types;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Accepts what Integer.valueOf parses: an optional sign and decimal digits in
 * -2147483648..2147483647. "3000000000" and "1.5" are rejected. The text is kept as typed, so "+7"
 * stays "+7".
 */
public class IntType implements IResponseParamType {

    /**
     * The integer value as read from console. Null if unknown.
     */
    private String value = null;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType#
     * getValue()
     */
    public String getValue() {
        return value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType#
     * readFromConsole()
     */
    public boolean readFromConsole(PatchExecutionEnv env, String defaultValue, boolean optional) {
        InputStreamReader in = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(in);
        boolean ret = false;
        try {
            // End of input gives null, which falls back to the default.
            value = br.readLine();
            if (value == null || value.length() == 0) {
                value = defaultValue;
            }
            // On rejection, value is cleared and false makes the caller ask again.
            if (validate(value, optional) == false) {
                value = null;
                PatchExecutionEnv.getInstance().println("patch.ask.param.format.int");
            } else
                ret = true;
        } catch (IOException e) {
        	env.getLog().traceException(e);
        }
        return ret;
    }

    private boolean validate(String val, boolean optional) {
        // the check is done on value - so that the default value is checked
        if ((optional == true && (value == null || value.length() == 0)))
            return true; // break the repetition

        // the value must be an integer numeric value
        try {
            Integer.valueOf(val);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
