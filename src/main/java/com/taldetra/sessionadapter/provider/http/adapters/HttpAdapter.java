package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionapi.WpsSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for a set of custom adapters which are used to exchange
 * method calls and/or callback information to/from a <code>HttpWpsSession</code>.
 * <p>
 * This abstract class also provides a set of helper methods, common to all custom
 * adapters.
 */

public abstract class HttpAdapter {

	/***
	 * Constructor storing the session instance in an attribute.
	 * This is the default constructor used by all custom adapters.
	 * @param wpsSession the target session instance.
	 */
	public HttpAdapter(WpsSession wpsSession) {
		// Stored once and never replaced, so every helper call on a subclass goes to this same
		// session.
		this.wpsSession = wpsSession;
	}

	/**
	 * To be used by all custom adapters to reach the session API.
	 * @return wpsSession
	 */
	protected WpsSession getSession() {
		return wpsSession;
	}

	/**
	 * Converts an List of NameValuePairs into an array of
	 * NameValuePairs.
	 *
	 * @param nameValuePairList the list of nv pairs.
	 * @return array of nv pairs, zero elements if null
	 */
	public static NameValuePair[] toNameValuePairArray(List<com.taldetra.sessionapi.NameValuePair> nameValuePairList) {

		// A null list is treated as empty, so callers always get an array and never null.
		if (nameValuePairList == null) {
			return new NameValuePair[0];
		}

		NameValuePair[] nameValuePairs = new NameValuePair[nameValuePairList.size()];

		int currentElement = 0;
		for (com.taldetra.sessionapi.NameValuePair nv :nameValuePairList) {
			// Each pair is copied into a new broker-side pair object, so the array holds none of
			// the list's pair objects.
			nameValuePairs[currentElement] = new NameValuePair(nv.getName(), nv.getValue());
			currentElement++;
		}
		return nameValuePairs;
	}

	/**
	 * Converts an array of NameValuePairs into a list of
	 * NameValuePairs.
	 *
	 * @param nameValuePairs the array of nv pairs.
	 * @return list of nv pairs, empty if null
	 */
	public static List<com.taldetra.sessionapi.NameValuePair> fromNameValuePairArray(NameValuePair[] nameValuePairs) {
		List<com.taldetra.sessionapi.NameValuePair> nameValuePairList;
		// A null array gives an empty, modifiable list rather than null.
		if (nameValuePairs == null) {
			nameValuePairList = new ArrayList<com.taldetra.sessionapi.NameValuePair>();
		} else {
			nameValuePairList = new ArrayList<com.taldetra.sessionapi.NameValuePair>(nameValuePairs.length);
			for (NameValuePair nv : nameValuePairs) {
				// A null element in the array throws NullPointerException when its fields are
				// read.
				nameValuePairList.add(new com.taldetra.sessionapi.NameValuePair(nv.name, nv.value));
			}
		}
		return nameValuePairList;
	}

        /**
         * Convert a List of Strings into an array of
         * String.
         * @param list the list of strings.
         * @return array of strings, zero elements if null
         */
        public static String[] toStringArray(List<String> list) {

            if (list == null) {
                return new String[0];
            }

            String [] stringArray = new String[list.size()];
            int k=0;
            for (String string : list) {
                // References are copied as they are, so null entries stay null in the array.
                stringArray[k++] = string;
            }

            return stringArray;
        }

	/**
	 * Attribute storing the Session instance.
	 */
	private final WpsSession wpsSession;
}
