/*
 * Holds one device's name, IMEI string and two boxed Boolean flags, all set together by the
 * constructor and replaceable later through setters. Because the flags are Boolean objects rather
 * than primitives, each may be null as well as true or false, and code that unboxes them must
 * allow for that.
 */
package com.bradalia.audarwatch1.ui.adapter.adapter_bean;

public class Devicebean {


    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_imei() {
        return device_imei;
    }

    public void setDevice_imei(String device_imei) {
        this.device_imei = device_imei;
    }

    private String device_name;
    private String device_imei;

    /**
     * Every argument is stored as given, with no checks, so a null name, IMEI or flag passes
     * straight through.
     */
    public Devicebean(String device_name, String device_imei, Boolean isrest,Boolean isunbine) {
        this.device_name = device_name;
        this.device_imei = device_imei;
        this.isrest = isrest;
        this.isunbine = isunbine;

    }

    public Boolean getIsrest() {
        return isrest;
    }

    public void setIsrest(Boolean isrest) {
        this.isrest = isrest;
    }

    /**
     * 是否复位
     */

    private Boolean isrest;

    public Boolean getIsunbine() {
        return isunbine;
    }

    public void setIsunbine(Boolean isunbine) {
        this.isunbine = isunbine;
    }

    /**
     * 是否解绑
     */
    private Boolean isunbine;


}
