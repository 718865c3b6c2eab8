/*
 * Holds the details of a product license as a read-only value behind the LicenseInfo interface.
 * Callers get a Builder from builder(), chain the with-methods in any order, then call build(),
 * which hands the builder to the private constructor that copies each field once. The fields are
 * final and have no setters, so their values never change after construction, and every getter
 * returns its field as stored.
 */
package com.taldetra.sessionapi.license;

import com.taldetra.sessionapi.info.OperatingSystemFamily;

import java.util.Collections;
import java.util.List;

public class ImmutableLicenseInfo implements LicenseInfo {


    /**
     * Null unless withLicensedTo was called before build, since the builder leaves it unset.
     */
    private final String licensedTo;
    /**
     * Holds the same list object given to the builder, or the shared empty list by default; the
     * getter hands it out as is, so its contents can change only if the caller's list can.
     */
    private final List<OperatingSystemFamily> operatingSystems;
    private final List<String> licensedModules;
    private final long expiryDate;
    private final int siteNumber;
    private final int licenseNumber;
    private final int keyNumber;
    private final int gracePeriodDays;
    private final int warningPeriodDays;
    private final int maxCpuCount;
    private final long maxMemory;
    /**
     * The express and community flags are set independently, and nothing here stops both being
     * true.
     */
    private final boolean isExpressEdition;
    private final boolean isCommunityEdition;

    /**
     * Mutable staging object; each with-method overwrites one field and returns this for chaining,
     * so repeated calls keep only the last value, and unset numbers stay 0 and flags false.
     */
    public static class Builder {
        private String licensedTo;
        /**
         * Defaults to the immutable empty list, so an unset list reads as empty rather than null;
         * passing null to the with-method replaces that default with null.
         */
        private List<OperatingSystemFamily> operatingSystems = Collections.emptyList();
        private List<String> licensedModules = Collections.emptyList();
        private long expiryDate;
        private int siteNumber;
        private int licenseNumber;
        private int keyNumber;
        private int gracePeriodDays;
        private int warningPeriodDays;
        private int maxCpuCount;
        private long maxMemory;
        private boolean isExpressEdition;
        private boolean isCommunityEdition;

        public Builder withLicensedTo(final String licensedTo){
            this.licensedTo = licensedTo;
            return this;
        }

        public Builder withLicensedOperatingSystems(final List<OperatingSystemFamily> operatingSystems){
            this.operatingSystems = operatingSystems;
            return this;
        }
        public Builder withLicensedModules(final List<String> licensedModules) {
            this.licensedModules = licensedModules;
            return this;
        }


        public Builder withExpiryDate(final long expiryDate) {
            this.expiryDate = expiryDate;
            return this;
        }

        public Builder withSiteNumber(final int siteNumber) {
            this.siteNumber = siteNumber;
            return this;
        }

        public Builder withLicenseNumber(final int licenseNumber) {
            this.licenseNumber = licenseNumber;
            return this;
        }

        public Builder withKeyNumber(final int keyNumber) {
            this.keyNumber = keyNumber;
            return this;
        }

        public Builder withGracePeriodDays(final int gracePeriodDays) {
            this.gracePeriodDays = gracePeriodDays;
            return this;
        }

        public Builder withWarningPeriodDays(final int warningPeriodDays) {
            this.warningPeriodDays = warningPeriodDays;
            return this;
        }

        public Builder withMaxCpuCount(final int maxCpuCount) {
            this.maxCpuCount = maxCpuCount;
            return this;
        }

        public Builder withMaxMemory(final long maxMemory) {
            this.maxMemory = maxMemory;
            return this;
        }

        public Builder withIsExpressEdition(final boolean isExpressEdition) {
            this.isExpressEdition = isExpressEdition;
            return this;
        }

        public Builder withIsCommunityEdition(final boolean isCommunityEdition) {
            this.isCommunityEdition = isCommunityEdition;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current state, so one builder can be
         * changed and built again without affecting earlier results.
         */
        public ImmutableLicenseInfo build(){
            return new ImmutableLicenseInfo(this);
        }
    }

    /**
     * Entry point for construction; because the constructor is private, a builder is the only way
     * to get an instance.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Reads every builder field once, so later builder changes do not reach this instance,
     * although the list fields share the builder's list objects.
     */
    private ImmutableLicenseInfo(final Builder builder){
        licensedTo = builder.licensedTo;
        operatingSystems = builder.operatingSystems;
        licensedModules = builder.licensedModules;
        expiryDate = builder.expiryDate;
        siteNumber = builder.siteNumber;
        licenseNumber = builder.licenseNumber;
        keyNumber = builder.keyNumber;
        gracePeriodDays = builder.gracePeriodDays;
        warningPeriodDays = builder.warningPeriodDays;
        maxCpuCount = builder.maxCpuCount;
        maxMemory = builder.maxMemory;
        isExpressEdition = builder.isExpressEdition;
        isCommunityEdition = builder.isCommunityEdition;
    }

    /** {@inheritDoc} */
    @Override
    public String getLicensedTo() {
        return licensedTo;
    }

    /** {@inheritDoc} */
    @Override
    public List<OperatingSystemFamily> getLicensedOperatingSystems() {
        return operatingSystems;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getLicensedModules() {
        return licensedModules;
    }

    /** {@inheritDoc} */
    @Override
    public long getExpiryDate() {
        return expiryDate;
    }

    /** {@inheritDoc} */
    @Override
    public int getSiteNumber() {
        return siteNumber;
    }

    /** {@inheritDoc} */
    @Override
    public int getLicenseNumber() {
        return licenseNumber;
    }

    /** {@inheritDoc} */
    @Override
    public int getKeyNumber() {
        return keyNumber;
    }

    /** {@inheritDoc} */
    @Override
    public int getGracePeriodDays() {
        return gracePeriodDays;
    }

    @Override
    public int getWarningPeriodDays() {
        return warningPeriodDays;
    }

    /** {@inheritDoc} */
    @Override
    public int getMaxCpuCount() {
        return maxCpuCount;
    }

    /** {@inheritDoc} */
    @Override
    public long getMaxMemory() {
        return maxMemory;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isExpressEdition() {
        return isExpressEdition;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isCommunityEdition() {
        return isCommunityEdition;
    }

}
