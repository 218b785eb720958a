/*
 * Returns the payload of a JWT as text by taking the second dot-separated segment, decoding it as
 * URL-safe Base64 and reading the bytes as UTF-8. The header and signature segments are never
 * read.
 */
package org.valtebex.sas.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class JWTDecode {
	
	public static String decoded(String JWTEncoded) {
	    try {
	        // Only UnsupportedEncodingException is caught, and it yields an empty string.
	        String[] split = JWTEncoded.split("\\.");
	        return getJson(split[1]);
	    } catch (UnsupportedEncodingException e) {
	        return "";
	    }
	}
	
	private static String getJson(String strEncoded) throws UnsupportedEncodingException{        
	    byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
	    return new String(decodedBytes, "UTF-8");
	}


}
