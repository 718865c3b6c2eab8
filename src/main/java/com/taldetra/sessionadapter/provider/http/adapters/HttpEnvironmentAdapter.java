/*
 * Passes the broker's environment queries and updates straight through to the HTTP session held by
 * HttpAdapter, with one session call per method. Only getEnvvars converts its result: it turns the
 * session's name/value list into an array.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.List;

/**
 *
 * Custom Environment adapter. Manages the data exchange between an HTTP
 * session and a SessionAdapter broker.
 */

public class HttpEnvironmentAdapter extends HttpAdapter {
        
	public HttpEnvironmentAdapter(HttpWpsSession session) {
		super(session);
	}

	public String getCharset() {
		return getSession().getCharset();
	}

	public boolean isValidLocale(String locale) {
		return getSession().isValidLocale(locale);
	}

	public NameValuePair[] getEnvvars() {
		List<com.taldetra.sessionapi.NameValuePair> envvarlist =
            getSession().getEnvironmentVariables();
		// A null variable list becomes a zero-length array, and each pair is copied into the
		// broker's NameValuePair type.
		return HttpAdapter.toNameValuePairArray(envvarlist);
	}

	public void setcwd(String path) {
            getSession().setCurrentWorkingDirectory(path);
	}

	public String getcwd() {
		return getSession().getCurrentWorkingDirectory();
	}
}
