/*
 * Calls a web service method by HTTP POST and reduces its XML reply to the text it carries.
 * getData builds a form-encoded body from the caller's map via getNameValuePairs and posts it to
 * the path of the named method. It reads the reply into one string with
 * convertInputStreamToString, then strips the markup with xmlToJsonString. Results pass through
 * the fields messages, response and strJson, which each call overwrites. Failures are logged and
 * become a null result rather than a thrown exception.
 */
package com.dralelio.sindutv.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataEngine {

	/**
	 * Last result of getData: the reply's joined text, or null after any failure.
	 */
	public String messages = "";

	public String orderResult;

	private static final String WS_URL = "http://listings.example/ws/Service.asmx"; //Webservice URL

	/**
	 * Sets HTTP parameters.
	 */
	public HttpParams setParams(int ConnectionTimeout, int SoTimeout) {
		// Both timeouts are in milliseconds, and stale-connection checking is off, so no check
		// runs before a pooled connection is reused.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				ConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, SoTimeout);
		return httpParameters;
	}

	public List<NameValuePair> getNameValuePairs(Map<String, String> para) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				para.size());
		// The content type is sent as an ordinary form field ahead of the caller's pairs, so
		// {id=5} encodes as Content-Type=application%2Fsoap%2Bxml&id=5; the rest follow the map's
		// iteration order.
		nameValuePairs.add(new BasicNameValuePair("Content-Type",
				"application/soap+xml"));
		for (Map.Entry<String, String> entry : para.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		return nameValuePairs;
	}

	String strJson;
	HttpResponse response;
	JSONObject jObj = null;

	public String convertInputStreamToString(InputStream inputStream) {
		StringBuilder builder = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		String line = null;
		try {
			// readLine drops line breaks, so "a\nb" arrives as "ab"; an IOException midway keeps
			// what was read up to that point.
			while ((line = r.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return builder.toString();
	}

	// Concatenates all text nodes of the XML document
	public String xmlToJsonString(String xml) {
		StringBuffer jsonString = new StringBuffer();
		StringReader strReader = new StringReader(xml);
		strJson = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(strReader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// Only text events are kept and tags are dropped, so <s>{"a":1}</s> yields
				// {"a":1}; whitespace between tags also arrives as text and is kept.
				if (eventType == XmlPullParser.TEXT) {
					jsonString.append(xpp.getText());
				}

				eventType = xpp.next();
			}

			// strJson is cleared above, so after a parse error it stays null.
			strJson = jsonString.toString();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strJson;
	}

	public String getData(Map<String, String> para, String methodName){
		try {
			// Building the request
			HttpPost httpPost = new HttpPost(WS_URL + "/" + methodName);

			httpPost.setEntity(new UrlEncodedFormEntity(
					getNameValuePairs(para)));

			// Making HTTP Request
			HttpClient httpClient = new DefaultHttpClient();

			try {
				response = httpClient.execute(httpPost);

			} catch (Exception e) {
				e.printStackTrace();
				// Rethrown so the outer handlers turn a failed request into a null result.
				throw e;
			}

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			messages = convertInputStreamToString(is);
			// The connections are closed once the body is in a string, since the XML step needs
			// only that string.
			httpClient.getConnectionManager().shutdown();

			// Becomes null if the reply is not well-formed XML, and getData returns that null
			// unchanged.
			messages = xmlToJsonString(messages);

		} catch (IllegalStateException e) {
			messages = null;
			e.printStackTrace();

		} catch (IOException e) {
			messages = null;
			e.printStackTrace();
		} catch (Exception e) {
			messages = null;
			e.printStackTrace();

		}

		return messages;

	}

}
