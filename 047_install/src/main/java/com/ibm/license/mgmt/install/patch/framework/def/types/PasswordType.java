/*
 * Reads one console line as a password while a helper thread keeps printing a backspace and a
 * space to standard output, overwriting whatever the terminal echoes; the thread is interrupted
 * once reading ends, whether it succeeds or fails. An empty line or end of input yields the
 * supplied default.
 */
package com.ibm.license.mgmt.install.patch.framework.def.types;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IResponseParamType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Reads the password from console, overwriting the typed characters while
 * reading.
 * 
 * 
 */
public class PasswordType implements IResponseParamType {

    private String value = null;

    public String getValue() {
        return value;
    }

    public boolean readFromConsole(PatchExecutionEnv env, String defaultValue, boolean optional ) {
        InputStreamReader in = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(in);
        boolean ret = false;

        // Thread for hiding the password
        Thread maskThread = new Thread() {
            // Set only by the thread itself, when an interrupt reaches sleep; an interrupt that
            // lands during printing stays pending and makes the next sleep throw at once.
            boolean finish = false;

            @Override
            public void run() {
                while (!finish) {

                    // attempt masking at this rate
                    PrintStream stream = PatchExecutionEnv.getInstance().getStdOutStream();
                    stream.print("\b "); //$NON-NLS-1$
                    try {
                        sleep(1);
                    } catch (InterruptedException inte) {
                        finish = true;
                    }
                }
            }
        };

        // Preset so that if readLine throws, value still holds the default while false is
        // returned.
        value = defaultValue;
        try {
            maskThread.start();
            value = br.readLine();
            if (value == null || value.length() == 0) {
                value = defaultValue;
            }
            ret = true;
        } catch (IOException e) {
        	env.getLog().traceException(e);
        } finally {
            maskThread.interrupt();
        }
        return ret;
    }
}
