/*
 * Single event engine: post adds any object to a synchronized queue, and a worker thread started
 * by the constructor takes the objects out one at a time in posting order and dispatches them by
 * type. Screen and repaint events go to the canvas, dialogs to the display stack, network, GPS,
 * storage and quit events to the controller, and position, message, phase and other Event objects
 * to the current scene. Delayed events wait on a Timer whose thread posts the wrapped event back
 * when due, so every dispatch here runs on the one worker thread.
 */
package app.engine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import app.chat.ui.AppController;
import app.engine.event.CallbackBatch;
import app.engine.event.DataEvent;
import app.engine.event.DelayedEvent;
import app.engine.event.DialogEvent;
import app.engine.event.CloseDialogEvent;
import app.engine.event.ForwardEvent;
import app.engine.event.GpsStateEvent;
import app.engine.event.PopScreen;
import app.engine.event.LayoutChangedEvent;
import app.engine.event.LinkRequest;
import app.engine.event.ModeEvent;
import app.engine.event.LoginEvent;
import app.engine.event.PauseEvent;
import app.engine.event.PhaseEvent;
import app.engine.event.PlayerUpdate;
import app.engine.event.PositionEvent;
import app.engine.event.PushScreen;
import app.engine.event.QuitEvent;
import app.engine.event.ResumeEvent;
import app.engine.event.SendEvent;
import app.engine.event.SetInterval;
import app.engine.event.SetPriority;
import app.engine.event.SetScreenEvent;
import app.engine.event.TransformEvent;
import app.engine.event.ShowViewEvent;
import app.engine.event.StoreEvent;
import app.engine.event.StartGpsEvent;
import app.gps.core.Scene;
import app.log.LogWriter;
import app.midlet.FFC;
import app.ui.navigation.ScreenStack;
import app.ui.widget.GameCanvas;

/**
 * The one event engine: a queue drained by a worker thread, which hands each event to the
 * controller, the canvas or the current scene. Delayed events wait on a Timer and are then posted.
 */
public final class Engine implements Runnable {
    /**
     * Set by the constructor, so getInstance returns null until an Engine is built, and the last
     * one built afterwards.
     */
    private static Engine instance;
    private final AppController controller;
    private final GameCanvas canvas;
    private final ScreenStack navStack;
    private final Vector queue = new Vector();
    private final Timer timer = new Timer();
    private Scene scene;
    /**
     * True after a SetPriority above zero; cleared on every scene change, and ResumeEvent restarts
     * repainting only while it is true.
     */
    private boolean animate;
    /**
     * Counts dialogs pushed and not yet closed, so a CloseDialogEvent with no open dialog does not
     * pop the display stack.
     */
    private int dialogs;
    private boolean running = true;

    public Engine(AppController controller, MIDlet midlet, FFC platform) {
        instance = this;
        this.controller = controller;
        this.canvas = new GameCanvas(midlet, platform);
        this.navStack = new ScreenStack(Display.getDisplay(midlet));
        this.navStack.setRoot(canvas);
        // The worker starts only after every field is set, because run reads the queue and
        // dispatch uses the canvas and controller.
        new Thread(this).start();
    }

    public static Engine getInstance() {
        return instance;
    }

    public final void post(Object e) {
        synchronized (queue) {
            queue.addElement(e);
            // Wakes the worker if it is waiting on an empty queue; the timer thread and handlers
            // call this too.
            queue.notify();
        }
    }

    public final void setScene(Scene s) {
        // The switch is posted rather than done here, so it happens on the worker thread after
        // events already queued.
        post(new SetScreenEvent(s));
    }

    public final void stop() {
        // Cancelling drops pending delayed events; once the flag is set the worker returns at its
        // next check even if events remain queued.
        timer.cancel();
        synchronized (queue) {
            running = false;
            queue.notify();
        }
    }

