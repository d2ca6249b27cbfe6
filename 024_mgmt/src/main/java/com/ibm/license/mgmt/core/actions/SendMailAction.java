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
 * This action is responsible for sending e-mails to customers when there
 * is a message from another action to be delivered e.g. inventory scan late,
 * report ready etc.
 * 
 */
public class SendMailAction extends AbstractAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private List<String> recipinents;
    private String topic;
    private String message;
    
    private List<String> failedRecipients;
    
    /**
     * Sets the e-mail list to send e-mail to.
     * 
     * @param recipinents    the list of addresses to send e-mail to
     */
    public void setEMails(List<String> recipinents) {
        this.recipinents = recipinents;
    }
    
    /**
     * Sets the topic for the e-mail to be sent.
     * 
     * @param topic
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }
    
    /**
     * Sets the message to be sent.
     * 
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * Returns the list of addresses to which e-mails were not successfully sent.
     * 
     * @return  the list of failed addresses
     */
    public List<String> getFailedRecipients() {
        return this.failedRecipients;
    }

    /**
     * The action is based on the Java Mail API. It sends e-mails to recipients whose e-mail addresses are contained
     * in the recipients property of the action (a list of String).
     * The message sent to notify about report status, late scan and problems with VM Managers contains information about
     * the product name and host on which the product is running.
     * 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        
        // This list is recreated on each run, so it reflects only the latest execution.
        this.failedRecipients = new ArrayList<String>();
        
        // With a null or empty list, nothing is sent and failedRecipients stays empty.
        if (this.recipinents != null && !this.recipinents.isEmpty()) {
            for (String recipient : this.recipinents) {
                // These are the JVM-wide system properties. The SMTP host and charset set below
                // remain in them after this action finishes.
                Properties props = System.getProperties();

                String smtpProp = SlmSystem.getInstance().getProperty("smtpServer"); 
                String fromProp = SlmSystem.getInstance().getProperty("mailSender");
                
                // Without an SMTP server, sending stops for this and all remaining recipients, and
                // none are recorded as failed.
                if (null == smtpProp || 0 == smtpProp.trim().length()) {
                    trace.jlog("doAction", "SMTP server property not defined");
                    return;
                }

                props.put("mail.smtp.host", smtpProp);
                //this allow correct utf-8 character encoding
                props.put("mail.mime.charset", "UTF-8");

                // A session and message are built per recipient, so each address gets its own
                // e-mail with a single TO recipient.
                Session session = Session.getInstance(props);
                // create a message
                MimeMessage msg = new MimeMessage(session);

                try {
                    // if from property is available set it as message sender
                    if (null != fromProp && 0 != fromProp.trim().length()) {
                        msg.setFrom(new InternetAddress(fromProp));
                    }
                    else {
                        trace.jtrace("send", "Property 'from' not set in system.properties file");
                    }
                    msg.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                    msg.setSubject(this.topic);
                    
                    // The product release and local host name are appended after a blank line,
                    // following the caller's body.
                    String content = this.message + "\n\n";
                    String releaseName = SlmSystem.getInstance().getReleaseName();
                    String hostName = InetAddress.getLocalHost().getCanonicalHostName();
                    if(null == hostName){
                        hostName = InetAddress.getLocalHost().getHostAddress();
                    }
                    
                    SlmMessage messageId = new SlmMessage("CODIF0001I", new Object[]{releaseName, hostName});

                    messageId.format(Locale.getDefault());  
                    content += messageId.getText();
                    
                    msg.setText(content);
                    
                    // send the thing off
                    Transport.send(msg);

                } catch (AddressException ae) {
                    trace.jerror("MimeMessage.addRecipient(" + this.recipinents + ")", ae);
                } catch (MessagingException me) {
                    trace.jerror("doAction", me);
                    // Only MessagingException failures other than address errors are reported
                    // through getFailedRecipients.
                    this.failedRecipients.add(recipient);
                } catch (CmnException e) {
                    trace.jerror("doAction", e);
                    // A message formatting failure aborts the whole action, including any
                    // recipients not yet processed.
                    throw new SlmException("CODIF6003E");
                } catch (UnknownHostException e) {
                    trace.jerror("send", e);
                }
            }
        }

        trace.exit("doAction");
    }

}
