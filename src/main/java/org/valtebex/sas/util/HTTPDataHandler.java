/*
 * Makes blocking HTTP requests with HttpURLConnection and returns the response body as one string,
 * or null when the request fails. GetHTTPData sends the user's token, the API key and JSON
 * headers, while GetNoHeaderHTTPData sends no extra headers. The two methods that send a body
 * differ only in which API key they attach. Each method first resets the stream field, then sets
 * headers and timeouts before connecting, and disconnects in finally.
 */
package org.valtebex.sas.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class HTTPDataHandler {

	/** Per instance, so tasks running in parallel each get their own result. */
	String stream = null;
	/**
	 * Supplies the signed-in user's token and the two API keys used as request headers.
	 */
	AppDelegate appDelegate = AppDelegate.getInstance();
	
	public HTTPDataHandler() {
	}
	
	/**
	 * Returns null for any status other than 200, for a malformed URL and for any IO error,
	 * including a timeout.
	 */
	public String GetHTTPData(String urlString) {
		stream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url
					.openConnection();

			// Both timeouts are in milliseconds, so connecting and reading may each take up to 20
			// seconds.
			urlConnection.setReadTimeout(20000);
			urlConnection.setConnectTimeout(20000);
			// The token is sent only when both a user and a token exist. It goes into the header
			// as stored, with no scheme prefix added.
			if(appDelegate.getUser() != null && appDelegate.getUser().getAuthToken() != null) {
				urlConnection.setRequestProperty("Authorization", appDelegate.getUser().getAuthToken());
			}
			urlConnection.setRequestProperty("X-Api-Key", appDelegate.apiKey);
		    urlConnection.setRequestProperty("Content-Type", "application/json");
		    urlConnection.setRequestProperty("Accept", "application/json");
			// Headers must be set before this point, because setting a request property on a
			// connected HttpURLConnection throws IllegalStateException.
			urlConnection.connect();
			
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line terminators, so a multi-line body comes back joined without
				// separators. This is harmless for JSON. The text is decoded with the platform
				// default charset.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				stream = sb.toString();
			} 
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also on a status other than 200 or an IO error, so the socket is let go.
			if (urlConnection != null) urlConnection.disconnect();
		}

		return stream;
	}
	
	public String GetNoHeaderHTTPData(String urlString) {
		stream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(20000);
			urlConnection.setConnectTimeout(20000);	
			
			// No connect call is made here, because getResponseCode opens the connection on its
			// own.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				stream = sb.toString();
			} 
		} catch (MalformedURLException e1) {

			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also on a status other than 200 or an IO error, so the socket is let go.
			if (urlConnection != null) urlConnection.disconnect();
		}

		return stream;
	}

	/**
	 * The method argument sets the HTTP verb. Unlike the GET variants, the status is not checked:
	 * getInputStream throws IOException for an error status, which is caught, so the method
	 * returns null.
	 */
	public String PostHTTPData(String url, JSONObject body, String method){
		stream = null;
		HttpURLConnection con = null;
		try {
			URL obj = new URL(url);
			con = (HttpURLConnection) obj.openConnection();
			con.setReadTimeout(20000);
			con.setConnectTimeout(20000);
			con.setRequestMethod(method);
			con.setDoInput(true);
		    con.setDoOutput(true);
		    // The body is encoded with the platform default charset, and its byte length, not its
		    // character count, sets Content-Length.
		    byte[] outputBytes = body.toString().getBytes();
			// Must be called before connect. It sends a fixed Content-Length and streams the body
			// without buffering it in full.
			con.setFixedLengthStreamingMode(outputBytes.length);
			if(appDelegate.getUser() != null && appDelegate.getUser().getAuthToken() != null) {
				con.setRequestProperty("Authorization", appDelegate.getUser().getAuthToken());
			}
			con.setRequestProperty("X-Api-Key", appDelegate.apiKey);
			con.setRequestProperty("Content-Type", "application/json");
		    con.setRequestProperty("Accept", "application/json");
			con.connect();

		    OutputStream os = new BufferedOutputStream(con.getOutputStream());
		    os.write(outputBytes);
		    os.flush();
			
			// Reading the response is what completes the exchange after the body has been written.
			BufferedInputStream in = new BufferedInputStream(con.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			stream = sb.toString();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also on a 4xx or 5xx status, so the socket is let go.
			if (con != null) con.disconnect();
		}

		return stream;
	}
	
	/**
	 * Matches PostHTTPData step for step, but sends apiKeyUser as the API key.
	 */
	public String PostUsersHTTPData(String url, JSONObject body, String method){
		stream = null;
		HttpURLConnection con = null;
		try {
			URL obj = new URL(url);
			con = (HttpURLConnection) obj.openConnection();
			con.setReadTimeout(20000);
			con.setConnectTimeout(20000);
			con.setRequestMethod(method);
			con.setDoInput(true);
		    con.setDoOutput(true);
		    byte[] outputBytes = body.toString().getBytes();
			con.setFixedLengthStreamingMode(outputBytes.length);
			if(appDelegate.getUser() != null && appDelegate.getUser().getAuthToken() != null) {
				con.setRequestProperty("Authorization", appDelegate.getUser().getAuthToken());
			}
			con.setRequestProperty("X-Api-Key", appDelegate.apiKeyUser);
			con.setRequestProperty("Content-Type", "application/json");
		    con.setRequestProperty("Accept", "application/json");
			con.connect();

		    OutputStream os = new BufferedOutputStream(con.getOutputStream());
		    os.write(outputBytes);
		    os.flush();
			
			BufferedInputStream in = new BufferedInputStream(con.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			stream = sb.toString();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also on a 4xx or 5xx status, so the socket is let go.
			if (con != null) con.disconnect();
		}

		return stream;
	}
	
}
