/*
 * Scans each configured log file backwards and picks the lines whose snapshot date equals the
 * requested day. It takes message IDs and header fields from those lines, looks each ID up with
 * the configured query and writes one CSV per file under ../Output. Subject text found on a
 * separate line is held until the next Message-ID line uses it. An exception stops the loop over
 * all files, and the finally block closes the writer and reader left open from the last file.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.input.ReversedLinesFileReader;
import org.apache.log4j.Logger;

public class MsgIDExtractor {

	public void gen(Connection conn, Statement stmnt,ResultSet rs) throws IOException{
		Logger log = Logger.getLogger("EmailUploadRecon");
		System.out.println("At MsgIDExtractor...");
		log.info("At MsgIDExtractor...");

		boolean fileCreated=false;

		ReversedLinesFileReader reader = null;
		FileOutputStream fos = null;
		PrintWriter pw = null;	

		File file = null;
		String fname = null;
		String fileContents = "";
		String msgidTmp="";
		// Number of days back from today that the report covers: 0 means today and 1 means
		// yesterday.
		int reconReqDate=Integer.parseInt(ReadProperty.getReconreportRequiredDate());
		try{
			for (int i=0;i<Integer.parseInt(ReadProperty.getFileCount());i++ ){

				fileCreated=false;
				reader = null;
				fos = null;
				pw = null;	
				file = null;
				fname = null;
				fileContents = "";
				msgidTmp="";

				fname = ReadProperty.getFileName().get(i);
				System.out.println("File: "+ReadProperty.getFilePath().get(i));
				String start = ReadProperty.getFileStart().get(i);
				start = start.replaceAll("\"","");

				file = new File(ReadProperty.getFilePath().get(i));

				System.out.println("File Name: "+(i+1)+" "+fname);

				DateFormat dateFormat = new SimpleDateFormat("dd_MMM_yyyy");

				Calendar cal = Calendar.getInstance();
				System.out.println("reconReqDate: "+reconReqDate);
				// With reconReqDate 1, the calendar moves one day back, and that day, formatted as
				// dd_MMM_yyyy, ends the CSV name MsgIDs_<name>_<day>.csv.
				cal.add(Calendar.DAY_OF_MONTH, -reconReqDate);

				String mofn="MsgIDs_"+ReadProperty.getFileName().get(i)+"_"+dateFormat.format(cal.getTime())+".csv";
				String csv="../Output/"+mofn;
				System.out.println(csv);
				log.info("CSV filename: "+csv);

				// The log is read from its end, newest lines first
				reader = new ReversedLinesFileReader(file);

				String line="";
				String ref="";
				String rec="";
				String sub="";
				int count=0;
				int fcount=0;
				// When flag is 0 the scan ends. flagger marks the current line as dated on the
				// requested day. diff limits how many lines from the two earlier dates are passed
				// before the scan stops.
				int flag=1;
				int flagger=1;
				int diff=5;

				fos = new FileOutputStream(csv);
				pw = new PrintWriter(fos);

				// Header for every iteration
				String head=ReadProperty.getFileHeader().get(i);
				String []header=head.split(",");
				// Rejoining the split header through Arrays.toString, with brackets and spaces
				// stripped, normalises it, so "A, B" becomes "A,B".
				String chead=Arrays.toString(header).replaceAll("(\\[|\\]| )","");
				chead=chead+"\n";
				fileContents = "";

				Date reqday = cal.getTime(); 

				DateFormat dp = new SimpleDateFormat("MMM dd yyyy");
				String ds3 = dp.format(reqday);
				System.out.println("Requested date = " + ds3);

				Calendar dbreqday = Calendar.getInstance(); 
				// ds4 is one day before the requested day and ds5 is three days before it. All
				// three use "MMM dd yyyy", so the comparisons below ignore the time of day and the
				// source format.
				dbreqday.add(Calendar.DATE, -(reconReqDate+1)); 
				Date Ddbreqday = dbreqday.getTime(); 

				String ds4 = dp.format(Ddbreqday);
				System.out.println("Day before Requested date = " + ds4);
				
				Calendar fridate = Calendar.getInstance(); 
				fridate.add(Calendar.DATE, -(reconReqDate+3)); 
				Date Fridate = fridate.getTime();
				
				String ds5 = dp.format(Fridate);
				System.out.println("4 Days before Requested date = " + ds5);

				// Reading stops at the start of the file, at the first empty line, or once flag
				// turns 0.
				while(flag==1 && diff>0 && (line = reader.readLine()) != null && !line.isEmpty() && !line.equals("")){
						System.out.println(line);
						if(line.contains("Subject") && !line.contains("Message-ID")){
							// If "| Subject:" is absent, indexOf gives -1 and the whole line is
							// kept; commas become spaces so the text cannot split CSV fields.
							sub=line.substring(line.indexOf("| Subject:")+1);
							sub=sub.replace(",", " "); sub=sub.replace("Subject:", ","); System.out.println(sub);
						}
						
						// Everything from here to the end of the loop body applies only to lines
						// holding the configured start word, so a Message-ID line without it is
						// never extracted.
						if(line.contains(ReadProperty.getSnapshotRefStartWord())){
							ref=line.substring(line.indexOf(ReadProperty.getSnapshotRefStartWord())+6, line.indexOf(ReadProperty.getSnapshotRefEndWord()));
							System.out.println("ref value: " + ref);
							
							System.out.println("Snapshot DateFormat is: " + ReadProperty.getSnapshotDateFormat());
						
							DateFormat df = new SimpleDateFormat(ReadProperty.getSnapshotDateFormat());
							// Parsing the snapshot date and reformatting it as "MMM dd yyyy" lets
							// it be compared as text with ds3, ds4 and ds5. A ref the format
							// cannot parse throws and ends the loop over all files.
							Date date1= df.parse(ref);
							String ds1=df.format(date1);
							
							System.out.println("String-Date from snapshot:" + ds1);
							
							DateFormat print=new SimpleDateFormat("MMM dd yyyy");
							Date date2 = df.parse(ds1);
							String ds2=print.format(date2);
							
							System.out.println("Parsed String-Date:" + ds2);
							
							
							// Check for Requested date
							
							if(ds3.equals(ds2)){
								System.out.println("Same date");
								flag=1;
								flagger=1;
							}else{ System.out.println("Different date");flagger=0;
								// Lines dated one or three days before the requested day count
								// down diff. It starts at 5, so the first four such lines bring it
								// down to 1 and the fifth sets flag to 0, which ends the scan. Any
								// other date is skipped by continue.
								if(ds4.equals(ds2) || ds5.equals(ds2)){
									if(diff>1){
									diff--;
									continue;
									}else{
										flag=0;
										}
								}else{
									continue;
								}
							}System.out.println(flagger);
							
							if(line.contains("Message-ID") && ref!=null && flag==1 && flagger==1 ){
								count++;
								String temp="";
								// The text starts one character past where the start marker
								// begins; if the marker is missing, indexOf gives -1, so the whole
								// line is used.
								temp = line.substring(line.indexOf(start)+1);
	
								if(!line.contains("Subject")){
									// Because the file is read backwards, sub holds a Subject line
									// that comes after this Message-ID line in the file.
									temp = temp+"^"+sub;
								}
	
								temp = temp.replace(",","");
								temp = temp.replace("_","");
								temp = temp.replace("Message-ID: ",""); 
								// The field labels become ^ separators, so after the split st[0]
								// is the message ID and the remaining entries are the other fields
								// in line order.
								temp = temp.replace("Sent: ","^");
								temp = temp.replace("From: ","^");
								temp = temp.replace("To: ","^");
								temp = temp.replace("Subject: ","^");
								temp = temp.replace("|","");
	
								System.out.println("temp line: "+temp);
								System.out.println("temp sub: "+sub);
								sub="";
	
								String []st=temp.split("\\^");
	
								msgidTmp=st[0];
								
								msgidTmp=msgidTmp.replaceAll(" ", "");
	
								System.out.println("Msg ID for DB query: "+msgidTmp);
	
								// For example, st of "id1", "Mon 10" and "x" becomes
								// "id1,Mon10,x", because spaces inside fields are removed as well.
								rec=Arrays.toString(st).replaceAll("(\\[|\\]| )","");
	
	
								System.out.println(rec);
								fileContents=fileContents+rec;
								fileContents=fileContents+",";
	
								boolean hasRows = false;
								System.out.println("hasRows before query: "+hasRows);
								
								
								String query=ReadProperty.getQuery();
								// A ? is appended to the configured query, so that query must end
								// where the message ID is bound, for example after "= ".
								query=query+"?";
	
									System.out.println(query);
									
									PreparedStatement ps = conn.prepareStatement(query);
									ps.setString(1, msgidTmp);
									rs = ps.executeQuery();

										int ncols = rs.getMetaData().getColumnCount();
										ArrayList objal_Value = new ArrayList();

										while(rs.next()){
											hasRows = true;
											for(int rowI=1; rowI<ncols+1; rowI++){
												objal_Value.add(rs.getObject(rowI));
											}
										}
										ps.close();
										
											if(hasRows == false){
												fcount++;
											}
											
											System.out.println("hasRows after query: "+hasRows);
											
											log.info("result: "+objal_Value);
											System.out.println("result: "+objal_Value);
											
											if (objal_Value.size()>0){
												fileCreated=true;
											}
											
											// Values are stored row after row, ncols per row; each further row
											// starts a new line that repeats the record
											for(int n=0; n<objal_Value.size(); ){
												for(int rowI=0; rowI < ncols ;rowI++){
													// For example, rec "id1,x" with ncols 2 and rows
													// (a,b) and (c,null) gives "id1,x,a,b\nid1,x,c,\n".
													// With no rows, the line is only the record followed
													// by a trailing comma.
													if(objal_Value.get(n) != null){
														fileContents=fileContents+objal_Value.get(n).toString(); 
														if(rowI < ncols-1){
															fileContents=fileContents+",";
														}
													}else if(rowI < ncols-1){
														fileContents=fileContents+",";
													}
													n++;
												}
												if(n<objal_Value.size()){
													fileContents=fileContents+"\n"+rec+",";
												}
											}
											fileContents=fileContents+"\n";
									}
								}
							
					}//while end
			
				// The whole CSV is built in memory and written once after the scan, without the
				// header, which is passed to RemoveDuplicates separately.
				pw.print(fileContents);
				pw.close();
				System.out.println("CSV Writer Closed.");
				log.info("CSV Writer Closed.");
				reader.close();
				System.out.println("LogLine Reader Closed.");
				log.info("LogLine Reader Closed.");
				System.out.println("MessageIDs Count: "+count);
				log.info("MessageIDs Total Count: "+count);
	
				System.out.println("Calling RemoveDuplicates CSV");
				RemoveDuplicates remDup=new RemoveDuplicates();
	
				// RemoveDuplicates gets the file name relative to ../Output, the file index, the
				// configured name, whether any row matched, the normalised header and the no-match
				// count.
				remDup.removeDuplicates(mofn,i,fname, fileCreated,chead,fcount);
	
				System.out.println("--MsgIDExtractor End--");
				log.info("--MsgIDExtractor End--");
			}}
		catch(Exception e){
			e.printStackTrace();
		}finally{
			System.out.println("At Finally Block...");
			log.info("At Finally Block...");
			try{
				if(pw != null){
					pw.close();
					System.out.println("CSV Writer Closed.");
					log.info("CSV Writer Closed.");
				}
				if(reader != null){
					reader.close();
					System.out.println("LogLine Reader Closed.");
					log.info("LogLine Reader Closed.");
				}
			}
			catch(Exception ex){ex.printStackTrace();}
			System.out.println("--MsgIDExtractor End Finally--");
			log.info("--MsgIDExtractor End Finally--");
		}
	}

}
