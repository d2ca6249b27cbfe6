package com.ibm.license.mgmt.cli.tshell.util;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

/** Utility class to be used for entering a password without echoing. 
 */
public class PasswordMasker {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	class Eraser extends Thread  {
		PrintStream out;
		boolean finish = false;
		
		public Eraser(PrintStream out) {
			this.out = out;
		}
		
		public void run () {
			while (!finish) {
				// Every millisecond a backspace and a space are written, overwriting the last
				// typed character on the console while the user types.
				out.print("\b ");
				try {
					sleep(1);
				} catch (InterruptedException ex) {
					finish = true;
				}
			}
		}		
	}

	/**
	 * Reads the entered password from the given reader
	 *
	 * @param in - object of BufferedReader
	 * @return string containing entered password
	 */
	public String getPassword (BufferedReader in) {
    	Eraser eraser = new Eraser(System.out);
    	
    	eraser.start();    	
        String password = "";
        
        try {
            // On IOException the result stays ""; at end of stream readLine's null is returned.
            password = in.readLine();
        } catch (IOException e) {}
        
        // An interrupt during sleep ends the loop. If it arrives while printing, the next sleep
        // throws at once because the interrupt flag is set.
        eraser.interrupt();
        
        try {
            // Gives the eraser time to stop before the password is returned.
            Thread.sleep(100);
        } catch (InterruptedException ignored) {}
        
        return password;
    }	
}
