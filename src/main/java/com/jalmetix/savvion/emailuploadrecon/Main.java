/*
 * Entry point that loads the configuration and asks CheckDaemonInstance whether to proceed. It
 * then empties the output folder, opens a database connection for the application code given as
 * the first argument and hands it to MsgIDExtractor. The connection and statement are released in
 * a finally block whether extraction succeeds or fails.
 */
package com.jalmetix.savvion.emailuploadrecon;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class Main {

	public static void main(String[] args) throws Exception {
        
		Connection conn = null;
		DBManager manager=null;
		Statement stmnt = null;
		ResultSet rs =null;
		
		// At least one argument is required; with none, this line throws before anything else
		// happens.
		System.out.println("args[0] is: "+args[0]);
		Logger log = Logger.getLogger("EmailUploadRecon");
		LoadProperty lp = new LoadProperty();
		// Must come before the port lookup, since the daemon port is read from the values
		// ReadProps stores.
		lp.ReadProps();

		CheckDaemonInstance instance = new CheckDaemonInstance(Integer.parseInt(ReadProperty.getDaemonPort()));
		log.info("Daemon Running Port No: "+Integer.parseInt(ReadProperty.getDaemonPort()));
		System.out.println("Daemon Running Port No: "+Integer.parseInt(ReadProperty.getDaemonPort()));
	
		boolean isNotDeployed = instance.isRunning();
		
		// Extraction runs only when isRunning returns true; otherwise only the warning banner
		// below is printed.
		if (isNotDeployed==true){
			
		System.out.println("*****************************************************************");
		System.out.println("*                                                               *");
		System.out.println("*   \t\tU T I L I T Y     S T A R T E D       \t\t*");
		System.out.println("*                                                               *");
		System.out.println("*****************************************************************");
		
		System.out.println("Emptying Output folder...");
		log.info("Emptying Output folder...");
		// This runs outside the try, so a failure here ends main before any connection is opened.
		// Earlier output files are removed so that each run starts with an empty folder.
		FileUtils.cleanDirectory(new File("../Output"));
		System.out.println("Deleted files in Output folder...");
		log.info("Deleted files in Output folder...");
		
		try {
			
			manager=new DBManager();
			System.out.println("@DBMangaer AppCode: "+args[0]);
			log.info("@DBMangaer AppCode: "+args[0]);
			// The connection uses the command-line code, while property keys are prefixed with
			// App_Code from the file, so the two values are independent.
			conn=manager.getConnection(args[0]);
			System.out.println("Connection Established.");
			log.info("Connection Established.");
			stmnt = conn.createStatement();
			
			MsgIDExtractor midex=new MsgIDExtractor();
			System.out.println("Calling MsgIDExtractor...");
			log.info("Calling MsgIDExtractor...");
			midex.gen(conn, stmnt, rs);

			System.out.println("* B Y E *");
			log.info("* B Y E *");
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// manager is set before the connection attempt, and releaseDBResources skips null
			// resources, so this also runs when getConnection fails.
			manager.releaseDBResources(conn, stmnt, rs,args[0]);
			System.out.println("Connection Closed.");
			log.info("Connection Closed.");
		}
		
		} else{
		
			System.out.println();System.out.println();System.out.println();
            System.out.println("-------------------------W A R N I N G--------------------------");
            System.out.println();System.out.println();System.out.println();
			System.out.println("*****************************************************************");
            System.out.println("*                                                               *");
            System.out.println("*   U T I L I T Y     IS      A L R E A D Y    R U N N I N G       *");
            System.out.println("*                                                               *");
            System.out.println("*****************************************************************");
		}
	}

}
