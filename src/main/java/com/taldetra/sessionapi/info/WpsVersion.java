package com.taldetra.sessionapi.info;

/**
 * Hold information about a version of the WPS product.
 *
 */
public class WpsVersion {

	/**
	 * No range check is made, so negative numbers are stored as given.
	 */
	private final int major;
	private final int minor;
	private final int revision;
	private final int fix;
	private final int build;
	private final String suffix;

	public static class Builder {

		/**
		 * Unset numeric parts default to 0. For example, withMajor(4).withMinor(3) gives 4.3.0
		 * with fix 0 and build 0.
		 */
		private int major;
		private int minor;
		private int revision;
		private int fix;
		private int build;
		private String suffix;

		public Builder withMajor(int major) {
			this.major = major;
			return this;
		}

		public Builder withMinor(int minor) {
			this.minor = minor;
			return this;
		}

		public Builder withRevision(int revision) {
			this.revision = revision;
			return this;
		}

		public Builder withFix(int fix) {
			this.fix = fix;
			return this;
		}

		public Builder withBuild(int build) {
			this.build = build;
			return this;
		}

		public Builder withSuffix(String suffix) {
			this.suffix = suffix;
			return this;
		}

		public WpsVersion build() {
			return new WpsVersion(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Values are copied at construction, so later builder changes do not affect a WpsVersion
	 * already built.
	 */
	public WpsVersion(Builder builder) {
		this.major = builder.major;
		this.minor = builder.minor;
		this.revision = builder.revision;
		this.fix = builder.fix;
		this.build = builder.build;
		this.suffix = builder.suffix;
	}

	/**
	 * Returns the major version number, for instance this would be <b>4</b> for
	 * version 4.3.0.
	 *
	 * @return major version
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * Returns the minor version number, for instance this would be <b>3</b> for
	 * version 4.3.0.
	 *
	 * @return minor version
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * Returns the revision number, for instance this would be <b>0</b> for version
	 * 4.3.0.
	 *
	 * @return revision version
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * Returns the fix version number.
	 *
	 * @return fix version
	 */
	public int getFix() {
		return fix;
	}

	/**
	 * Returns the build number.
	 *
	 * @return build number
	 */
	public int getBuild() {
		return build;
	}

	/**
	 * Returns the suffix, or {@code null} if none was set.
	 *
	 * @return suffix
	 */
	public String getSuffix() {
		return suffix;
	}
}
