/*
 * Lists the operating system families with display names from toString; fromString turns a
 * reported OS name into one of them or null.
 */
package com.taldetra.sessionapi.info;

/**
 * <p>
 * The {@code OperatingSystemFamily} outlines the permissible operating system types
 * for the current environment.
 */
public enum OperatingSystemFamily {

	AIX("AIX"),
	LINUX("Linux"),
	MACOSX("MacOSX"),
	WINDOWS("Windows"),
	ZSERIES("ZSeries");

	private final String osFamilyName;

	OperatingSystemFamily(final String osFamilyName) {
		this.osFamilyName = osFamilyName;
	}

	@Override
	public String toString() {
		return osFamilyName;
	}

	/**
	 * Tries an exact case-insensitive match first, then upper-cases the input and checks prefixes
	 * in order, first match winning; for example Windows 11 gives WINDOWS, zOS gives ZSERIES and
	 * Solaris gives null. Null input throws NullPointerException at toUpperCase.
	 */
	public static OperatingSystemFamily fromString(final String string) {
		for (OperatingSystemFamily osFamily : OperatingSystemFamily.values()) {
			if (osFamily.toString().equalsIgnoreCase(string))
				return osFamily;
		}
		// Fall back to matching on the name's prefix
		String s = string.toUpperCase();
		if (s.startsWith("WIN")) {
			return OperatingSystemFamily.WINDOWS;
		} else if (s.startsWith("LIN")) {
			return OperatingSystemFamily.LINUX;
		} else if (s.startsWith("MAC")) {
			return OperatingSystemFamily.MACOSX;
		} else if (s.startsWith("AIX")) {
			return OperatingSystemFamily.AIX;
		} else if (s.startsWith("ZOS") || s.startsWith("OS")) {
			return OperatingSystemFamily.ZSERIES;
		} else {
			return null;
		}
	}
}
