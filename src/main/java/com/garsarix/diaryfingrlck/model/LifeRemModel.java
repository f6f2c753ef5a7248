/*
 * Carries one reminder's values, fixed by the constructor and read through getters.
 * LifeBootReceiver reads the same values straight from database columns and splits the weekday,
 * request code and date strings on commas, using one request code per scheduled alarm.
 */
package com.garsarix.diaryfingrlck.model;

public class LifeRemModel {
    String title;
    String weekday;
    public int getIsactive() {
        return isactive;
    }

    int hour;
    int min;
    /**
     * LifeBootReceiver skips rows where this flag is 0 and schedules the rest.
     */
    int isactive;
    int ID;
    String reqCode;
    String repeat;
    String date;

    public LifeRemModel(String title, String weekday, int hour, int min,int isactive,int ID,String reqCode,String repeat,String date) {
        this.title = title;
        this.weekday = weekday;
        this.hour = hour;
        this.min = min;
        this.isactive=isactive;
        this.ID = ID;
        this.reqCode = reqCode;
        this.repeat= repeat;
        this.date=date;
    }

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getWeekday() {
        return weekday;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public String getReqCode() {
        return reqCode;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getDate() {
        return date;
    }
}
