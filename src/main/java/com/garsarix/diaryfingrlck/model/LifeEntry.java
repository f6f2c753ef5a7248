/*
 * Holds one diary entry as eight strings fixed by the constructor and read back through getters.
 * The fields are package-private, so only code in this package could change them afterwards.
 */
package com.garsarix.diaryfingrlck.model;

public class LifeEntry {
    String Title;
    String Description;
    String Mood;

    public String getPath() {
        return Path;
    }

    String Path;
    String Date;
    String Time;
    String ID;
    String Tags;

    /**
     * Arguments come in the order title, description, mood, date, time, ID, path, tags, so path
     * follows ID, unlike the field order above.
     */
    public LifeEntry(String title, String description, String mood, String date, String time, String ID, String path,String tags) {
        this.Title = title;
        this.Description = description;
        this.Mood = mood;
        this.Date = date;
        this.Time = time;
        this.ID = ID;
        this.Path= path;
        this.Tags=tags;
    }
    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getMood() {
        return Mood;
    }

    public String getDate() {
        return Date;
    }

    public String getTime() {
        return Time;
    }

    public String getID() {
        return ID;
    }
    public String getTags(){return Tags;}
}
