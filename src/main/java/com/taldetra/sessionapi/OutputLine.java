package com.taldetra.sessionapi;

/**
 * One line of log or listing output with its line type.
 */
public class OutputLine {
	/**
	 * The kind of an output line; the order matches the server's line-type codes 0 to 10.
	 */
	public enum OutputLineType {
		NORMAL,
		HILIGHTED,
		SOURCE,
		TITLE,
		BYLINE,
		FOOTNOTE,
		ERROR,
		WARNING,
		NOTE,
		MESSAGE,
		ODSTEXT
	}

	private final OutputLineType type;
	private final String text;

	public OutputLine(OutputLineType type, String text) {
		this.type = type;
		this.text = text;
	}

	public OutputLineType getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
