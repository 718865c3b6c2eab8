package com.taldetra.sessionapi.info;

/**
 * The {@code OperatingSystemInfo} provides access to the operating system environment information.
 */
public interface OperatingSystemInfo {

	/**
	 * Obtain the name of the Operating system.
	 *
	 * @return Operating system name.
	 */
	String getName();

	/**
	 * Obtain the {@link OperatingSystemFamily} that the Operating system belongs to.
	 *
	 * @return operating system family.
	 */
	OperatingSystemFamily getFamily();

	/**
	 * Obtain the {@link OperatingSystemArchitecture} of the Operating system.
	 *
	 * @return operating system architecture.
	 */
	OperatingSystemArchitecture getArchitecture();

	/**
	 * Obtain the version of the Operating system.
	 *
	 * @return operating system version.
	 */
	String getVersion();

	/**
	 * Obtain the Operating system vendor.
	 *
	 * @return operating system vendor.
	 */
	String getVendor();
}
