/*
 * Exposes the server's environment: its variables, current working directory, charset and locale
 * check. Each method makes one remote call through the server or session object and turns any
 * SystemException into the API's own exception by way of ExceptionTranslator.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.List;

import wpc.orb.SystemException;

public class EnvironmentTranslator extends Translator {
	public EnvironmentTranslator(OrbWpsSession session) {
		super(session);
	}

	public List<NameValuePair> getEnvironmentVariables() {
		try {
			List<NameValuePair> list = new ArrayList<>();

			// Each server-side pair is copied into an API NameValuePair, keeping the server's
			// order. An empty server list gives an empty, modifiable list.
			for (wps.server.NameValuePair nvp : getServer().getEnvvars()) {
				list.add(new NameValuePair(nvp.name, nvp.value));
			}

			return list;
		} catch (SystemException e) {
			// The result of asWpsSystemException is thrown here, so callers never see the remote
			// SystemException type.
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

	public boolean isValidLocale(String locale) {
		try {
			return getSession().isValidLocale(locale);
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

	public String getCurrentWorkingDirectory() {
		try {
			return getServer().getcwd();
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

	public void setCurrentWorkingDirectory(String path) throws InvalidPathException {
		try {
			getServer().setcwd(path);
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

	public String getCharset() {
		try {
			return getSession().getCharset();
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}
}
