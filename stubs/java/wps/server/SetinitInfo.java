// Stand-in for the session server's interface (outside code that can't be had): the licence information
package wps.server;

import java.io.Serializable;

public final class SetinitInfo implements Serializable {
    public String licensedTo;
    public String osName;
    public long expiryDate;
    public int siteNumber;
    public int licenseNumber;
    public int keyNumber;
    public int graceDays;
    public int warnDays;
    public int maxCpuCount;
    public long maxMemory;

    public SetinitInfo() {
    }

    public SetinitInfo(String licensedTo, String osName, long expiryDate, int siteNumber, int licenseNumber, int keyNumber, int graceDays, int warnDays, int maxCpuCount, long maxMemory) {
        this.licensedTo = licensedTo;
        this.osName = osName;
        this.expiryDate = expiryDate;
        this.siteNumber = siteNumber;
        this.licenseNumber = licenseNumber;
        this.keyNumber = keyNumber;
        this.graceDays = graceDays;
        this.warnDays = warnDays;
        this.maxCpuCount = maxCpuCount;
        this.maxMemory = maxMemory;
    }
}
