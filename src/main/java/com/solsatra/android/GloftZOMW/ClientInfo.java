/*
 * Holds a client's identity: the given app id, SDK version, build number and OS version read from
 * AnalyticsManager, a fixed platform label and protocol number 320.
 */
package com.solsatra.android.GloftZOMW;

public final class ClientInfo {
    String appId;
    int buildNumber;
    String osVersion;
    String platform;
    int protocolVersion;
    String sdkVersion;
    
    public ClientInfo(String app_id) {
        super();
        this.appId = app_id;
        this.sdkVersion = AnalyticsManager.getSdkVersion();
        this.buildNumber = AnalyticsManager.getBuildNumber();
        this.platform = "Java-GLOTv3";
        this.osVersion = AnalyticsManager.getOsVersion();
        // Keeps the OS version from its eighth character on; a string shorter than seven
        // characters throws StringIndexOutOfBoundsException.
        this.osVersion = this.osVersion.substring(7);
        this.protocolVersion = Integer.valueOf("320");
    }
}
