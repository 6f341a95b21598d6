/*
 * Static helper that applies a visibility value to a given View.
 */
package com.beltarel.ipolicedb;

import android.view.View;

public class MyUtils {
    public static void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
