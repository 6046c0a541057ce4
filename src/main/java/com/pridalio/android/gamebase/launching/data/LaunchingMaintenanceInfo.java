/*
 * Carries the maintenance section of the launching data: type and page codes, a URL, begin and end
 * dates as strings with their timezone, a message and a hide-date flag, plus local begin and end
 * values held as longs. LaunchingInfo.Launching starts with an empty instance, whose strings are
 * null and numbers zero until set.
 */
package com.pridalio.android.gamebase.launching.data;

public class LaunchingMaintenanceInfo {

    public String typeCode;
    public String url;
    public String beginDate;
    public String endDate;
    public String timezone;
    public String message;
    public boolean hideDate;
    public String pageTypeCode;
    public long localBeginDate;
    public long localEndDate;

    public LaunchingMaintenanceInfo() {
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getUrl() {
        return url;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public long getLocalBeginDate() {
        return localBeginDate;
    }

    public long getLocalEndDate() {
        return localEndDate;
    }
}
