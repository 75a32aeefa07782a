package com.privetor.parsing;

import com.privetor.text.Text;

/**
 * Sets the detected language on the given text.
 */
public class ParseTextDetect extends Parse {
	private final Text text;

	public ParseTextDetect(Text text) {
		this.text = text;
	}

	@Override
	public void parse() {
		text.setLanguage(request(text.getText(), null, "en").optString(2, null));
	}
}
