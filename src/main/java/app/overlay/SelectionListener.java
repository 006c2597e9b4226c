/*
 * Callbacks for a changed MenuItem and for a selected DetailScreen.
 */
package app.overlay;

import app.ui.widget.MenuItem;

public interface SelectionListener {
    public void onChange(MenuItem item);

    public void onSelect(DetailScreen source);
}
