package com.privetor;

import com.privetor.parsing.ParseTextDetect;
import com.privetor.parsing.ParseTextTranslate;
import com.privetor.text.Text;
import com.privetor.text.TextTranslate;

public class Translator {

	/**
	 * Lazily created single instance; getInstance is synchronized so concurrent first calls still
	 * create only one.
	 */
	private static Translator translator;

	private Translator() {
	}

	/**
	 * Returns Singleton instance of Translator
	 *
	 * @return Translator instance
	 */
	public static synchronized Translator getInstance() {
		if (null == translator) {
			translator = new Translator();
		}
		return translator;
	}

	/**
	 * Translates the given TextTranslate, filling in its output text.
	 *
	 * @param textTranslate the text to translate together with the target language
	 */
	public void translate(TextTranslate textTranslate) {
		new ParseTextTranslate(textTranslate).parse();
	}

	/**
	 * Main method to perform translations
	 *
	 * @param text the text to be translated
	 * @param srcLang      the language of text
	 * @param desLang      - target language
	 * @return the translated text
	 */
	public String translate(String text, String srcLang, String desLang) {
		Text fromText = new Text(text, srcLang);
		TextTranslate textTranslate = new TextTranslate(fromText, desLang);
		// parse() fills in textTranslate's output in place; the result is read from it on the next
		// line.
		new ParseTextTranslate(textTranslate).parse();
		return textTranslate.getOutput().getText();
	}

	/**
	 * Method to detect language of given text with no target language
	 *
	 * @param text - text of language what we want to detect
	 * @return - language of given text
	 */
	public String detect(String text) {
		Text fromText = new Text(text);
		// parse() sets the detected language on fromText itself, which is then returned.
		new ParseTextDetect(fromText).parse();
		return fromText.getLanguage();
	}
}
