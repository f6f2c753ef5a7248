/*
 * Rebuilds AlarmManager alarms for stored reminders after a broadcast, each alarm aimed at
 * LifeAlarmReciever with the reminder's title. onReceive stores the Context in a field that every
 * scheduling method reads. It then calls loadReminders, which walks the cursor and dispatches each
 * active row by its repeat kind. Each PendingIntent uses one of the row's stored request codes, so
 * re-registering with the same code replaces the existing alarm rather than adding a second one.
 */
package com.garsarix.diaryfingrlck.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.garsarix.diaryfingrlck.activity.LifeCreateReminder;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;

import java.util.Calendar;

/**
 * Re-creates the alarms of every active stored reminder from the database on boot.
 */
public class LifeBootReceiver extends BroadcastReceiver {
    /**
     * This is null until onReceive runs, so the create methods must not be called before then.
     */
    Context context;
    /**
     * Written by the monthly loop and read in the same iteration to size the yearly interval.
     */
    int year;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        loadReminders();
        Toast.makeText(context, "Boot  Receiver called", Toast.LENGTH_LONG).show();
    }
    /**
     * Columns are read by position: 0 ID, 1 title, 2 hour, 3 minute, 4 weekday list, 5 active
     * flag, 6 request codes, 7 repeat kind, 8 dates. Rows switched off, or whose repeat kind
     * matches none of the four branches, schedule nothing.
     */
    public void loadReminders(){
        int ID;
        String title;
        int hour;
        int min;
        String weekday;
        int isactive;
        String REQ_code;
        String repeat;
        String date;

        LifeDatabaseReminder db=new LifeDatabaseReminder(context);
        Cursor cursor=db.getAll();
        while (cursor.moveToNext()){
            ID=cursor.getInt(0);
            title=cursor.getString(1);
            hour=cursor.getInt(2);
            min=cursor.getInt(3);
            weekday=cursor.getString(4);
            isactive=cursor.getInt(5);
            REQ_code=cursor.getString(6);
            repeat=cursor.getString(7);
            date=cursor.getString(8);
            if (isactive == 0) continue;
            // Java's split drops trailing empty strings, so a stored "5," yields just ["5"].
            String[]  request_code_array=REQ_code.split(",");
            if(repeat.equals("Weekly")){
                String[] weekdays=weekday.split(",");
                // Weekdays pair with request codes by index, so the weekday list needs at least as
                // many entries as there are codes.
                createWeeklyNotification(hour,min,title,weekdays,request_code_array);
            }
            else if(repeat.equals("Daily")){
                // Daily and one-time reminders use only the first request code.
                createDailyNotification(hour,min,request_code_array[0],title);
            }
            else if(repeat.equals("Once")) {
                createOnceNotification(hour, min, request_code_array[0], title);
            }
            else if(repeat.equals("Monthly")){
                String[] dates=date.split(",");
                // Only the first stored date is used, as a day of the month.
                int d= Integer.parseInt(dates[0]);
                // The monthly method reads twelve request codes, one per month, so fewer stored
                // codes throw ArrayIndexOutOfBoundsException.
                createMonthlyNotification(hour,min,d,title,request_code_array);
            }

        }
        cursor.close();
        db.close();
    }
    public void createWeeklyNotification(int hour, int min, String title, String[] week, String[] req_code) {

        // One intent serves every weekday; only the request code makes each PendingIntent
        // distinct.
        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title",title);
        for (int i = 0; i < req_code.length; i++) {

            Calendar today = Calendar.getInstance();
            final Calendar calendar = (Calendar) today.clone();

            int day = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.set(Calendar.HOUR_OF_DAY,hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Values follow Calendar's constants, 1 for Sunday through 7 for Saturday, and pick
            // that day within the current week, which may lie before today.
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(week[i]));

            // A time equal to now also counts as past. For example, on Wednesday at 10:00, a
            // Monday 09:00 reminder lands on this week's Monday and moves 7 days ahead.
            if (calendar.compareTo(today) <= 0) {
                calendar.add(Calendar.DATE, 7);
            }

            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int code = Integer.parseInt(req_code[i]);

            PendingIntent pending = PendingIntent.getBroadcast(context, code, intent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);

            // Registering again with the same PendingIntent replaces the one-shot alarm set just
            // above, leaving an alarm that repeats every 7 days.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pending);
        }
    }

    public void createDailyNotification(int hour, int min,String reqCode,String title) {

        final Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title",title);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar today = Calendar.getInstance();
        final Calendar calendar = (Calendar) today.clone();
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int code=Integer.parseInt(reqCode);
        // Example: at 18:30, a reminder for 08:00 is already past and moves to 08:00 tomorrow.
        if (calendar.compareTo(today) <= 0) {
            calendar.add(Calendar.DATE, 1);
        }

        // FLAG_UPDATE_CURRENT swaps in this intent's title if a PendingIntent with this code
        // already exists.
        PendingIntent pending = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Inexact repeating lets the system shift delivery to batch alarms, so the daily time is
        // approximate.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY , pending);
    }

    public void createOnceNotification(int hour, int min, String reqCode, String title) {

        // The "code" extra is the request code plus a comma, for example "7,". LifeAlarmReciever
        // passes it to setActive after the alarm fires.
        final Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal").putExtra("code",String.valueOf(reqCode+","));
        intent.putExtra("Title",title);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar today = Calendar.getInstance();
        final Calendar calendar = (Calendar) today.clone();
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int code = Integer.parseInt(reqCode);
        if (calendar.compareTo(today) <= 0) {
            calendar.add(Calendar.DATE, 1);
        }

        PendingIntent pending = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This is a single non-repeating alarm; a past time was already moved to tomorrow above.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);

    }
    private void createMonthlyNotification(int hour, int min, int date, String title, String[] req_code){

        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title",title);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Builds one alarm per month of the current year, with January as 0. Each alarm uses its
        // own request code req_code[i] and a yearly interval.
        for(int i=0;i<12;i++){
            Calendar today = Calendar.getInstance();
            final Calendar calendar = (Calendar) today.clone();
            calendar.set(Calendar.MONTH,i);

            calendar.set(Calendar.HOUR_OF_DAY,hour);
            // A day past the month's end is set to its last day; any other day as is.
            if (date>getDuration(i)) {
                // Example: a day of 31 for April (month 3) becomes 30.
                calendar.set(Calendar.DATE, getDuration(i));
            }
            else
            {
                calendar.set(Calendar.DATE, date);
            }
            // Read before any shift to next year below, so the interval uses the current year's
            // length.
            year = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            int code=Integer.parseInt(req_code[i]);
            PendingIntent pending = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            if (calendar.compareTo(today) <= 0) {
                // A time already past moves to the same date next year. The repeat interval
                // below is one day times LifeCreateReminder.daysInYear of the year.
                calendar.add(Calendar.YEAR, 1);
                // Example: 29 February in a leap year becomes 28 February after a year is added,
                // and min(29, 28) keeps it at 28.
                calendar.set(Calendar.DATE, Math.min(date, calendar.getActualMaximum(Calendar.DATE)));
            }
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY* LifeCreateReminder.daysInYear(year) , pending);
        }
    }
    /**
     * Returns the number of days in the given month (0 = January) of the current year. For
     * example, month 1 of a leap year gives 29.
     */
    private int getDuration(int month){
        Calendar calendar=Calendar.getInstance();
        // Day 1 is set first so that, on a day such as the 31st, choosing a shorter month does not
        // roll over into the following month.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.MONTH,month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    }
}
