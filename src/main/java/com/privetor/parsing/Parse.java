package com.privetor.parsing;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the translation web service and parses its JSON answer: an array whose first element
 * lists the translated segments (each an array with the translation first) and whose third element
 * is the detected source language. The service's base address is the system property
 * "privetor.translate.url".
 */
public abstract class Parse {
	public static final String URL_PROPERTY = "privetor.translate.url";
	private static final String DEFAULT_URL = "https://translate.googleapis.com";

	public abstract void parse();

	/**
	 * @throws IllegalStateException when the service cannot be reached or answers otherwise
	 */
	protected JSONArray request(String text, String srcLang, String desLang) {
		try {
			String url = System.getProperty(URL_PROPERTY, DEFAULT_URL) + "/translate_a/single?client=gtx&dt=t"
					+ "&sl=" + URLEncoder.encode(srcLang == null ? "auto" : srcLang, "UTF-8")
					+ "&tl=" + URLEncoder.encode(desLang, "UTF-8")
					+ "&q=" + URLEncoder.encode(text, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, read);
				}
				return new JSONArray(out.toString("UTF-8"));
			}
		} catch (Exception e) {
			throw new IllegalStateException("Translation service failed: " + e.getMessage(), e);
		}
	}
}
