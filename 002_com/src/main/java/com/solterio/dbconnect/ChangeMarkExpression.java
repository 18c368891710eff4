package com.solterio.dbconnect;

/**
 * Represents an expression made of a prefix followed by the change marker value and a closing parenthesis.
 * Empty if no value is set.
 */
class ChangeMarkExpression extends SQLExpression {

	Number value = null;

	private final String prefix;

	public ChangeMarkExpression(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public String getSQL() {

		if (value == null)
			return "";

		// The prefix must supply the opening parenthesis. Prefix "x > (" with value 7 gives "x >
		// (7)".
		return prefix + value + ")";
	}
}
