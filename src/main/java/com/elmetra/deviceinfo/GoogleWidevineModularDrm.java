/*
 * Holds DRM properties as strings. DeviceActivity.initDrmInfo fills it by reflection, pairing each
 * declared field with the setter named set plus the capitalized field name, and reading the
 * MediaDrm property with the field's exact name.
 */
package com.elmetra.deviceinfo;

public class GoogleWidevineModularDrm extends BaseInfo {
    /**
     * Support flag rather than a MediaDrm property, set to "Supported" or "Not Supported";
     * capitalization leaves its name unchanged, which is how initDrmInfo recognizes it.
     */
    public  String GoogleWidevineModularDrm;
    /**
     * Renaming a field or its setter quietly stops the reflective fill for that field, since
     * lookup failures are caught.
     */
    public  String securityLevel;
    public  String usageReportingSupport;
    public  String systemId;
    public  String hdcpLevel;
    public  String maxHdcpLevel;
    public  String maxNumberOfSessions;
    public  String numberOfOpenSessions;

    public void setGoogleWidevineModularDrm(String googleWidevineModularDrm) {
        GoogleWidevineModularDrm = googleWidevineModularDrm;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public void setUsageReportingSupport(String usageReportingSupport) {
        this.usageReportingSupport = usageReportingSupport;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setHdcpLevel(String hdcpLevel) {
        this.hdcpLevel = hdcpLevel;
    }

    public void setMaxHdcpLevel(String maxHdcpLevel) {
        this.maxHdcpLevel = maxHdcpLevel;
    }

    public void setMaxNumberOfSessions(String maxNumberOfSessions) {
        this.maxNumberOfSessions = maxNumberOfSessions;
    }

    public void setNumberOfOpenSessions(String numberOfOpenSessions) {
        this.numberOfOpenSessions = numberOfOpenSessions;
    }

}
