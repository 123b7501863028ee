/*
 * Turns an extracted message CSV into a deduplicated CSV, then builds a mail body from a template
 * and hands both to SendEmail. Records from ../Output/<msgCsv> go into a HashSet, which drops
 * exact repeats, and are rewritten under the configured CSV name. Any exception is printed and
 * swallowed, so callers never see a failure.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class RemoveDuplicates 
{
	@SuppressWarnings("unused")
	public void removeDuplicates(String msgCsv, int i, String fname, boolean fileCreated, String chead,int fcount) throws IOException, MessagingException
	{
		Logger log = Logger.getLogger("EmailUploadRecon");
		int count = 0;
		try
		{
			 System.out.println("At MsgIDExtractor...");
			 System.out.println("At RemoveDuplicates...");
			 HashSet<String> hs = new HashSet<String>();
			 Path path = Paths.get("../Output/" + msgCsv);
			 List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
			 String templine = "";
			 for (String line : lines)
			 {		 
				// Skips every line that contains Message_ID so that a header row is not counted.
				// The count still includes repeated records, not only distinct ones.
				if (line.contains("Message_ID"))
					continue;
				count++;
				System.out.println(line);
				// fields are joined with '^' and each record is terminated with '#'
				templine = line.replaceAll(",", "^");
				templine = templine+"#";
				hs.add(templine);
			 }
			System.out.println("Finally at HS:");
			String htemp = hs.toString();
			System.out.println(htemp);
		
			String finalCsv = ReadProperty.getCsvFileName();
			FileOutputStream fos = new FileOutputStream("../Output/"+finalCsv);
			PrintWriter pw = new PrintWriter (fos);
			// The header is written exactly as given, so the line break after it must be part of
			// chead.
			pw.print(chead);
			// Rebuilds CSV text from the set's string form. For {"a^b#", "c^d#"}, toString gives
			// "[a^b#, c^d#]", and the split, join and replacements below turn it into "a,b\nc,d".
			// HashSet order is unspecified, so records may come out in a different order than they
			// went in.
			String[] st = htemp.split("\\^");
			 
			String rec="";
			rec = Arrays.toString(st).replaceAll("#,", "\n");
			rec = rec.replaceAll("#","");
			rec = rec.replaceAll("(\\[|\\]| )","");
			System.out.println(rec);
			pw.print(rec + "\n");
			pw.close();
			fos.close();
			
			String subj = ReadProperty.getSubject() + " - " + fname;
			System.out.println("Calling SendMail...");
			log.info("Calling SendMail...");
	        SendEmail mail = new SendEmail();
	        String tempath = ReadProperty.getTemplate();
	        
	        System.out.println("Success Template Path: "+tempath);
	        log.info("Success Template Path: "+tempath);
	        
	        BufferedReader in = new BufferedReader(new FileReader("../"+tempath));
	        String line1 = "";
	        String message = "";
	        
	    	while ( (line1 = in.readLine()) != null )
	    		message += line1;
	    	in.close();
	    	
	    	System.out.println("Template Data is: "+message);
	    	
	    	message = message.replace("countValue", String.valueOf(count));
	    	
	    	// The notcreated placeholder becomes a count line only when fcount is positive;
	    	// otherwise it is removed.
	    	if (fcount > 0)
	    	message = message.replace("notcreated", "Email Case not created count: "+fcount);
	    	else
	    	message = message.replace("notcreated", "");	
	    	
	    	System.out.println("Final Mail Body is: "+message);
	        
	        
			mail.postMail(subj, message, finalCsv, fileCreated);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			System.out.println("--RemoveDuplicates End Finally--");
			log.info("--RemoveDuplicates End Finally--");
		}
	}
}
