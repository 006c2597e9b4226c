package app.nav;

import javax.microedition.lcdui.Displayable;

import app.engine.Engine;
import app.engine.event.DialogEvent;
import app.engine.event.SetScreenEvent;
import app.gps.core.Scene;

/**
 * Shows what it is given through the engine: a scene becomes the current scene, a native
 * dialog is pushed over the canvas, and anything else is posted as an engine event.
 */
public final class Navigator {
    private static Navigator instance;

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public final void show(Object target) {
        if (target instanceof Scene) {
            Engine.getInstance().post(new SetScreenEvent((Scene) target));
        } else if (target instanceof Displayable) {
            Engine.getInstance().post(new DialogEvent(target));
        } else {
            Engine.getInstance().post(target);
        }
    }
}
