/*
 * Fetches the ad configuration for an app key from a server. fetchConfig reads an env setting from
 * the clientSdkConfig shared preferences and uses the test-mode request when it equals TEST,
 * otherwise the request to Constants.proxyUrl. Both post the same JSON body as a form field and
 * parse a 200 response with StatTracker.parseAdConfig; only the non-test request adds a token
 * derived from that body. Non-200 responses, I/O errors and JSON errors all return null.
 */
package com.eldato.android.interstitial.utils;

import android.content.Context;
import android.util.Log;

import com.mj.constants.Constants;
import com.mj.constants.UpdateManager;
import com.mj.device.UpdateChecker;
import com.mj.device.Util;
import com.session.tracking.StatTracker;
import com.eldato.android.interstitial.model.AdConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	
	public static AdConfig fetchConfig(String appKey, Context context) {
		// A missing preference reads as empty and so selects the non-test request.
		String env = context.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE).getString("env", "");
		AdConfig adConfig = null;
		if (env.equals("TEST")) {
			adConfig = requestTestConfig(appKey);
		} else {
			adConfig = requestConfig(appKey);
		}
		return adConfig;
	}
	
	//使用JSONObject，发送一次获取广告配置的HTTPPOST请求
	private static AdConfig requestConfig(String appKey) {
		AdConfig adConfig = null;
		HttpClient httpClient = null;
		try {
			List<BasicNameValuePair> bwList = new ArrayList<BasicNameValuePair>();
			JSONObject bodyJson = new JSONObject();
			
			// The body becomes {"status":"5","web":{"k":appKey}}, sent whole as the data field.
			bodyJson.put("status", "5");
			
			JSONObject webJson = new JSONObject();
			webJson.put("k", appKey);
			
			bodyJson.put("web", webJson);
			
			bwList.add(new BasicNameValuePair("data", bodyJson.toString()));
			// The token is hashed from the same string sent as data, so bodyJson must not change
			// between these two lines.
			bwList.add(new BasicNameValuePair("t", UpdateManager.hashToken(bodyJson.toString())));
			
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bwList);
			HttpPost httpPost = new HttpPost(Constants.proxyUrl);
			// gzip is only requested; the Content-Encoding check below decides whether the body is
			// decompressed.
			httpPost.addHeader("Accept-Encoding","gzip");
			httpPost.setEntity(entity);
			httpClient = Util.newHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any other status leaves adConfig null without logging.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();  
				String content = null;
				// The null checks let a response without a Content-Encoding header or value be
				// read as plain text.
				if (httpEntity.getContentEncoding() != null && httpEntity.getContentEncoding().getValue() != null &&
						httpEntity.getContentEncoding().getValue().contains("gzip")) {
					content = Util.gzipDecompress(httpEntity.getContent());
				} else {
					content = EntityUtils.toString(httpEntity);
				}
				adConfig = StatTracker.parseAdConfig(content);
			}
		} catch (IOException e) {
			Log.w(Constants.sdkVersionName, "连接服务器异常，获取服务端广告配置失败，稍后重试。。。");
		} catch (JSONException e) {
			UpdateChecker.reportCrash("JSON format issue",e);
			e.printStackTrace();
		} finally {
			// Runs on every path once the client exists, releasing its connections.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return adConfig;
	}
	
	/**
	 * Same request as requestConfig, sent to the test endpoint without the t token field.
	 */
	private static AdConfig requestTestConfig(String appKey) {
		AdConfig adConfig = null;
		HttpClient httpClient = null;
		try {
			List<BasicNameValuePair> bwList = new ArrayList<BasicNameValuePair>();
			JSONObject bodyJson = new JSONObject();
			
			bodyJson.put("status", "5");
			
			JSONObject webJson = new JSONObject();
			webJson.put("k", appKey);
			
			bodyJson.put("web", webJson);
			
			bwList.add(new BasicNameValuePair("data", bodyJson.toString()));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bwList);
			HttpPost httpPost = new HttpPost("https://proxy-beta.sdk.example");
			httpPost.addHeader("Accept-Encoding","gzip");
			httpPost.setEntity(entity);
			httpClient = Util.newHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();  
				String content = null;
				if (httpEntity.getContentEncoding() != null && httpEntity.getContentEncoding().getValue() != null &&
						httpEntity.getContentEncoding().getValue().contains("gzip")) {
					content = Util.gzipDecompress(httpEntity.getContent());
				} else {
					content = EntityUtils.toString(httpEntity);
				}
				adConfig = StatTracker.parseAdConfig(content);
			}
		} catch (IOException e) {
			Log.w(Constants.sdkVersionName, "连接服务器异常，获取服务端广告配置失败，稍后重试。。。");
		} catch (JSONException e) {
			UpdateChecker.reportCrash("JSON format issue",e);
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return adConfig;
	}
}
