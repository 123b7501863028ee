/*
 * Loads the utility's settings from a properties file into ReadProperty's static fields, which
 * every other class reads afterwards. Global keys are read as they are, while per-application keys
 * are prefixed with the App_Code value. Four per-file lists are built from numbered keys up to the
 * file count. ReadProps must run before any ReadProperty getter is used.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

public class LoadProperty {

	ReadProperty rp = new ReadProperty();

	public ReadProperty ReadProps() throws Exception

	{

		Properties prop = new Properties();
		
		// The path is relative, so it resolves against the process working directory.
		prop.load(new FileInputStream("../conf/EmailUploadRecon.properties"));
		
		System.out.println("Configuration is about to Load");

		ArrayList<String> FilePath = new ArrayList<String>();
		ArrayList<String> FileStart = new ArrayList<String>();
		ArrayList<String> FileName = new ArrayList<String>();
		ArrayList<String> FileHeader = new ArrayList<String>();

		ReadProperty.setDaemonPort(prop.getProperty("Daemon.port"));
		ReadProperty.setAppCode(prop.getProperty("App_Code"));
		// App_Code is stored first because every prefixed key below is built from it; with
		// App_Code X, the count comes from X.File.Count.
		ReadProperty.setFileCount(prop.getProperty(rp.getAppCode()+".File.Count"));
		ReadProperty.setQuery(prop.getProperty(rp.getAppCode()+".Query"));
		ReadProperty.setMailServer(prop.getProperty("mail.server.ip"));
		ReadProperty.setMailUser(prop.getProperty("mail.server.user"));
		ReadProperty.setMailPass(prop.getProperty("mail.server.pass"));
		ReadProperty.setToEmailIDs(prop.getProperty("receipent.ToEmailids"));
		ReadProperty.setCCEmailIDs(prop.getProperty("receipent.CCEmailids"));
		ReadProperty.setFromEmailid(prop.getProperty("from.Emailid"));
		ReadProperty.setSubject(prop.getProperty("mail.subject"));
		ReadProperty.setTemplate(prop.getProperty("mail.template"));
		ReadProperty.setCsvFileName(prop.getProperty(rp.getAppCode()+".CSV.Name"));
		ReadProperty.setSnapshotRefVal(prop.getProperty(rp.getAppCode()+".SnapshotDate.RefVal"));
		ReadProperty.setSnapshotRefStartWord(prop.getProperty(rp.getAppCode()+".SnapshotDate.RefStartWord"));
		ReadProperty.setSnapshotRefEndWord(prop.getProperty(rp.getAppCode()+".SnapshotDate.RefEndWord"));
		ReadProperty.setSnapshotDateFormat(prop.getProperty(rp.getAppCode()+".SnapshotDate.Format"));
		ReadProperty.setReconreportRequiredDate(prop.getProperty(rp.getAppCode()+".ReconReport.RequiredDate"));
		
		// Keys are numbered from 1 to the count inclusive, so a count of 2 reads X.File.Path.1 and
		// X.File.Path.2. An absent key adds a null entry, and an absent or non-numeric count makes
		// parseInt throw. The four lists share an index, so entry i of each describes the same
		// file.
		for (int j = 1; j<=Integer.parseInt(ReadProperty.getFileCount()) ; j++) {
			FilePath.add(prop.getProperty(rp.getAppCode()+".File.Path."+j));
		}
		ReadProperty.setFilePath(FilePath);
		
		
		for (int j = 1; j<=Integer.parseInt(ReadProperty.getFileCount()) ; j++) {
			FileStart.add(prop.getProperty(rp.getAppCode()+".File.Start."+j));
		}
		ReadProperty.setFileStart(FileStart);
		
		for (int j = 1; j<=Integer.parseInt(ReadProperty.getFileCount()) ; j++) {
			FileName.add(prop.getProperty(rp.getAppCode()+".File.Name."+j));
		}
		ReadProperty.setFileName(FileName);
		
		
		for (int j = 1; j<=Integer.parseInt(ReadProperty.getFileCount()) ; j++) {
			FileHeader.add(prop.getProperty(rp.getAppCode()+".File.Header."+j));
		}
		ReadProperty.setFileHeader(FileHeader);

		System.out.println("Configuration Loading is Done");

		return rp;

	}

}