    public final void run() {
        while (true) {
            Object e;
            synchronized (queue) {
                // Re-checks after each wake-up so an empty queue is never read; an interrupt is
                // ignored and the wait resumes.
                while (running && queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException ie) {
                    }
                }
                if (!running) {
                    return;
                }
                e = queue.firstElement();
                queue.removeElementAt(0);
            }
            // Dispatch runs outside the lock, so posting from handlers or other threads does not
            // block; a failing handler is logged and the loop takes the next event.
            try {
                dispatch(e);
            } catch (Throwable t) {
                LogWriter.getInstance().error("Exception in engine: " + t.toString(), this);
            }
        }
    }

    private void dispatch(Object e) {
        if (e instanceof SetScreenEvent) {
            Scene next = ((SetScreenEvent) e).scene;
            // Order matters: the old scene stops and repainting pauses before the new scene
            // starts, and scene is assigned last, so events posted from onStart reach the new
            // scene afterwards.
            if (scene != null) scene.onStop();
            canvas.pauseRepaint();
            animate = false;
            next.onStart();
            canvas.setRootScreen(next.getScreen());
            scene = next;
        } else if (e instanceof ShowViewEvent) {
            canvas.setRootScreen(((ShowViewEvent) e).screen);
        } else if (e instanceof PushScreen) {
            canvas.pushScreen(((PushScreen) e).screen);
        } else if (e instanceof PopScreen) {
            canvas.popLayer();
        } else if (e instanceof DialogEvent) {
            dialogs++;
            navStack.push((Displayable) ((DialogEvent) e).dialog);
        } else if (e instanceof CloseDialogEvent) {
            if (dialogs > 0) {
                dialogs--;
                navStack.pop();
            }
        } else if (e instanceof DelayedEvent) {
            final Event inner = ((DelayedEvent) e).event;
            // The timer thread posts the wrapped event back instead of dispatching it, so it still
            // runs on the worker in queue order; the delay is in milliseconds, as Timer.schedule
            // takes it.
            timer.schedule(new TimerTask() {
                public void run() {
                    post(inner);
                }
            }, ((DelayedEvent) e).delay);
        } else if (e instanceof SetInterval) {
            canvas.setRepaintInterval(((SetInterval) e).interval);
        } else if (e instanceof SetPriority) {
            animate = ((SetPriority) e).priority > 0;
            if (animate) canvas.resumeRepaint(); else canvas.pauseRepaint();
        } else if (e instanceof ModeEvent) {
            canvas.setMode(((ModeEvent) e).mode);
        } else if (e instanceof PhaseEvent) {
            if (scene != null) scene.setPhase(((PhaseEvent) e).phase);
        } else if (e instanceof GpsStateEvent) {
            canvas.getStatusBar().setLeftState(((GpsStateEvent) e).state);
            canvas.redraw();
        } else if (e instanceof PositionEvent) {
            if (scene != null) scene.onPosition(((PositionEvent) e).position);
        } else if (e instanceof ForwardEvent) {
            if (scene != null) scene.onServerMessage(((ForwardEvent) e).message);
        } else if (e instanceof SendEvent) {
            controller.sendEvent(((SendEvent) e).message);
        } else if (e instanceof TransformEvent) {
            controller.setTransform(((TransformEvent) e).transform);
        } else if (e instanceof StartGpsEvent) {
            controller.switchLocationSource(((StartGpsEvent) e).preferred);
        } else if (e instanceof LoginEvent) {
            controller.login();
        } else if (e instanceof QuitEvent) {
            controller.exitApp();
        } else if (e instanceof LinkRequest) {
            controller.sendLink((LinkRequest) e);
        } else if (e instanceof DataEvent) {
            controller.dispatchMessage((DataEvent) e);
        } else if (e instanceof StoreEvent) {
            controller.saveRecord((StoreEvent) e);
        } else if (e instanceof CallbackBatch) {
            controller.runCallbacks((CallbackBatch) e);
        } else if (e instanceof PlayerUpdate) {
            controller.onPlayerUpdate((PlayerUpdate) e);
        } else if (e instanceof PauseEvent) {
            controller.onPause();
            canvas.pauseRepaint();
        } else if (e instanceof ResumeEvent) {
            if (animate) canvas.resumeRepaint();
        } else if (e instanceof LayoutChangedEvent) {
            canvas.refresh();
        } else if (scene != null && e instanceof Event) {
            scene.onEvent((Event) e);
        }
    }
}
