/*
 * Downloads a URL's body into a byte array with the Apache HTTP client, blocking the caller. Each
 * fetch builds a fresh client, and when the active mobile network's extra info is cmwap it routes
 * requests through a fixed proxy. The body is read in 1024-byte chunks. A non-200 status or any IO
 * failure reaches the caller as an IOException thrown unchecked, and the finally block calls
 * disconnect to shut the client down. The canceled flag and the stream are instance fields shared
 * by fetch and disconnect.
 */
package com.mj.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpFetcher {
    private boolean canceled = false;
    private DefaultHttpClient httpClient;
    private InputStream is;

    /**
     * fetch and return url content
     * */
	public final byte[] fetch(Context context, String url) {
		try {
			// Resets the flag, because the disconnect at the end of the previous fetch left it
			// true.
			canceled = false;
			ByteArrayBuffer buffer = null;
			
			HttpGet httpRequest = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			String networkType = getNetworkType(context);
			
			if (networkType != null && networkType.equals("cmwap")) {
				HttpHost host = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter("http.route.default-proxy", host);
			}
			
			// Timeouts are in milliseconds: 5 seconds to connect and 60 seconds between reads.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				if(is != null) {
					httpResponse.getEntity().getContentLength();
					buffer = new ByteArrayBuffer(1024);
					byte[] cBuffer = new byte[1024];
					int cCount;
					// The loop ends at end of stream or once canceled is set, and the last chunk
					// read is dropped in the latter case.
					while ((cCount = is.read(cBuffer)) != -1 && !canceled) {
						buffer.append(cBuffer, 0, cCount);
					}
				}
			}
			
			// The buffer stays null for any non-200 status or a null entity stream, so a 404
			// becomes IOException "HTTP 404", and a 200 with no stream becomes "HTTP 200".
			if (buffer == null) {
				throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());
			}
			return  buffer.toByteArray();
		} catch (IOException e) {
			// throwUnchecked throws the IOException itself; this throw statement only gives the
			// catch a terminating statement, and callers receive the IOException even though fetch
			// declares none.
			throw HttpFetcher.<RuntimeException>throwUnchecked(e);
		} finally {
			try {
				disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * disconnect http keep alive
	 * */
	private synchronized void disconnect() throws IOException {
		// Setting canceled stops a running read loop, and shutting down the connection manager
		// releases the client's connections.
		if (httpClient != null) {
			this.canceled = true;
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		
		if (is != null) {
			is.close();
		} 
	}

	private String getNetworkType(Context context) {
		String result = null;
		
		if (context != null) {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// For Wi-Fi the type name is returned; for mobile it is the extra info, normally
				// the access point name, which fetch compares with cmwap.
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					result = networkInfo.getTypeName();
				} else {
					result = networkInfo.getExtraInfo();
				}
			}
		}

		return result;
	}

	/**
	 * rethrow a checked exception without declaring it
	 * */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable passes through
		// unchanged while callers treat it as a RuntimeException.
		throw (T) thrown;
	}
}
