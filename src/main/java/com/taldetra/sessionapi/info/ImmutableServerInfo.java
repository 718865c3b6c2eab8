/*
 * Holds the host and process identifier of the server for ServerInfo, created only through the
 * builder since the constructor is private; values never set are returned as null.
 */
package com.taldetra.sessionapi.info;

public class ImmutableServerInfo implements ServerInfo {

	private final String executionHost;
	private final String processId;


	public static class Builder {
		private String executionHost;
		/**
		 * Kept as a String, so any identifier format passes through unparsed.
		 */
		private String processId;

		public Builder withExecutionHost(String executionHost) {
			this.executionHost = executionHost;
			return this;
		}

		public Builder withProcessId(String processId) {
			this.processId = processId;
			return this;
		}

		public ImmutableServerInfo build() {
			return new ImmutableServerInfo(this);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	private ImmutableServerInfo(final Builder builder) {
		this.executionHost = builder.executionHost;
		this.processId = builder.processId;
	}

	@Override
	public String getExecutionHost() {
		return this.executionHost;
	}

	@Override
	public String getProcessId() {
		return this.processId;
	}
}
