/*
 * Runs Main end to end in a child JVM against a scratch home folder, a local GreenMail SMTP server
 * and an in-memory H2 database, then checks the MsgIDs CSV files in Output/, the mails received
 * and the console text. Before each test, setUp builds what every run shares: the work/ folder the
 * child starts in, Output/, the SQL script, the JDBC settings and the mail template. Each test
 * then calls settings for its log names, writes those logs with record, and calls run, which
 * blocks until the child exits. Expected rows come from row and msgIdCsv, both keyed to one day
 * back, matching ReconReport.RequiredDate=1.
 */
package com.jalmetix.savvion.emailuploadrecon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Starts Main as a user does, in a child java process whose working folder sits beside a scratch
 * conf/ and Output/, with scratch upload logs and an H2 database built from a scratch script.
 */
public class MainTest {

	/**
	 * Passed to the child as Daemon.port; the single-instance test binds it itself so the child
	 * finds it taken.
	 */
	private static final int DAEMON_PORT = 47311;
	private static final String HEADER = "Message_ID,Sent,From,To,Subject,PID,Status";

	/** Takes any login, and a login creates its user */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
	/**
	 * Rooted under target/ so scratch homes stay in the build folder; JUnit deletes each after its
	 * test.
	 */
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder(new File("target"));

	/**
	 * The child runs in home/work, so the ../ paths in the settings and in the JDBC URL resolve to
	 * files directly under this folder.
	 */
	private File home;

	@Before
	public void setUp() throws IOException {
		home = tmp.getRoot();
		// Must exist before run starts the child in it.
		new File(home, "work").mkdir();
		new File(home, "Output").mkdir();
		// b1 has two rows, so one message ID yields two CSV lines; a2 and z9 have no row at all.
		write("conf/cases.sql", "CREATE TABLE CASES (MESSAGE_ID VARCHAR(100), PID VARCHAR(20), STATUS VARCHAR(20));",
				"INSERT INTO CASES VALUES ('<a0@x.test>', 'PID-a0', 'Open'), ('<a1@x.test>', 'PID-a1', 'Open'),",
				"('<a3@x.test>', 'PID-a3', 'Open'), ('<b1@x.test>', 'PID-b1', 'Done'), ('<b1@x.test>', 'PID-b1x', 'Open'), ('<b2@x.test>', 'PID-b2', 'Open');");
		// H2 runs the script when the child opens the connection; there is no NOSUCH entry, which
		// the unknown-app-code test relies on.
		write("conf/ConnectionManager.properties", "TEST.DB.URL=jdbc:h2:mem:t;INIT=RUNSCRIPT FROM '../conf/cases.sql'");
		write("conf/template.html", "<p>Uploaded: countValue</p>", "<p>notcreated</p>");
	}

	@Test
	public void reconcilesEachLogAndMailsTheReport() throws Exception {
		settings("Inbox", "Claims");
		// Only records dated one day back count: a0 (two days) and a3 (today) are dropped, a1 is
		// kept twice, and a2 finds no CASES row.
		write("Inbox.log", record(2, "a0", "Old"), record(1, "a1", "Renewal"), record(1, "a1", "Renewal"),
				record(1, "a2", "Missing"), record(0, "a3", "Today"));
		// The trailing line that starts with | is expected to join the b2 record, which has no
		// subject, giving Newaddress once spaces and commas are dropped.
		write("Claims.log", record(1, "b1", "Claim"), record(1, "b2", null), "| Subject: New, address");

		String out = run("TEST");

		assertTrue(out, out.contains("* B Y E *"));
		String a1 = row("a1", "Renewal") + ",PID-a1,Open\n";
		String b1 = row("b1", "Claim") + ",PID-b1,Done\n" + row("b1", "Claim") + ",PID-b1x,Open\n";
		String b2 = row("b2", "Newaddress") + ",PID-b2,Open\n";
		// Rows are expected newest first, the reverse of log order; a2, with no match, ends in a
		// bare comma.
		assertEquals(row("a2", "Missing") + ",\n" + a1 + a1, read(msgIdCsv("Inbox")));
		assertEquals(b2 + b1, read(msgIdCsv("Claims")));
		// GreenMail stores one message per recipient: three recipients (two To, one CC) times two
		// logs gives 6.
		assertEquals(3 * 2, greenMail.getReceivedMessages().length);
		// A login creates its user, so user u existing shows the child logged in with
		// mail.server.user.
		assertTrue("logged in as mail.server.user", greenMail.getManagers().getUserManager().hasUser("u"));

		MimeMessage inbox = mail("Recon - Inbox");
		assertEquals("[to1@x.test, to2@x.test]", Arrays.toString(inbox.getRecipients(Message.RecipientType.TO)));
		assertEquals("[cc@x.test]", Arrays.toString(inbox.getRecipients(Message.RecipientType.CC)));
		MimeMultipart parts = (MimeMultipart) inbox.getContent();
		// countValue becomes the number of CSV rows, 3 here (a2 and a1 twice), and notcreated
		// becomes a line counting a2.
		assertEquals("<p>Uploaded: 3</p><p>Email Case not created count: 1</p>", parts.getBodyPart(0).getContent());
		assertEquals("Report.csv", parts.getBodyPart(1).getFileName());
		// the report holds each record once, in no set order
		String[] report = IOUtils.toString(parts.getBodyPart(1).getInputStream(), StandardCharsets.UTF_8).split("\r?\n");
		// Index 0, the header, stays first; sorting the rest removes order from the compare, and
		// the duplicate a1 appears once.
		Arrays.sort(report, 1, report.length);
		assertEquals(Arrays.asList(HEADER, a1.trim(), row("a2", "Missing") + ","), Arrays.asList(report));

		MimeMultipart claims = (MimeMultipart) mail("Recon - Claims").getContent();
		// With every Claims ID found, notcreated is expected to become empty.
		assertEquals("<p>Uploaded: 3</p><p></p>", claims.getBodyPart(0).getContent());
	}

