package app.port.settings;

/**
 * Host of the settings window: told when a new GPS source is saved and when the window is saved
 * or closed.
 */
public interface SettingsListener {
    void onSourceChanged();
    void onSettingsClosed();
}
