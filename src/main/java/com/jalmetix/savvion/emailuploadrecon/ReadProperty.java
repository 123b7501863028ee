/*
 * Holds the run's settings in static fields, so every class in the process reads the same values
 * through static getters once something has called the matching setters. Nothing here reads or
 * checks a value: each field stays null until set, and a setter simply replaces the previous
 * value. SendEmail copies the mail user and password into its own static fields when that class is
 * first initialised, so those must be set before then. The subject, template path and output file
 * name are read on each call by RemoveDuplicates.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.util.ArrayList;

/**
 * Has only static members, so an instance such as the one SendEmail creates sees the same values
 * as every other caller.
 */
public class ReadProperty 
{
    private static String DaemonPort;
	private static String appCode;
	/**
	 * Kept as text, not a number, so any caller needing a count must parse it.
	 */
	private static String FileCount;
	/**
	 * The list fields keep the caller's own list object, so later changes to that list, made by
	 * the setter's caller or by whoever gets it back from a getter, are seen by every reader.
	 */
	private static  ArrayList<String> FilePath;
	private static  ArrayList<String> FileStart;
	private static  ArrayList<String> FileName;
	private static  ArrayList<String> FileHeader;
	private static String Query;
	private static String mailServer;
	private static String mailUser;
	private static String mailPass;
	/**
	 * Semicolon-separated: SendEmail splits it on ';' and trims each part, and it must not be null
	 * when a mail is sent because the split is not guarded.
	 */
	private static String toEmailIDs;
	/**
	 * Also semicolon-separated, but optional, because SendEmail adds no CC when this is null or
	 * blank.
	 */
	private static String CCEmailIDs;
	private static String fromEmailid;
	/**
	 * Prefix of the mail subject, to which RemoveDuplicates appends " - " and the source file
	 * name.
	 */
	private static String subject;
	/**
	 * Path of the mail body template, which RemoveDuplicates opens with "../" put in front of it.
	 */
	private static String template;
	private static String snapshotRefVal;
	private static String snapshotDateFormat;
	private static String reconreportRequiredDate;
	private static String snapshotRefStartWord;
	private static String snapshotRefEndWord;
	/**
	 * Name of the deduplicated CSV that RemoveDuplicates writes under ../Output/ and SendEmail
	 * then attaches to the mail.
	 */
	private static String csvFileName;
	
	
	public static String getDaemonPort() {
		return DaemonPort;
	}
	public static void setDaemonPort(String daemonPort) {
		DaemonPort = daemonPort;
	}
	public static String getAppCode() {
		return appCode;
	}
	public static void setAppCode(String appCode) {
		ReadProperty.appCode = appCode;
	}
	public static String getFileCount() {
		return FileCount;
	}
	public static void setFileCount(String fileCount) {
		FileCount = fileCount;
	}
	public static ArrayList<String> getFilePath() {
		return FilePath;
	}
	public static void setFilePath(ArrayList<String> filePath) {
		FilePath = filePath;
	}
	public static ArrayList<String> getFileStart() {
		return FileStart;
	}
	public static void setFileStart(ArrayList<String> fileStart) {
		FileStart = fileStart;
	}
	public static ArrayList<String> getFileName() {
		return FileName;
	}
	public static void setFileName(ArrayList<String> fileName) {
		FileName = fileName;
	}
	public static ArrayList<String> getFileHeader() {
		return FileHeader;
	}
	public static void setFileHeader(ArrayList<String> fileHeader) {
		FileHeader = fileHeader;
	}
	public static String getQuery() {
		return Query;
	}
	public static void setQuery(String query) {
		Query = query;
	}
	public static String getMailServer() {
		return mailServer;
	}
	
	public static void setMailServer(String mailServer) {
		ReadProperty.mailServer = mailServer;
	}
	public static String getMailUser() {
		return mailUser;
	}
	public static void setMailUser(String mailUser) {
		ReadProperty.mailUser = mailUser;
	}
	public static String getMailPass() {
		return mailPass;
	}
	public static void setMailPass(String mailPass) {
		ReadProperty.mailPass = mailPass;
	}
	public static String getToEmailIDs() {
		return toEmailIDs;
	}
	public static void setToEmailIDs(String toEmailIDs) {
		ReadProperty.toEmailIDs = toEmailIDs;
	}
	public static String getCCEmailIDs() {
		return CCEmailIDs;
	}
	public static void setCCEmailIDs(String cCEmailIDs) {
		CCEmailIDs = cCEmailIDs;
	}
	public static String getFromEmailid() {
		return fromEmailid;
	}
	public static void setFromEmailid(String fromEmailid) {
		ReadProperty.fromEmailid = fromEmailid;
	}
	public static String getSubject() {
		return subject;
	}
	public static void setSubject(String subject) {
		ReadProperty.subject = subject;
	}
	public static String getTemplate() {
		return template;
	}
	public static void setTemplate(String template) {
		ReadProperty.template = template;
	}
	public static void setSnapshotRefVal(String snapshotRefVal) {
		ReadProperty.snapshotRefVal = snapshotRefVal;
	}
	public static String getSnapshotRefVal() {
		return snapshotRefVal;
	}
	public static void setSnapshotDateFormat(String snapshotDateFormat) {
		ReadProperty.snapshotDateFormat = snapshotDateFormat;
	}
	public static String getSnapshotDateFormat() {
		return snapshotDateFormat;
	}
	public static void setReconreportRequiredDate(String reconreportRequiredDate) {
		ReadProperty.reconreportRequiredDate = reconreportRequiredDate;
	}
	public static String getReconreportRequiredDate() {
		return reconreportRequiredDate;
	}
	public static void setSnapshotRefStartWord(String snapshotRefWord) {
		snapshotRefStartWord = snapshotRefWord;
	}
	public static String getSnapshotRefStartWord() {
		return snapshotRefStartWord;
	}
	public static void setSnapshotRefEndWord(String snapshotRefEndWord) {
		ReadProperty.snapshotRefEndWord = snapshotRefEndWord;
	}
	public static String getSnapshotRefEndWord() {
		return snapshotRefEndWord;
	}
	public static void setCsvFileName(String csvFileName) {
		ReadProperty.csvFileName = csvFileName;
	}
	public static String getCsvFileName() {
		return csvFileName;
	}

}
