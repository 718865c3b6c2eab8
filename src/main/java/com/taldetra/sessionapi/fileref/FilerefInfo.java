/*
 * Read view of a fileref's name, access method, path and access-method name-value properties.
 */
package com.taldetra.sessionapi.fileref;

import com.taldetra.sessionapi.NameValuePair;

import java.util.List;

public interface FilerefInfo {

	String getName();
	String getAccessMethod();
	String getPath();
	List<NameValuePair> getAccessMethodProperties();

}
