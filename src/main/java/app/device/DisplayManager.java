package app.device;

import app.ui.widget.GameCanvas;

/**
 * Backlight of the device, switched through the canvas' repaint thread.
 */
public final class DisplayManager {
    private static DisplayManager instance;

    public static DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    /**
     * -1 keeps the backlight on; any other level lets the device dim it again.
     */
    public final void setLevel(int level) {
        GameCanvas.getInstance().setKeepLightOn(level == -1);
    }
}
