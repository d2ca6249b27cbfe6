package com.ibm.license.mgmt.install.patch.framework.def.types;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Accepts only absolute paths and stores them in canonical form, e.g. "/opt/../tmp" becomes
 * "/tmp". "opt/x" is rejected. The path does not have to exist.
 */
public class PathType implements IResponseParamType {

    /**
     * The path value as read from console. Null if unknown.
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
            // End of input gives null, which falls back to the default.
            value = br.readLine();
            if (value == null || value.length() == 0) {
                value = defaultValue;
            }
            // On rejection, value is cleared and false makes the caller ask again.
            if (validate(value, optional) == false) {
                value = null;
                PatchExecutionEnv.getInstance().println("patch.ask.param.format.path"); //$NON-NLS-1$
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

        // only absolute paths are accepted; the value is made canonical
        try {
            // As a side effect, value is replaced by the canonical path. An exception from
            // getCanonicalPath rejects the input.
            File fTest = new File(val);
            if (fTest.isAbsolute())
                value = fTest.getCanonicalPath();
            else
                return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
