/*
 * Stand-in for Nokia's device API com.nokia.mid.ui.DeviceControl (no registry
 * serves it). Only the member the MIDlet calls: the backlight has no device
 * behind it here, so the level is kept and nothing else happens.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lightLevel;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }
}
