/*
 * Holds operating system details for OperatingSystemInfo; the constructor is private, so instances
 * come only from builder(), the chained with-setters and build(). build() copies the builder's
 * current values into final fields, so one builder can yield several instances and later setter
 * calls do not change ones already built. Any value never set stays null.
 */
package com.taldetra.sessionapi.info;

public class ImmutableOperatingSystemInfo implements OperatingSystemInfo {

	private final String name;
	private final OperatingSystemFamily family;
	private final OperatingSystemArchitecture architecture;
	private final String version;
	private final String vendor;

	public static class Builder {

		private String name;
		private OperatingSystemFamily family;
		private OperatingSystemArchitecture architecture;
		private String version;
		private String vendor;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withFamily(OperatingSystemFamily family) {
			this.family = family;
			return this;
		}

		public Builder withArchitecture(OperatingSystemArchitecture architecture) {
			this.architecture = architecture;
			return this;
		}

		public Builder withVersion(String version) {
			this.version = version;
			return this;
		}

		public Builder withVendor(String vendor) {
			this.vendor = vendor;
			return this;
		}

		public ImmutableOperatingSystemInfo build() {
			return new ImmutableOperatingSystemInfo(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * @param builder  parameters used to construct the operating system information object.
	 */
	private ImmutableOperatingSystemInfo(final Builder builder) {
		// No checks are made here: a null family or architecture, such as the result of a failed
		// fromString lookup, is stored as is.
		name = builder.name;
		family = builder.family;
		architecture = builder.architecture;
		version = builder.version;
		vendor = builder.vendor;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public OperatingSystemFamily getFamily() {
		return this.family;
	}

	@Override
	public OperatingSystemArchitecture getArchitecture() {
		return this.architecture;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getVendor() {
		return this.vendor;
	}
}
