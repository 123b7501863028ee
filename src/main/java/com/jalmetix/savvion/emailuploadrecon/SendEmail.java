/*
 * Sends the result mail over SMTP using the configured sender, recipients and login, and attaches
 * one file from ../Output/. postMail only logs when fileCreated is false. Otherwise it builds a
 * mixed multipart message whose first part is the given body as HTML and whose second part is the
 * attachment. SMTP user and password are taken from ReadProperty once, when the class is
 * initialised, while the server, sender and recipients are read on each call.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public class SendEmail {
	private static Logger log = Logger.getLogger("EmailUploadRecon");

	static ReadProperty rpb = new ReadProperty();
	/**
	 * Static initialisers run once per class load, so later changes to ReadProperty do not reach
	 * these three fields.
	 */
	public static String SMTP_HOST_NAME = rpb.getMailServer();
	public static String SMTP_AUTH_USER = rpb.getMailUser();
	public static String SMTP_AUTH_PWD 	= rpb.getMailPass();
	public static String body = null;

	public void postMail(String subject, String message, String mofn, boolean fileCreated)
			throws MessagingException {
		try {
			if(fileCreated)
			{
				log.info("FileCreated is:"+fileCreated);
				System.out.println("FileCreated is:"+fileCreated);
				boolean debug = false;
				System.out.println("At SendMail...");
				log.info("At SendMail...");
				System.out.println("The SMTP Server IP Address is :" + rpb.getMailServer());
				log.info("The SMTP Server IP Address is :" + rpb.getMailServer());
				System.out.println("The SMTP User Name is:" + rpb.getMailUser());
				log.info("The SMTP User Name is:" + rpb.getMailUser());
				System.out.println("The SMTP Password is :" + "********");
				log.info("The SMTP Password is :" + "********");
				Properties props = new Properties();
				props.put("mail.smtp.host", rpb.getMailServer());
				// Logs in with the configured user when the server offers AUTH
				props.put("mail.smtp.auth", "true");
				
				Authenticator auth = new SMTPAuthenticator();
				// getDefaultInstance returns the process-wide default Session, so the properties
				// and authenticator from the first call are kept for every later call.
				Session session = Session.getDefaultInstance(props, auth);
				session.setDebug(debug);
				System.out.println("The sessiong debugging is in " + debug + " Mode");
				Message msg = new MimeMessage(session);
				InternetAddress addressFrom = new InternetAddress(rpb.getFromEmailid());
				msg.setFrom(addressFrom);
	
				String recipientTo = rpb.getToEmailIDs();
				// A value like "p ; q" yields two addresses, p and q, after trimming. An address
				// that cannot be parsed throws, and then no mail is sent.
				String[] recipientListTo = recipientTo.split(";");
				InternetAddress[] recipientAddressTo = new InternetAddress[recipientListTo.length];
				int counterTo = 0;
				for (String recipientTo1 : recipientListTo) 
				{
					recipientAddressTo[counterTo] = new InternetAddress(recipientTo1.trim());
					counterTo++;
				}
				msg.setRecipients(Message.RecipientType.TO, recipientAddressTo);
	
				String recipientCC = rpb.getCCEmailIDs();
				// CC is optional: an empty or absent setting sends with no CC
				if (recipientCC != null && recipientCC.trim().length() > 0)
				{
					String[] recipientListCC = recipientCC.split(";");
					InternetAddress[] recipientAddressCC = new InternetAddress[recipientListCC.length];
					int counterCC = 0;
					for (String recipientCC1 : recipientListCC) 
					{
						recipientAddressCC[counterCC] = new InternetAddress(
								recipientCC1.trim());
						counterCC++;
						
					}	
					msg.setRecipients(Message.RecipientType.CC, recipientAddressCC);
				}
				
				MimeBodyPart textPart1 = new MimeBodyPart();
				textPart1.setHeader("Content-Type",
						"text/plain; charset=\"utf-8\"");
				textPart1.setContent(message, "text/html; charset=utf-8");
				msg.setSubject(subject);
				System.out.println("Subject is: "+subject);
				msg.setSentDate(new Date());
	
					MimeMultipart multipart = new MimeMultipart("mixed");
					System.out.println("Msg Ext Filename: "+mofn);
					log.info("Msg Ext Filename: "+mofn);
					MimeBodyPart textPart2 = new MimeBodyPart();
					// mofn is a bare file name resolved under ../Output/, and the attachment keeps
					// that file's own name.
					FileDataSource source2 = new FileDataSource("../Output/"+mofn);
					textPart2.setDataHandler(new DataHandler(source2));
					textPart2.setFileName(source2.getFile().getName());
					multipart.addBodyPart(textPart1);
					multipart.addBodyPart(textPart2);
	
					msg.setContent(multipart);		
			
				System.out.println(msg);

				// Any failure here or above is caught below, logged and not rethrown, so the
				// declared MessagingException never reaches the caller.
				Transport.send(msg);

				System.out.println("Mail have been shared To EmailIds -->  "
						+ rpb.getToEmailIDs() + "  and CC Address -->  "
						+ rpb.getCCEmailIDs());
				
				log.info("Mail have been shared To EmailIds -->  "
						+ rpb.getToEmailIDs() + "  and CC Address -->  "
						+ rpb.getCCEmailIDs());
			}
			else
			{
				log.info("FileCreated is:"+fileCreated);
				System.out.println("FileCreated is:"+fileCreated);
				log.info("No PIDs found for msgIDs");
				System.out.println("No PIDs found for msgIDs");
			}
		} 
		catch (Exception e) 
		{	
			log.error("Caught Exception::"+e);
			System.out.println("Caught Exception: " + e);			
		}
	}

	/**
	 * Being an inner class, it can only be created from a SendEmail instance. It supplies the
	 * credentials captured in the static fields, not ReadProperty's current values.
	 */
	public class SMTPAuthenticator extends javax.mail.Authenticator {

		public PasswordAuthentication getPasswordAuthentication() {
			String username = SMTP_AUTH_USER;
			String password = SMTP_AUTH_PWD;
			return new PasswordAuthentication(username, password);
		}
	}
}
