/*
 * Formats numeric or character values with a given format by passing both straight to the HTTP
 * session and returning the strings it produces.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

public class HttpFormatAdapter extends HttpAdapter {

	public HttpFormatAdapter(HttpWpsSession session) {
		super(session);
	}

	public String[] formatNumericValues(String format, double[] values) throws DatasetFormatException {
		return getSession().formatNumbers(format, values);
	}

	public String[] formatCharacterValues(String format, String[] values) throws DatasetFormatException {
		return getSession().formatCharacters(format, values);
	}
}
