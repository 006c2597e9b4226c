package app.ui;

/**
 * Told by a BaseItem when its player profile or avatar changed.
 */
public interface Renderer {
    void refresh();
}
