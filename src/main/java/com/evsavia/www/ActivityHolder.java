/*
 * Keeps a final reference to one MainActivity for code needing it.
 */
package com.evsavia.www;

public class ActivityHolder {
    final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
