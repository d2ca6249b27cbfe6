/*
 * Reads one console line and accepts it as is; an empty line or end of input yields the supplied
 * default, and the optional flag is not used.
 */
package com.ibm.license.mgmt.install.patch.framework.def.types;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a string from the console; any input is accepted.
 * 
 * 
 */
public class StringType implements IResponseParamType {

    private String value = null;

    public String getValue() {
        return value;
    }

    public boolean readFromConsole( PatchExecutionEnv env, String defaultValue, boolean optional) {
        InputStreamReader in = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(in);
        boolean ret = false;
        try {
            value = br.readLine();
            if (value == null || value.length() == 0) {
                value = defaultValue;
            }
            // True even when the default is null or empty; askForValue in ResponseParam rejects an
            // empty result for a mandatory parameter.
            ret = true;
        } catch (IOException e) {
        	env.getLog().traceException(e);
        }
        return ret;
    }
}
