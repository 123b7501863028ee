/*
 * Opens a database connection for an application code through the shared ConnectionManager, and
 * later closes a result set, statement and connection, logging close failures instead of throwing
 * them.
 */
package com.jalmetix.savvion.emailuploadrecon;

import com.jalmetix.proflow.common.dbutils.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DBManager {
	
	private static Logger log = Logger.getLogger("EmailUploadRecon");
	
	
	/**
	 * Any failure from ConnectionManager is rethrown wrapped with its cause, so callers deal with
	 * a single Exception type.
	 */
	public Connection getConnection(String appCode) throws Exception{
		Connection con=null;
		
		System.out.println("appCode is: "+appCode);
		log.info("appCode is: "+appCode);
		try {
			con = ConnectionManager.getDBConnection(appCode);
		} catch (Exception e) {
			throw new Exception("MsgIDExtractor --- Exception while getting database connection...",e);
		}
		return con;
	}

	/**
	 * Resources close in reverse order of creation, each in its own try, so one failing close does
	 * not stop the next; null arguments are skipped.
	 */
	public void releaseDBResources(Connection con, Statement stmnt, ResultSet rs,String appCode){
			
			try {
				if(rs != null)
					rs.close();
			} catch (Exception ex) {
				log.error("MsgIDExtractor --- releaseDBResources() for ResultSet--- Exception --- " + ex);
			}
			
			try {
				if(stmnt != null)
					stmnt.close();
			} catch (Exception ex) {
				log.error("MsgIDExtractor --- releaseDBResources() for Statement --- Exception --- " + ex);
			}
			
			try {
				if(con != null && con.isClosed() != true)
					con.close();
			} catch (Exception ex) {
				log.error("MsgIDExtractor --- releaseDBResources() for Connection --- Exception --- " + ex);
			}

	}
}
