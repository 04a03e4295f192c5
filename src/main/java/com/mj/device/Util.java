package com.mj.device;

import android.util.Log;

import com.mj.constants.Constants;
import com.mj.constants.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class Util {

	/** Whether the targeting classes are packed with the SDK. */
	public static boolean isTargetingPresent() {
		try {
			Class.forName("com.eldato.android.EldatoTargeting");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static HttpClient newHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		return client;
	}

	/**
	 * Posts a request to the ad server the way HttpUtils does: form field "data" with the JSON,
	 * "t" with its token. Returns the reply, or null when the server can't be reached or fails.
	 */
	public static String postToServer(JSONObject data) {
		HttpClient httpClient = newHttpClient();
		try {
			List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
			form.add(new BasicNameValuePair("data", data.toString()));
			form.add(new BasicNameValuePair("t", UpdateManager.hashToken(data.toString())));
			HttpPost httpPost = new HttpPost(Constants.proxyUrl);
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			if (httpEntity.getContentEncoding() != null && httpEntity.getContentEncoding().getValue() != null
					&& httpEntity.getContentEncoding().getValue().contains("gzip")) {
				return gzipDecompress(httpEntity.getContent());
			}
			return EntityUtils.toString(httpEntity, "UTF-8");
		} catch (IOException e) {
			Log.w(Constants.sdkVersionName, "request to server failed: " + e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/** Saves what the URL serves into the file. */
	public static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	public static String gzipDecompress(InputStream is) throws IOException {
		return readStream(new GZIPInputStream(is));
	}

	/** Reads the stream to its end as UTF-8 text and closes it; null when it can't be read. */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Formats a count of seconds as hh:mm:ss. */
	public static String formatServerTime(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static boolean isNullOrEmpty(List list) {
		return list == null || list.isEmpty();
	}
}
