package com.taldetra.sessionapi.license;

import com.taldetra.sessionapi.info.OperatingSystemFamily;

import java.util.List;

/**
 * Read-only view of a WPS license. ImmutableLicenseInfo is one implementation; built with no
 * setters called, it reports null, empty lists, zeros and false.
 */
public interface LicenseInfo {

    /** @return The name the product is licensed to. */
    String getLicensedTo();

    /** @return The operating systems that the product is licensed to run on. */
    List<OperatingSystemFamily> getLicensedOperatingSystems();

    /** @return A list of the modules the product is licensed for. For example, ['BASE', 'STAT', 'ETS', 'SAS/CONNECT'] */
    List<String> getLicensedModules();

    /** @return The expiry date of the currently loaded WPS license. */
    long getExpiryDate();

    /** @return The "Site" number of the currently loaded WPS license. */
    int getSiteNumber();

    /** @return The "License" number of the currently loaded WPS license. */
    int getLicenseNumber();

    /** @return The "Key" number of the currently loaded WPS license. */
    int getKeyNumber();

    /** @return The "Grace Period" number of the currently loaded WPS license. */
    int getGracePeriodDays();

    /** @return The "Warning Period" number of the currently loaded WPS license. */
    int getWarningPeriodDays();

    /** @return The "Max CPU" number of the currently loaded WPS license. */
    int getMaxCpuCount();

    /** @return The "Max Memory" number of the currently loaded WPS license. */
    long getMaxMemory();

    /** @return Is the currently loaded WPS license an "Express Edition". */
    boolean isExpressEdition();

    /** @return Is the currently loaded WPS license a "Community Edition". */
    boolean isCommunityEdition();

}
