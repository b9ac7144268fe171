package com.selvomex.bbcommunity.model;

import java.text.DecimalFormat;

/**
 * One time span of a schedule. start and end are "HH:mm"; status is "free" (bookable), "idle"
 * (the one picked) or "busy". date is set from the schedule when the span is picked.
 */
public class Time extends BaseModel {

    private String start;

    private String end;

    private String status;

    private String date;

    private boolean locked;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Length of the span in hours, e.g. "1" for 09:00-10:00 and "1.5" for 09:00-10:30; a span that
     * passes midnight counts on into the next day. Empty when start or end is missing or not
     * "HH:mm".
     */
    public String getDisplayHours() {
        int from = minutesOfDay(start);
        int to = minutesOfDay(end);
        // Equal start and end give 0 minutes, shown as "0".
        if (from < 0 || to < 0) {
            return "";
        }
        int minutes = to - from;
        // End before start means the span passes midnight: 22:00-01:00 gives 60 - 1320 = -1260,
        // plus 1440 is 180 minutes, shown as "3".
        if (minutes < 0) {
            minutes += 24 * 60;
        }
        // "0.#" keeps one decimal and drops a trailing zero: 100 minutes is 1.666..., shown as
        // "1.7", and 60 minutes shows as "1".
        return new DecimalFormat("0.#").format(minutes / 60.0);
    }

    private static int minutesOfDay(String hhmm) {
        if (hhmm == null) {
            return -1;
        }
        // Parts after the minutes, as in "09:30:00", are ignored; "0930" has no colon and gives
        // -1.
        String[] parts = hhmm.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "Time [date=" + date + ", start=" + start + ", end=" + end + ", status=" + status + ", locked="
                + locked + "]";
    }

}
