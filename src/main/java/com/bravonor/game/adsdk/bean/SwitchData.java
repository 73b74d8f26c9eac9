/*
 * Holds twelve string values in one mutable object, filled in all at once by the constructor and
 * then read or replaced one at a time through the getter and setter pairs or directly through the
 * public fields. No field is checked or converted, so each keeps whatever string or null it was
 * given. The spareType getter is the only accessor that changes what it returns.
 */
package com.bravonor.game.adsdk.bean;

public class SwitchData {
    /**
     * Every field is public, so code can write a field directly without its setter, and all
     * values, numeric-looking ones included, are kept as strings.
     */
    public String msg;
    public String code;
    public String adNum;
    public String appID;
    public String codeZoneId;
    public String spareType;
    public String spareAppID;
    public String spareCodeZoneId;
    public String source;
    public String time;
    public String codeScale;
    public String uuid;
    /**
     * The twelve parameters are all strings and are assigned by position, so passing two of them
     * in the wrong order still compiles and silently stores each value under the other field.
     */
    public SwitchData(String msg, String code, String adNum, String appID, String codeZoneId, String spareType, String spareAppID, String spareCodeZoneId, String source, String time, String codeScale, String uuid) {
        this.msg = msg;
        this.code = code;
        this.adNum = adNum;
        this.appID = appID;
        this.codeZoneId = codeZoneId;
        this.spareType = spareType;
        this.spareAppID = spareAppID;
        this.spareCodeZoneId = spareCodeZoneId;
        this.source = source;
        this.time = time;
        this.codeScale = codeScale;
        this.uuid = uuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAdNum() {
        return adNum;
    }

    public void setAdNum(String adNum) {
        this.adNum = adNum;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCodeZoneId() {
        return codeZoneId;
    }

    public void setCodeZoneId(String codeZoneId) {
        this.codeZoneId = codeZoneId;
    }

    public String getSpareType() {
        // A null spareType comes back as an empty string, so callers can compare or test its
        // length without a null check; the other getters return null unchanged.
        return spareType == null ? "" : spareType;
    }

    public void setSpareType(String spareType) {
        this.spareType = spareType;
    }

    public String getSpareAppID() {
        return spareAppID;
    }

    public void setSpareAppID(String spareAppID) {
        this.spareAppID = spareAppID;
    }

    public String getSpareCodeZoneId() {
        return spareCodeZoneId;
    }

    public void setSpareCodeZoneId(String spareCodeZoneId) {
        this.spareCodeZoneId = spareCodeZoneId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCodeScale() {
        return codeScale;
    }

    public void setCodeScale(String codeScale) {
        this.codeScale = codeScale;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a null spareType prints as
        // spareType='null' here even though getSpareType returns an empty string.
        return "SwitchData{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", adNum='" + adNum + '\'' +
                ", appID='" + appID + '\'' +
                ", codeZoneId='" + codeZoneId + '\'' +
                ", spareType='" + spareType + '\'' +
                ", spareAppID='" + spareAppID + '\'' +
                ", spareCodeZoneId='" + spareCodeZoneId + '\'' +
                ", source='" + source + '\'' +
                ", time='" + time + '\'' +
                ", codeScale='" + codeScale + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
