package app.port.settings;

/**
 * Callbacks for stepping backward or forward through a sequence.
 */
public interface NavigationListener {
    void onPrevious();
    void onNext();
}
