/*
 * Builds year, month and day lists for a date picker as parallel static lists, reaching back 100
 * years from the current year. The year comes from getdate and the day counts from
 * getMonthLastDay, so leap years get 29 days in month 2.
 */
package com.jalbevik.hapsbox.view.wheelview;

import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Birthday_time {

    /**
     * Index i of yearsList, monthList and dayList all describe the same year; dayList.get(i).get(j
     * - 1) holds the day strings of month j.
     */
    public static ArrayList<String> yearsList = new ArrayList<>();
    public static ArrayList<ArrayList<String>> monthList = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> dayList = new ArrayList<>();
    public static ArrayList<ArrayList<String>> days;
    public static ArrayList<String> day;
    public static ArrayList<String> months;

    /**
     * Fills the shared lists anew with the last 100 years, newest first, with every month and its
     * day count.
     */
    public static void setdatatime() {
        yearsList.clear();
        monthList.clear();
        dayList.clear();
        int y = Integer.parseInt(getdate());
        for (int i = 0; i < 100; i++) {
            yearsList.add(y - i + "");
            months = new ArrayList<>();
            days = new ArrayList<>();
            for (int j = 1; j <= 12; j++) {
                months.add(j +"");
                day = new ArrayList<>();
                // For example, with y - i equal to 2024 and j equal to 2, this gives 29, so 29 day
                // strings are added.
                int currentmonth = Birthday_time.getMonthLastDay(y - i, j);
                for (int k = 1; k <= currentmonth; k++) {
                    day.add(k + "");
                }
                days.add(day);
            }
            monthList.add(months);
            dayList.add(days);
        }

    }

    public static String getdate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String newday = sdf.format(date);
        return newday;
    }

    /**
     * DATE is set to 1 before any field is read, so today's day of month cannot push a short month
     * into the next one; rolling back one day from the 1st then wraps to that month's last day
     * without changing the month. For example, 2023 and 2 give 28.
     */
    public static int getMonthLastDay(int year, int month)
    {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }
    /**
     * Prints 31, the day count of month 10 of 2019.
     */
    public static void main(String[] args){
        SystemOtherLogUtil.setOutlog(getMonthLastDay(2019,10)+"");

    }
}
