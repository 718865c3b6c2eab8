/*
 * Value object for FilerefInfo built through a fluent Builder: callers chain the with-setters,
 * then build() hands the builder to the constructor, which copies its four fields into final
 * fields read by the getters. Fields never set stay null, except the properties list.
 */
package com.taldetra.sessionapi.fileref;

import com.taldetra.sessionapi.NameValuePair;

import java.util.Collections;
import java.util.List;

public class ImmutableFilerefInfo implements FilerefInfo {

	private final String name;
	private final String accessMethod;
	private final String path;
	private final List<NameValuePair> accessMethodProperties;

	public static class Builder {

		private String name;
		private String accessMethod;
		private String path;
		/**
		 * Defaults to an immutable empty list, so a fileref built without properties returns an
		 * empty list rather than null.
		 */
		private List<NameValuePair> accessMethodProperties = Collections.emptyList();

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withAccessMethod(String accessMethod) {
			this.accessMethod = accessMethod;
			return this;
		}

		public Builder withPath(String path) {
			this.path = path;
			return this;
		}

		public Builder withAccessMethodProperties(List<NameValuePair> accessMethodProperties) {
			this.accessMethodProperties = accessMethodProperties;
			return this;
		}

		public ImmutableFilerefInfo build() {
			return new ImmutableFilerefInfo(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * @param builder  parameters used to construct the fileref object.
	 */
	public ImmutableFilerefInfo(final Builder builder) {
		name = builder.name;
		accessMethod = builder.accessMethod;
		path = builder.path;
		// Stores the builder's list reference itself, so later changes to that list are visible
		// through getAccessMethodProperties.
		accessMethodProperties = builder.accessMethodProperties;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAccessMethod() {
		return accessMethod;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public List<NameValuePair> getAccessMethodProperties() {
		return accessMethodProperties;
	}
}
