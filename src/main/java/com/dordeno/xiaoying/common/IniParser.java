/*
 * Keeps string key/value settings in a java.util.Properties table that can be filled from a file,
 * edited through set and get, and written back out; load adds the file's entries to the current
 * table, and save writes the whole table.
 */
package com.dordeno.xiaoying.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class IniParser {

	public IniParser() {
		properties = new Properties();
	}
	
	/**
	 * Returns false only when the path is missing or is not a regular file; keys read from the
	 * file overwrite keys already in the table.
	 */
	public boolean load(String iniFileName) {
		
		File iniFile = new File(iniFileName);
		
		if (!iniFile.exists() || !iniFile.isFile())
			return false;
		
		FileInputStream fis = null;
	
		try {
			fis = new FileInputStream(iniFile);
			properties.load(fis);			
		} catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A null value deletes the key instead, because Properties cannot hold null values.
	 */
	public void set(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}
	
	/**
	 * A missing key yields an empty string, never null.
	 */
	public String get(String key) {
		return properties.getProperty(key, "");
	}
	
	/**
	 * Writes every current entry with no header comment, creating the file first if needed;
	 * returns false when creating or opening the file throws.
	 */
	public boolean save(String iniFileName) {
		
		File iniFile = new File(iniFileName);
		
		FileOutputStream fos = null;
		try {
			iniFile.createNewFile();
			fos = new FileOutputStream(iniFile);
			properties.save(fos, null);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
			
		return true;
	}
	
	private Properties properties = null;	
}
