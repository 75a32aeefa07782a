package com.privetor.text;

/**
 * A text to translate, the language to translate it into, and the translation once parsed.
 */
public class TextTranslate {
	private final Text input;
	private final String outputLanguage;
	private Text output;

	public TextTranslate(Text input, String outputLanguage) {
		this.input = input;
		this.outputLanguage = outputLanguage;
	}

	public Text getInput() {
		return input;
	}

	public String getOutputLanguage() {
		return outputLanguage;
	}

	public Text getOutput() {
		return output;
	}

	public void setOutput(Text output) {
		this.output = output;
	}
}
