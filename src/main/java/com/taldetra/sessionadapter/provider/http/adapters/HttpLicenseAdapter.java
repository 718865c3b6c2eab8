/*
 * Reports license details from the HTTP session's LicenseInfo, which is fetched again on every
 * call. The details are repackaged as one SetinitInfo, or as one LicensedProductInfo per licensed
 * module. Setinit is not offered through this adapter: canSetinit answers false and initForSetinit
 * does nothing.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.LicensedProductInfo;
import com.taldetra.sessionadapter.SetinitInfo;
import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.List;

public class HttpLicenseAdapter extends HttpAdapter {

	public HttpLicenseAdapter(HttpWpsSession session) {
		super(session);
	}

	public boolean canSetinit() {
		return false;
	}

	public boolean isExpressEdition() {
		return this.getSession().getLicenseInfo().isExpressEdition();
	}

	public boolean isCommunityEdition() {
		return this.getSession().getLicenseInfo().isCommunityEdition();
	}

	public void initForSetinit() throws SessionInitialisationFailedException {}

	public SetinitInfo getSetinitInfo() {
		LicenseInfo info = this.getSession().getLicenseInfo();
		// The licensed operating systems are flattened into one comma-separated string.
		return new SetinitInfo(
			info.getLicensedTo(),
			toOsNameString(info.getLicensedOperatingSystems()),
			info.getExpiryDate(),
			info.getSiteNumber(),
			info.getLicenseNumber(),
			info.getKeyNumber(),
			info.getGracePeriodDays(),
			info.getWarningPeriodDays(),
			info.getMaxCpuCount(),
			info.getMaxMemory()
		);
	}

	public LicensedProductInfo[] getLicensedProducts() {
		LicenseInfo info = this.getSession().getLicenseInfo();
		// Every product gets the license's single expiry date. A null module list gives an empty
		// array.
		long expires = info.getExpiryDate();

		List<String> labels = info.getLicensedModules();
		if (labels == null) {
			return new LicensedProductInfo[0];
		} else {
			LicensedProductInfo[] products = new LicensedProductInfo[labels.size()];
			int i = 0;
			for (String label : labels)
				products[i++] = new LicensedProductInfo(label, expires);
			return products;
		}
	}

	private static String toOsNameString(List<OperatingSystemFamily> osFamilies) {
		StringBuilder names = new StringBuilder();
		for (OperatingSystemFamily osFamily : osFamilies)
			names.append(osFamily.toString()).append(',');

		// Each name is followed by a comma, so the last comma is cut off: two families give "A,B"
		// rather than "A,B,". An empty list stays an empty string.
		int length = names.length();
		if (length > 0)
			names.setLength(length - 1);

		return names.toString();
	}
}
