/*
 * Holds a day label and a date string for display, plus two flags that callers toggle: whether the
 * day is chosen and whether it is today.
 */
package com.renrevia.app.folk.common.bean;

public class SignDay {
    private String dayText;
    private String date;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isChoosed=false;
    private boolean isTaday=false;

    /**
     * Sets only the text and the date; both flags stay false.
     */
    public SignDay(String dayText, String date) {
        this.dayText = dayText;
        this.date = date;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isTaday() {
        return isTaday;
    }

    public void setTaday(boolean taday) {
        isTaday = taday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }
}
