/*
 * Fetches a URL with a single GET request and returns the body as bytes. The constructor parses
 * the URL and leaves it null when the string is malformed, which download reports as null.
 * download returns null for any status other than 200 or on an I/O failure, and it returns an
 * empty array when Content-Length is not positive. Otherwise it reads at most Content-Length bytes
 * in 512-byte chunks. The stream and the connection are released in finally.
 */
package com.huawei.fast.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import com.huawei.util.IoUtils;

public class HttpDownloader {

	private URL url = null;
	
	private final int BUFFER_SIZE = 512;

	public HttpDownloader(String url) {

		try {

			this.url = new URL(url);
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
	}

	/***
	 * 
	 * download method.
	 * 
	 * @return downloaded byte array, or null on failure.
	 */
	public byte[] download() {

		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream input = null;
		try {

			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");

			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {

				input = conn.getInputStream();
				int length = conn.getContentLength();
				byte[] bs = new byte[0];
				// When the length is unknown (-1) or 0, the body is not read and an empty array is
				// returned.
				if (length > 0) {

                    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, BUFFER_SIZE));
                    byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					int readLen;

					// The loop stops at the declared length or when read returns 0 or -1, so a
					// short body yields fewer bytes than Content-Length.
					while (count < length
							&& (readLen = input.read(buffer, 0, Math.min(BUFFER_SIZE, length - count))) > 0) {

                        out.write(buffer, 0, readLen);
						count += readLen;
					}
					bs = out.toByteArray();
				}
				
				return bs;
			}

		} catch (ProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			IoUtils.close(input);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}
}
