/*
 * Starts the HTTP session, either with no options or with a set of options. Before the session
 * call, the adapter's name-value pairs are converted into the session's form by
 * fromNameValuePairArray.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;

public class HttpInitAdapter extends HttpAdapter {

	public HttpInitAdapter(HttpWpsSession session) {
		super(session);
	}

	public void init() throws SessionInitialisationFailedException, NoValidSetinitException {
		getSession().init();
	}

	public void initWithOptions(NameValuePair[] options) throws SessionInitialisationFailedException, NoValidSetinitException, UnmappableStringException {
		getSession().initWithOptions(fromNameValuePairArray(options));
	}
}
