/*
 * Filled only from the profile JSON as part of the user's conversations; it has no setters.
 */
package vn.lanvetra.hellolingo.object;

import java.io.Serializable;

/**
 * One chat of the user: the day it started (yyyy-MM-dd) and how long it took in seconds
 */

public class Conversations implements Serializable {
    private String dateStart;
    private int duration;

    public String getDateStart() {
        return dateStart;
    }

    public int getDuration() {
        return duration;
    }
}
