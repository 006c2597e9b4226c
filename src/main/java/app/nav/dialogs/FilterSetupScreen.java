/*
 * Builds a form of eight numeric fields filled from the AppSettings filter getters, with the
 * listener's OK and Cancel commands. store() writes each field back through the matching setter.
 * LABELS, the values array in the constructor and the indices in store() must keep the same order.
 */
package app.nav.dialogs;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import app.filter.FilterCommandListener;
import app.gps.core.AppSettings;

/**
 * Editor of the GPS filter values (master mode): one number field per AppSettings filter value.
 */
public final class FilterSetupScreen extends Form {
    private static final String[] LABELS = { "Smooth position", "Smooth speed", "Smooth heading", "Min. speed",
            "Min. positions", "Invalid distance", "Min. move distance", "Invalid count" };
    /**
     * Field i pairs with LABELS[i], values[i] and the i-th setter in store().
     */
    private TextField[] fields = new TextField[LABELS.length];

    public FilterSetupScreen(FilterCommandListener callback) {
        super("GPS Filter");
        AppSettings s = AppSettings.getInstance();
        int[] values = { s.getGpsFilterSmoothPos(), s.getGpsFilterSmoothSpeed(), s.getGpsFilterSmoothHeading(),
                s.getGpsFilterMinSpeed(), s.getGpsFilterCollectMinPositions(), s.getGpsFilterInvalidDistance(),
                s.getGpsFilterMinMoveDistance(), s.getGpsFilterInvalidCountThres() };
        for (int i = 0; i < fields.length; i++) {
            // A field takes at most 9 characters, and the NUMERIC constraint still lets the user
            // type a leading minus sign.
            fields[i] = new TextField(LABELS[i], "" + values[i], 9, TextField.NUMERIC);
            append(fields[i]);
        }
        addCommand(callback.okCommand);
        addCommand(callback.cancelCommand);
        setCommandListener(callback);
    }

    /**
     * Saves every field; an empty field keeps its stored value.
     */
    public final void store() {
        AppSettings s = AppSettings.getInstance();
        if (has(0)) s.setGpsFilterSmoothPos(value(0));
        if (has(1)) s.setGpsFilterSmoothSpeed(value(1));
        if (has(2)) s.setGpsFilterSmoothHeading(value(2));
        if (has(3)) s.setGpsFilterMinSpeed(value(3));
        if (has(4)) s.setGpsFilterCollectMinPositions(value(4));
        if (has(5)) s.setGpsFilterInvalidDistance(value(5));
        if (has(6)) s.setGpsFilterMinMoveDistance(value(6));
        if (has(7)) s.setGpsFilterInvalidCountThres(value(7));
    }

    private boolean has(int i) {
        String text = fields[i].getString();
        // A lone "-" is skipped like an empty field, because Integer.parseInt would throw on it.
        return text.length() > 0 && !text.equals("-");
    }

    private int value(int i) {
        // A field of nine digits, such as "999999999", still fits in an int.
        return Integer.parseInt(fields[i].getString());
    }
}
