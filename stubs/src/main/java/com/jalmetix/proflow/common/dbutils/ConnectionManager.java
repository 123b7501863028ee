/*
 * Stand-in for the maker's connection library, which no registry serves. It reads the JDBC
 * settings of an app code from ../conf/ConnectionManager.properties and hands on to JDBC.
 */
package com.jalmetix.proflow.common.dbutils;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ConnectionManager {

	public static Connection getDBConnection(String appCode) throws Exception {
		Properties prop = new Properties();
		FileInputStream in = new FileInputStream("../conf/ConnectionManager.properties");
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		String url = prop.getProperty(appCode+".DB.URL");
		if (url == null) {
			throw new Exception("No database URL configured for app code "+appCode);
		}
		return DriverManager.getConnection(url, prop.getProperty(appCode+".DB.User"), prop.getProperty(appCode+".DB.Password"));
	}
}
