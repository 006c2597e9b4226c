/*
 * Plays queued story groups one at a time and sends the chosen continuation for each. play either
 * queues a group or makes it current and waits group.count seconds. onTimeout then builds a
 * StepScreen and starts the intro transition. When a choice arrives through onStepSelected, the
 * outro starts, a Pair of level and step is sent and the next queued group is played. paint only
 * draws the current transition.
 */
package app.port.settings;

import app.engine.Engine;
import app.engine.event.DelayedEvent;
import app.engine.event.SendEvent;
import app.engine.event.ValueEvent;
import app.error.ErrorLogger;
import app.game.view.TransitionPlayer;
import app.net.packet.data.Group;
import app.net.packet.data.Pair;
import app.ui.widget.BaseScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows queued stories one after another and sends the chosen continuation.
 */
public final class StoryController implements StepListener {

    private Group currentStory = null;
    private Vector queue;
    private boolean stopped = false;
    private TransitionPlayer storyView;
    private final Object lock = new Object();

    public StoryController(BaseScreen owner) {
        this.queue = new Vector();
        this.storyView = new TransitionPlayer(owner);
    }

    public final void play(Group group) {
        // While a story is current, new groups wait in FIFO order and are started from
        // onStepSelected.
        if (this.currentStory != null) {
            this.queue.addElement(group);
            return;
        }
        this.currentStory = group;
        // A count of 0 starts the scene at once, and any other count delays it by count seconds;
        // for example, count 3 posts the event with a 3000 ms delay.
        if (group.count == 0) {
            onTimeout(null);
        } else {
            Engine.getInstance().post(new DelayedEvent(group.count * 1000, new ValueEvent(this.lock)));
        }
    }

    public final void onTimeout(ValueEvent e) {
        // The event only counts when it carries this controller's own lock object, compared by
        // identity, or when it is null from a direct call; after stop nothing starts.
        if ((e == null || e.value == this.lock) && !this.stopped) {
            StepScreen scene;
            scene = new StepScreen(this, this.currentStory);
            scene.onStart();
            this.storyView.startIntro(scene);
        }
    }

    public final void stop() {
        // The queue is kept, but stopped is never cleared here, so groups played later never reach
        // a scene.
        this.stopped = true;
        this.currentStory = null;
    }

    public final void paint(Graphics g, int x, int y, int width, int height) {
        this.storyView.drawTransition(g, x, y, width, height);
    }

    public final void onStepSelected(int action, int step) {
        if (this.currentStory != null) {
            this.storyView.startOutro();
            // A failure while posting is logged as a warning, and the controller still clears the
            // current story and moves on to the queue.
            try {
                Engine.getInstance().post(new SendEvent(new Pair(this.currentStory.level, step)));
            } catch (Exception ex) {
                ErrorLogger.getInstance().logWarning(new StringBuffer().append("storyContinue: n=").append(step).append(" mCurrentStory=").append(this.currentStory).toString(), this, ex);
            }
            // currentStory is cleared before play, so play starts the next group instead of
            // queuing it again.
            this.currentStory = null;
            if (this.queue.size() > 0) {
                Group nextGroup = (Group) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
                play(nextGroup);
            }
        }
    }
}
