/*
 * Carries one reminder as plain strings (id, content, time, status and day), plus a list of week
 * entries and a clock detail string. It can be filled either by the no-argument constructor and
 * setters or by the seven-argument constructor. Nothing here parses or validates the strings, so
 * their formats are fixed by whoever builds the bean.
 */
package com.bradalia.audarwatch1.ui.adapter.adapter_bean;

import java.util.List;

public class RemindBean {
    private  String id;
    private  String content;
    private  String remindtime;
    private  String remindstatue;
    private  String remindday;

    public List<String> getWeeklist() {
        return weeklist;
    }

    /**
     * The list reference is kept as passed, so later changes to the caller's list show through
     * this bean.
     */
    public void setWeeklist(List<String> weeklist) {
        this.weeklist = weeklist;
    }

    private List<String> weeklist;

    public String getClockdetail() {
        return clockdetail;
    }

    public void setClockdetail(String clockdetail) {
        this.clockdetail = clockdetail;
    }

    private String clockdetail;
    public RemindBean() {
    }

    /**
     * Arguments follow field order (id, content, remindtime, remindstatue, remindday, weeklist,
     * clockdetail); five are String, so swapping two of them compiles without complaint.
     */
    public RemindBean(String id, String content, String remindtime, String remindstatue, String remindday,List<String> weeklist,String clockdetail) {
        this.id = id;
        this.content = content;
        this.remindtime = remindtime;
        this.remindstatue = remindstatue;
        this.remindday = remindday;
        this.weeklist = weeklist;
        this.clockdetail = clockdetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    public String getRemindstatue() {
        return remindstatue;
    }

    public void setRemindstatue(String remindstatue) {
        this.remindstatue = remindstatue;
    }

    public String getRemindday() {
        return remindday;
    }

    public void setRemindday(String remindday) {
        this.remindday = remindday;
    }

    @Override
    public String toString() {
        // Only the five scalar string fields are printed; weeklist and clockdetail do not appear
        // in this output.
        return "RemindBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", remindtime='" + remindtime + '\'' +
                ", remindstatue='" + remindstatue + '\'' +
                ", remindday='" + remindday + '\'' +
                '}';
    }
}
