/*
 * Calendar date and time to the minute, held as public int fields, as StarMath.getCurrentDate
 * returns it.
 */
package ru.tallefen.stars;

public class DateRecord {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public DateRecord(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
