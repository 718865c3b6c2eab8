/*
 * Holds a macro variable's name, value and scope as final strings, built through the chained
 * Builder. build() copies whatever was set, and a field that was never set is left null.
 */
package com.taldetra.sessionapi.macro;

/**
 * A macro variable: its name, value and scope ("AUTOMATIC" or "USER").
 */
public class MacroVar {
	private final String name;
	private final String value;
	private final String scope;

	/**
	 * Class used to construct {@code MacroVar} instances.
	 */
	public static class Builder {
		private String name;
		private String value;
		private String scope;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withValue(String value) {
			this.value = value;
			return this;
		}

		public Builder withScope(String scope) {
			this.scope = scope;
			return this;
		}

		public MacroVar build() {
			return new MacroVar(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Reads the builder once, so later changes to the builder do not reach this instance.
	 */
	public MacroVar(Builder builder) {
		name = builder.name;
		value = builder.value;
		scope = builder.scope;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getScope() {
		return scope;
	}
}
