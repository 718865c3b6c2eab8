/*
 * Answers version, host, operating system and process queries from the HTTP session's version,
 * server info, OS info and macro variables. Version numbers are turned into zero-padded strings.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.WpsVersion;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

public class HttpInfoAdapter extends HttpAdapter {

	public HttpInfoAdapter(HttpWpsSession session) {
		super(session);
	}

	public String getWpsVersion() {
		WpsVersion version = getSession().getWpsVersion();
		// Minor is padded to two digits: major 4 and minor 3 give "4.03".
		return String.format("%d.%02d", version.getMajor(), version.getMinor());
	}

	public String getWpsVersionLong() {
		WpsVersion version = getSession().getWpsVersion();
		// Every part is zero-padded, and build is padded to six digits: 4, 3, 1, 0, 1234 give
		// "04.03.01.00.001234".
		return String.format("%02d.%02d.%02d.%02d.%06d", version.getMajor(), version.getMinor(), version.getRevision(), version.getFix(), version.getBuild());
	}

	public String getDnsName() {
		return getSession().getServerInfo().getExecutionHost();
	}

	public String getOSName() {
		return getSession().getMacroVar("SYSSCPL");
	}

	public String getOSFamily() {
		return getSession().getMacroVar("SYSSCP");
	}

	public String getOSVersion() {
		OperatingSystemInfo info = getSession().getOperatingSystemInfo();
		// Only the Windows family reports a version. Every other family gives an empty string.
		if (info.getFamily() == OperatingSystemFamily.WINDOWS)
			return info.getVersion();
		else
			return "";
	}

	public String getProcessId() {
		return getSession().getServerInfo().getProcessId();
	}

}
