/*
 * Pauses an InstallAnywhere install or uninstall step. It reads $TIME_MILI_SECOND$ through the
 * proxy's substitute call, trims it, parses it as a long and passes it to waitProcess, which
 * sleeps the current thread. Install reports through the CustomError service's appendMessage/log
 * pair, while uninstall prints to standard output. A blank value skips the pause, and any
 * exception, such as a non-numeric value, is caught and dropped so the step never fails.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/****************************************************************************************************************
The Wait class which pauses the install or uninstall for a given number of miliseconds

This class accepts $TIME_MILI_SECOND$(Wait time in miliseconds) parameter 

****************************************************************************************************************/


public class Wait extends CustomCodeAction {
    /**
     * Shared by install and uninstall; each call overwrites it with a newly substituted value
     * before reading it.
     */
    private String waittime="";
	
	
	public void install(InstallerProxy ip) throws InstallException {
		CustomError c=null;
		try {
			c = ((CustomError) ip.getService( CustomError.class ));

			c.appendMessage("************************************* Start Wait ************************************* : install()");
			c.log();

			// The raw value is logged before trimming, so any surrounding spaces appear in the
			// log.
			waittime= ip.substitute("$TIME_MILI_SECOND$");
			c.appendMessage("Wait time is:"+waittime);
			c.log();
                        waittime=waittime.trim();
			if(waittime.length()==0)
			{
				c.appendMessage("Wait time is not set");
				c.log();
			}
			else
			{
			// "250" gives a 250 ms pause, and " 250 " works after the trim, but "2.5" throws
			// NumberFormatException, which the outer catch swallows with no log entry.
			long milisecond=Long.parseLong(waittime);
			waitProcess(milisecond);
			c.appendMessage("************************************* Stop ValidatePort ************************************* : install()");
			c.log();
			}

		} catch (Exception noServiceException) {
			// any failure is ignored
		}
		
	}

        private StringBuffer waitProcess(long millisecond)
        {
           StringBuffer buff=null;
           try
            {
             buff=new StringBuffer();
             // A negative value makes Thread.sleep throw IllegalArgumentException, and an
             // interrupt throws InterruptedException; both are recorded in the buffer rather than
             // thrown.
             Thread.sleep(millisecond);
             buff.append("Process started after sleep time:"+millisecond).append("\n");
            }catch(Exception e){
                buff.append("Error Occured :"+e.getMessage()).append("\n");
            }
            return  buff;
        }


	public void uninstall(UninstallerProxy uip) throws InstallException {
		try 
		{
			System.out.println("************************************* Start Wait ************************************* : uninstall()");
			waittime= uip.substitute("$TIME_MILI_SECOND$");
			System.out.println("Wait time is:"+waittime);
                        waittime=waittime.trim();
			if(waittime.length()==0)
			{
				System.out.println("Wait time is not set");
			}
			else
			{
			long milisecond=Long.parseLong(waittime);
			// Unlike install, uninstall prints the buffer text, so sleep errors show up on the
			// console.
			StringBuffer out=waitProcess(milisecond);
                        System.out.println(out.toString());
			System.out.println("************************************* Stop ValidatePort ************************************* : uninstall()");
			}
		}
		catch (Exception noServiceException) {
			// any failure is ignored
		}
	}
	public String getInstallStatusMessage() {
		// return a string for the installation process
		return "";
	}

	public String getUninstallStatusMessage() {
		// return a string for the uninstallation process
		return "";
	}

}
