/*
 * Lists supported processor architectures with display names from toString; fromString maps
 * free-form strings onto them.
 */
package com.taldetra.sessionapi.info;

public enum OperatingSystemArchitecture {

	ARM("ARM"),
	POWERPC("PowerPC"),
	X86("x86"),
	X64("x64"),
	ZSERIES("ZSeries");

	private final String archName;

	OperatingSystemArchitecture(final String archName) {
		this.archName = archName;
	}

	@Override
	public String toString() {
		return archName;
	}

	/**
	 * Matches display names case-insensitively, then alternative spellings, then a ppc prefix;
	 * ppc64le gives POWERPC, amd64 gives null, and null input throws NullPointerException.
	 */
	public static OperatingSystemArchitecture fromString(final String string) {
		for (OperatingSystemArchitecture arch : OperatingSystemArchitecture.values()) {
			if (arch.toString().equalsIgnoreCase(string))
				return arch;
		}
		// Alternative spellings of the supported architectures
		if (string.equalsIgnoreCase("x86_64"))
			return OperatingSystemArchitecture.X64;
		else if (string.equalsIgnoreCase("aarch64"))
			return OperatingSystemArchitecture.ARM;
		else if (string.equalsIgnoreCase("power_pc"))
			return OperatingSystemArchitecture.POWERPC;
		else if (string.regionMatches(true, 0, "ppc", 0, 3))
		{
			return OperatingSystemArchitecture.POWERPC;
		}
		return null;
	}
}
