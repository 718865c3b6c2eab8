/*
 * Carries a data source's name, description and DataSourceType in final fields, which are set once
 * from a Builder whose with methods each return the builder for chaining. build() copies the
 * builder's current values, so a builder can be reused without changing earlier results, and a
 * field that was never set is null.
 */
package com.taldetra.sessionapi.datasources;

/**
 * {@code ImmutableDataSourceInfo} is an immutable implementation of {@code DataSourceInfo}.
 */
public class ImmutableDataSourceInfo implements DataSourceInfo {
	private final String name;
	private final String description;
	private final DataSourceType type;

	/**
	 * Class used to construct {@code ImmutableDataSourceInfo} instances.
	 */
	public static class Builder {
		private String name;
		private String description;
		private DataSourceType type;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withType(DataSourceType type) {
			this.type = type;
			return this;
		}

		public ImmutableDataSourceInfo build() {
			return new ImmutableDataSourceInfo(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * This is the only place the fields are assigned; the getters only return them.
	 */
	public ImmutableDataSourceInfo(Builder builder) {
		name = builder.name;
		description = builder.description;
		type = builder.type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public DataSourceType getType() {
		return type;
	}
}