	@Test
	public void emptyCcSettingStillMailsTheReport() throws Exception {
		settings("Inbox");
		Files.write(new File(home, "conf/EmailUploadRecon.properties").toPath(), Arrays.asList("receipent.CCEmailids="),
				StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		write("Inbox.log", record(1, "a1", "Renewal"));

		run("TEST");

		// Two stored messages, one per To address, and none for CC.
		assertEquals(2, greenMail.getReceivedMessages().length);
		assertNull(mail("Recon - Inbox").getRecipients(Message.RecipientType.CC));
	}

	@Test
	public void logWithNoKnownIdsSendsNoMail() throws Exception {
		settings("Inbox");
		// z9 matches no CASES row, so nothing is found and no mail goes out.
		write("Inbox.log", record(1, "z9", "Unknown"));

		String out = run("TEST");

		assertTrue(out, out.contains("No PIDs found for msgIDs"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void secondCopyStopsWhileDaemonPortIsHeld() throws Exception {
		settings("Inbox");
		write("Inbox.log", record(1, "a1", "Renewal"));
		// A file already in Output/ shows whether a second copy deletes or writes anything there.
		write("Output/earlier.csv", "kept");

		String out;
		// Binds the same loopback address the child tries; the socket is closed only after run
		// returns, because run waits for the child to exit.
		try (ServerSocket held = new ServerSocket(DAEMON_PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			out = run("TEST");
		}

		assertTrue(out, out.contains("U T I L I T Y     IS      A L R E A D Y    R U N N I N G"));
		assertFalse(out, out.contains("S T A R T E D"));
		// Output still holds just earlier.csv: nothing removed, no CSV written.
		assertEquals(Arrays.asList("earlier.csv"), Arrays.asList(new File(home, "Output").list()));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void unknownAppCodeReportsConnectionFailureAndCloses() throws Exception {
		settings("Inbox");
		write("Inbox.log", record(1, "a1", "Renewal"));

		String out = run("NOSUCH");

		assertTrue(out, out.contains("Exception while getting database connection..."));
		assertTrue(out, out.contains("Caused by: java.lang.Exception: No database URL configured for app code NOSUCH"));
		// The child is still expected to close its connection and exit with status 0, which run
		// asserts, but without the BYE banner.
		assertTrue(out, out.trim().endsWith("Connection Closed."));
		assertFalse(out, out.contains("* B Y E *"));
	}

	/**
	 * Records dated one and three days before the target use up the five-hit allowance; other
	 * days don't count. An empty line ends the scan as well.
	 */
	@Test
	public void scanStopsAtFifthEarlierSnapshotAndAtEmptyLine() throws Exception {
		settings("Window", "Gap");
		write("Window.log", record(1, "a0", "Oldest"), record(2, "h1", "Hit"), record(1, "a1", "Kept"),
				record(2, "h2", "Hit"), record(4, "h3", "Hit"), record(3, "n1", "NoHit"), record(2, "h4", "Hit"),
				record(4, "h5", "Hit"), record(1, "a3", "Newest"));
		// Read from the end, b2 is kept and the empty line stops the scan, so b1 is never reached.
		write("Gap.log", record(1, "b1", "BeforeGap"), "", record(1, "b2", "AfterGap"));

		run("TEST");

		// Scanning back: a3 kept, then h5, h4 (n1 ignored), h3, h2 count as hits, a1 kept, h1 is
		// the fifth hit and stops the scan before a0.
		assertEquals(row("a3", "Newest") + ",PID-a3,Open\n" + row("a1", "Kept") + ",PID-a1,Open\n",
				read(msgIdCsv("Window")));
		assertEquals(row("b2", "AfterGap") + ",PID-b2,Open\n", read(msgIdCsv("Gap")));
	}

	private void settings(String... logs) throws IOException {
		List<String> lines = new ArrayList<String>(Arrays.asList("Daemon.port=" + DAEMON_PORT, "App_Code=TEST",
				"TEST.File.Count=" + logs.length, "TEST.Query=SELECT PID, STATUS FROM CASES WHERE MESSAGE_ID = ",
				"TEST.CSV.Name=Report.csv", "TEST.SnapshotDate.RefVal=Date", "TEST.SnapshotDate.RefStartWord=[Date:",
				"TEST.SnapshotDate.RefEndWord=]", "TEST.SnapshotDate.Format=yyyy-MM-dd HH:mm:ss",
				"TEST.ReconReport.RequiredDate=1", "mail.server.ip=127.0.0.1", "mail.server.user=u",
				"mail.server.pass=p", "receipent.ToEmailids=to1@x.test; to2@x.test", "receipent.CCEmailids=cc@x.test",
				"from.Emailid=recon@x.test", "mail.subject=Recon", "mail.template=conf/template.html"));
		// One numbered block per log, j from 1 to logs.length, matching File.Count.
		for (int j = 1; j <= logs.length; j++) {
			lines.add("TEST.File.Path." + j + "=../" + logs[j - 1] + ".log");
			// The start marker is written with its quote marks.
			lines.add("TEST.File.Start." + j + "=\"|\"");
			lines.add("TEST.File.Name." + j + "=" + logs[j - 1]);
			lines.add("TEST.File.Header." + j + "=Message_ID, Sent, From, To, Subject, PID, Status");
		}
		write("conf/EmailUploadRecon.properties", lines.toArray(new String[0]));
	}

	private String run(String appCode) throws Exception {
		// The same JVM and class path let the child load Main, the H2 driver and
		// ConnectionManager; merging stderr captures stack traces in the output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName(), appCode)
				.directory(new File(home, "work")).redirectErrorStream(true).start();
		// Reads to end of stream before waitFor, so the child never blocks on a full pipe.
		String out = IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8);
		// The output serves as the failure message when the exit status is not 0.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar rolls across month and year bounds, so one day back from the first of a month
		// gives the last day of the month before.
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}

	private static String record(int daysBack, String id, String subject) {
		// Each line opens with the [Date:...] stamp bracketed by RefStartWord and RefEndWord in
		// the SnapshotDate.Format pattern; a null subject leaves the Subject field off.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(daysBack));
		return "[Date:" + day + " 10:00:00] | Message-ID: <" + id + "@x.test> | Sent: " + day
				+ " 10:00:00 | From: f@x.test | To: t@x.test" + (subject == null ? "" : " | Subject: " + subject);
	}

	/** The CSV form of a target-day record, spaces and commas dropped, before its database columns. */
	private static String row(String id, String subject) {
		// Dropping spaces turns the Sent value yyyy-MM-dd 10:00:00 into yyyy-MM-dd10:00:00.
		return "<" + id + "@x.test>," + new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(1))
				+ "10:00:00,f@x.test,t@x.test," + subject;
	}

	private File msgIdCsv(String name) {
		// The MMM month abbreviation follows the default locale.
		return new File(home, "Output/MsgIDs_" + name + "_" + new SimpleDateFormat("dd_MMM_yyyy").format(daysAgo(1)) + ".csv");
	}

	private MimeMessage mail(String subject) throws Exception {
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			// Returns the first match; with one message per recipient, several copies share each
			// subject.
			if (subject.equals(m.getSubject())) {
				return m;
			}
		}
		throw new AssertionError("no mail with subject " + subject);
	}

	private void write(String path, String... lines) throws IOException {
		File f = new File(home, path);
		// Creates conf/ and any other parent folders on first use.
		f.getParentFile().mkdirs();
		// Replaces any earlier content of the file.
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	private static String read(File f) throws IOException {
		return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
	}
}
