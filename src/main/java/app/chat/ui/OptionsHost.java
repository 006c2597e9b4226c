package app.chat.ui;

import app.port.settings.OptionsScreen;

/**
 * Host of the search-session options dialog: told when the options are saved.
 */
public interface OptionsHost {
    void applyOptions(OptionsScreen options);
}
