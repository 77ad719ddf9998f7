/*
 * Holds one snapshot of the device's details as plain bean properties. Other code fills it and
 * fastjson turns it into text. fastjson names each JSON key after its getter, so renaming a getter
 * also renames the key that the receiving side reads.
 */
package com.org.egret.ygll.dto;

/**
 * 设备信息，经fastjson转为JSON后传给准入服务与js侧
 */
public class YGllEquipmentInfo {
    private String os;
    private String osVersion;
    private String equipmentModel;
    private String equipmentBrand;
    private String equipmentArea;
    /**
     * In the doJsReady answer, this carries the ANDROID_ID that the device reports, and os carries
     * "android".
     */
    private String deviceId;
    private String cpuType;
    private String ram;
    private String netWorkType;
    /**
     * The screen sizes are ints, so they read 0 until set. The string fields read null until set.
     */
    private int screenWidth;
    private int screenHeight;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public String getEquipmentBrand() {
        return equipmentBrand;
    }

    public void setEquipmentBrand(String equipmentBrand) {
        this.equipmentBrand = equipmentBrand;
    }

    public String getEquipmentArea() {
        return equipmentArea;
    }

    public void setEquipmentArea(String equipmentArea) {
        this.equipmentArea = equipmentArea;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
