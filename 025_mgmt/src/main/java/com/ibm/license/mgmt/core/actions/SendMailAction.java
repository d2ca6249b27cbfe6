package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 *The action provides mailing facilities.
 */
public class SendMailAction extends AbstractAction 
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** The list of e-mail addresses. */
	private List<String> recipinents;
	
	/** The topic of the message. */
	private String topic;
	
	/** The content of the message. */
	private String message;
	
	/** The unsuccessful e-mail addresses. */
	private List<String> failedRecipients;
	
		
	/**
	 * Instantiates a new mail sender.
	 */
	public SendMailAction()
	{
	}
	
	/**
	 * Sets the e-mail addresses.
	 *
	 * @param recipients the new addresses list
	 */
	public void setEMails(List<String> recipients)
	{
		this.recipinents = recipients;
	}
	
	/**
	 * Sets the topic of messages.
	 *
	 * @param topic the new topic
	 */
	public void setTopic(String topic)
	{
		this.topic = topic;
	}
	
	/**
	 * Sets the content of messages.
	 *
	 * @param message the new message
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * Gets the list of the unsuccessful e-mail addresses.
	 *
	 * @return the failed addresses list
	 */
	public List<String> getFailedRecipients()
	{
		return this.failedRecipients;
	}
	
	/**
	 * Sends an enail message to specified recipients.
	 *
	 * @throws SlmException the SLM exception
	 */
	protected void doAction() throws SlmException
    {
		trace.entry("doAction");
		// Reset on every run, so the getter returns an empty list, not null, after a run with no
		// recipients.
		this.failedRecipients = new ArrayList<String>();
		
		// With a null or empty recipient list nothing is sent and no error is raised.
		if (this.recipinents == null || this.recipinents.isEmpty())
		{
			trace.exit("doAction");
			return;
		}
		
		// the email message can be prepared only when there is at least one email address
		for (String email : this.recipinents)
		{

			// name of system mail gateway
			String host = SlmSystem.getInstance().getProperty("smtpServer");
			// name of message sender
			String from = SlmSystem.getInstance().getProperty("mailSender");
						
			// A missing SMTP host ends the whole run. Recipients not yet reached are not added to
			// failedRecipients.
			if (null == host || 0 == host.trim().length())
			{
				trace.jlog("doAction","SMTP server property not defined");
				return;
			}
		
			// This is the JVM-wide system properties object, so these entries stay set for the
			// whole process.
			Properties props = System.getProperties(); // Get system properties
			props.put("mail.smtp.host", host); // Setup mail server

			props.put("mail.mime.charset", "UTF-8"); 
			
			// Get session
			Session session = Session.getInstance(props); 

			// Define message   
			MimeMessage mimeMessage = new MimeMessage(session);

			// Each recipient gets a separate message, and a failure for one does not stop the
			// rest, except for CmnException.
			try
			{
				if (null == from || 0 == from.trim().length())
					trace.jtrace("send","Property 'from' not set in system.properties file");
				else
					mimeMessage.setFrom(new InternetAddress(from));
				
				
				mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
				
				mimeMessage.setSubject(this.topic);
					
				String messageText = this.message + "\n\n";
				
				// gathering additional information
				String releaseName = SlmSystem.getInstance().getReleaseName();
				// getCanonicalHostName returns the IP text when the name lookup fails.
				String ipAddress = InetAddress.getLocalHost().getCanonicalHostName();
				if(null == ipAddress)
					ipAddress = InetAddress.getLocalHost().getHostAddress();
				
				SlmMessage footer = new SlmMessage("CODIF0001I", new Object[] {releaseName, ipAddress});
				footer.format(Locale.getDefault());
				messageText = messageText + footer.getText();
				
				mimeMessage.setText(messageText);
				
				Transport.send(mimeMessage);  // Send message
			}	 
			catch (AddressException e)
			{
				// AddressException is a MessagingException but is caught first, so a malformed
				// address is logged and added to failedRecipients.
				trace.jerror("MimeMessage.addRecipient(" + this.recipinents +")", e);
				failedRecipients.add(email);
			}
			catch (MessagingException e)
			{
				trace.jerror("doAction", e);
				failedRecipients.add(email);
			}
			catch (CmnException e)
			{
				trace.jerror("doAction", e);
				// A CmnException from building the footer stops the loop for all remaining
				// recipients.
				throw new SlmException("CODIF6003E");
			} catch (UnknownHostException e)
			{
				trace.jerror("send", e);
			}
		 
		}
		trace.exit("doAction");
    }
}
