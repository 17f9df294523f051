/*
 * Computes MD5 digests, of a file's bytes or of a string's bytes, and converts them through
 * Utils.toHexString; each method catches any exception and returns null instead.
 */
package com.dordeno.xiaoying.common;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
	public static String md5sum(String path) {
		
        MessageDigest digest = null;
        InputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            in = new FileInputStream(path);
            digest = MessageDigest.getInstance("MD5");
            // Feeds the digest one 1024-byte chunk at a time, so the file is never held whole in
            // memory; the loop ends when read returns 0 or -1.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();

            byte[] md5 = digest.digest();

            return Utils.toHexString(md5, null);
        } catch (Exception e) {
            return null;
        }    	
	}
	
	public static String md5(String value) {
		try {
			// getBytes uses the platform default charset, so the same text can hash differently
			// under another default.
			byte[] data = value.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			
			digest.update(data, 0, data.length);	
			
			byte[] md5 = digest.digest();
			
			return Utils.toHexString(md5, null);
		} catch(Exception e) {
			return null;
		}
	}
}
