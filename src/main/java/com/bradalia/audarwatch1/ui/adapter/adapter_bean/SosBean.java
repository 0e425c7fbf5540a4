/*
 * Holds one SOS record as a time string, an address string and a boxed Boolean type flag, all
 * given at construction and replaceable through setters.
 */
package com.bradalia.audarwatch1.ui.adapter.adapter_bean;

public class SosBean {
    private  String sostime;
    private  String sosaddress;
    /**
     * Boxed, so it may be null besides true or false; what each value means is left to the code
     * reading it.
     */
    private  Boolean sostype;

    public SosBean( String sostime, String sosaddress, Boolean sostype) {
        this.sostime = sostime;
        this.sosaddress = sosaddress;
        this.sostype = sostype;
    }

    public String getSostime() {
        return sostime;
    }

    public void setSostime(String sostime) {
        this.sostime = sostime;
    }

    public String getSosaddress() {
        return sosaddress;
    }

    public void setSosaddress(String sosaddress) {
        this.sosaddress = sosaddress;
    }

    public Boolean getSostype() {
        return sostype;
    }

    public void setSostype(Boolean sostype) {
        this.sostype = sostype;
    }
}
