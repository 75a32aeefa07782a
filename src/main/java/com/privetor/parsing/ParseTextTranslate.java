/*
 * Sends the input text to the translation service and joins the translated segments into a new
 * Text in the output language. When the input's language was unknown, the source language the
 * service detected is written back onto the input Text.
 */
package com.privetor.parsing;

import com.privetor.text.Text;
import com.privetor.text.TextTranslate;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fills in the output text of a TextTranslate, in its target language.
 */
public class ParseTextTranslate extends Parse {
	private final TextTranslate textTranslate;

	public ParseTextTranslate(TextTranslate textTranslate) {
		this.textTranslate = textTranslate;
	}

	@Override
	public void parse() {
		Text input = textTranslate.getInput();
		JSONArray answer = request(input.getText(), input.getLanguage(), textTranslate.getOutputLanguage());
		try {
			JSONArray segments = answer.getJSONArray(0);
			StringBuilder translation = new StringBuilder();
			for (int i = 0; i < segments.length(); i++) {
				// Segments are joined with no separator. For example, segments "Hello. " and "Bye"
				// give "Hello. Bye".
				translation.append(segments.getJSONArray(i).getString(0));
			}
			if (input.getLanguage() == null) {
				input.setLanguage(answer.optString(2, null));
			}
			textTranslate.setOutput(new Text(translation.toString(), textTranslate.getOutputLanguage()));
		} catch (JSONException e) {
			throw new IllegalStateException("Unexpected translation answer: " + answer, e);
		}
	}
}
