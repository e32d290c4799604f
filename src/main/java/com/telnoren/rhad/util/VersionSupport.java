/*
 * Holds minimum firmware versions for RapidHA, RapidConnect and Thread modules and checks reported
 * versions against them. Each public check picks a minimum triple and hands both triples to
 * isSupported, which compares major, then minor, then build. isSupportedVersion reads the version
 * from a connection's module info and chooses the Thread or the RapidHA minimum by connection
 * type. A positive disable_version_check preference makes every check pass.
 */
package com.telnoren.rhad.util;

import com.telnoren.rapidconnectconnections.DeviceConnectionInfo;
import com.telnoren.rhad.preferences.PreferenceStore;

public final class VersionSupport {

    //Rapid HA
    public static final int MIN_SUPPORTED_RHA_MAJOR_VERSION = 1;
    /**
     * Each minimum triple is compared by isSupported as one ordered version, so a higher minor can
     * offset a lower build.
     */
    public static final int MIN_SUPPORTED_RHA_MINOR_VERSION = 7;
    public static final int MIN_SUPPORTED_RHA_BUILD_VERSION = 5;
    //RapidConnect 
    public static final int MIN_SUPPORTED_RC_MAJOR_VERSION = 3;
    public static final int MIN_SUPPORTED_RC_MINOR_VERSION = 0;
    public static final int MIN_SUPPORTED_RC_BUILD_VERSION = 1;
    //Thread
    public static final int MIN_SUPPORTED_THREAD_MAJOR_VERSION = 0;
    public static final int MIN_SUPPORTED_THREAD_MINOR_VERSION = 7;
    public static final int MIN_SUPPORTED_THREAD_BUILD_VERSION = 1;

    /**
     * Joins the triple with dots, giving 1.7.5 for RapidHA; the other two strings follow the same
     * pattern.
     */
    public static final String getMinSupportedRapidHAString() {
        return MIN_SUPPORTED_RHA_MAJOR_VERSION + "." + MIN_SUPPORTED_RHA_MINOR_VERSION + "." + MIN_SUPPORTED_RHA_BUILD_VERSION;
    }

    public static final String getMinSupportedRapidConnectString() {
        return MIN_SUPPORTED_RC_MAJOR_VERSION + "." + MIN_SUPPORTED_RC_MINOR_VERSION + "." + MIN_SUPPORTED_RC_BUILD_VERSION;
    }

    public static final String getMinSupportedThreadString() {
        return MIN_SUPPORTED_THREAD_MAJOR_VERSION + "." + MIN_SUPPORTED_THREAD_MINOR_VERSION + "." + MIN_SUPPORTED_THREAD_BUILD_VERSION;
    }


    public static final boolean isSupportedRapidHAVersion(int majorVersion, int minorVersion, int buildVersion) {
        return isSupported(majorVersion, minorVersion, buildVersion, MIN_SUPPORTED_RHA_MAJOR_VERSION, MIN_SUPPORTED_RHA_MINOR_VERSION, MIN_SUPPORTED_RHA_BUILD_VERSION);
    }

    /**
     * Reads the firmware triple from the module info response; unlike isSupportedVersion, this
     * always compares against the RapidConnect minimum.
     */
    public static final boolean isSupportedRapidConnectVersion(DeviceConnectionInfo serialPortInfo) {
        int majorVersion = serialPortInfo.moduleInfoResponse.getMajorFirmwareVersion().getValue();
        int minorVersion = serialPortInfo.moduleInfoResponse.getMinorFirmwareVersion().getValue();
        int buildVersion = serialPortInfo.moduleInfoResponse.getBuildFirmwareVersion().getValue();
        return isSupported(majorVersion, minorVersion, buildVersion, MIN_SUPPORTED_RC_MAJOR_VERSION, MIN_SUPPORTED_RC_MINOR_VERSION, MIN_SUPPORTED_RC_BUILD_VERSION);
    }

    public static final boolean isSupportedRapidConnectVersion(int majorVersion, int minorVersion, int buildVersion) {
        return isSupported(majorVersion, minorVersion, buildVersion, MIN_SUPPORTED_RC_MAJOR_VERSION, MIN_SUPPORTED_RC_MINOR_VERSION, MIN_SUPPORTED_RC_BUILD_VERSION);
    }

    public static final boolean isSupportedThreadVersion(int majorVersion, int minorVersion, int buildVersion) {
        return isSupported(majorVersion, minorVersion, buildVersion, MIN_SUPPORTED_THREAD_MAJOR_VERSION, MIN_SUPPORTED_THREAD_MINOR_VERSION, MIN_SUPPORTED_THREAD_BUILD_VERSION);
    }

    public static final boolean isSupportedVersion(DeviceConnectionInfo serialPortInfo) {
        int majorVersion = serialPortInfo.moduleInfoResponse.getMajorFirmwareVersion().getValue();
        int minorVersion = serialPortInfo.moduleInfoResponse.getMinorFirmwareVersion().getValue();
        int buildVersion = serialPortInfo.moduleInfoResponse.getBuildFirmwareVersion().getValue();
        // Non-Thread connections are judged against the RapidHA minimum; RapidConnect is checked
        // only through isSupportedRapidConnectVersion.
        if (serialPortInfo.isThread()) {
            return isSupportedThreadVersion(majorVersion, minorVersion, buildVersion);
        } else {
            return isSupportedRapidHAVersion(majorVersion, minorVersion, buildVersion);
        }
    }


    private static boolean isSupported(int majorVersion, int minorVersion, int buildVersion, int minMajorVersion, int minMinorVersion, int minBuildVersion) {
        boolean isSupported;
        // Checked before any comparison, so a positive preference value accepts every version,
        // including ones below the minimum.
        if (PreferenceStore.getInstance().getInt("disable_version_check") > 0) {
            return true;
        }
        boolean higherMajor = majorVersion > minMajorVersion;
        boolean equalMajor = majorVersion == minMajorVersion;
        boolean higherMinor = minorVersion > minMinorVersion;
        boolean equalMinor = minorVersion == minMinorVersion;
        boolean equalOrHigherBuild = buildVersion >= minBuildVersion;

        // Ordered comparison. Against 1.7.5, 2.0.0 passes on major, 1.8.0 on minor and 1.7.5 on
        // build, while 1.7.4 and 1.6.9 fail.
        isSupported = (higherMajor) ||
                (equalMajor & higherMinor) ||
                (equalMajor & equalMinor & equalOrHigherBuild);

        // Also accepts any version whose major, minor and build are each at least the matching
        // minimum.
        isSupported = isSupported || (majorVersion >= minMajorVersion && minorVersion >= minMinorVersion && buildVersion >= minBuildVersion);
        return isSupported;
    }

}
