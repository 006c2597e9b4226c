/*
 * Lists result entries for an IdListPacket under a title that counts down the seconds until the
 * next update. The countdown is kept alive by a chain of one-second RefreshEvents that the
 * constructor starts and onTick renews. The chain ends once the deadline passes or stopCountdown
 * is called.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.ResourceManager;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.DelayedEvent;
import app.engine.event.RefreshEvent;
import app.net.packet.IdListPacket;
import app.ui.BaseItem;
import app.ui.widget.AppConfig;
import app.ui.widget.BorderedCell;
import app.ui.widget.Box;
import app.ui.widget.ColumnPanel;
import app.ui.widget.DividerLine;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledField;
import app.ui.widget.MenuItem;
import app.ui.widget.SpacerComponent;
import app.ui.widget.Window;

public final class CountdownScreen extends Window {

    private IdListPacket story;
    private LabeledField title;
    private long startOffset;
    private boolean paused = false;
    private long duration;

    public CountdownScreen(IdListPacket story, MenuItem cmd) {
        this.story = story;
        this.title = new LabeledField("", null);
        showStory(story);
        getStyle().setTitle(AppStrings.RESULTS_TITLE);
        getStyle().setIconVisible(false);
        getStyle().setOpaque(false);
        setCommands(null, false, cmd);
        // Only this first RefreshEvent comes from the constructor; every later one is posted by
        // onTick.
        Engine.getInstance().post(new DelayedEvent(1000, new RefreshEvent()));
    }

    public final void showStory(IdListPacket story) {
        this.story = story;
        // The deadline is startOffset + duration, which is the current time plus story.startTime
        // minus story.endTime; for example, endTime 2000 and startTime 62000 give a deadline 60000
        // ms from now.
        this.startOffset = System.currentTimeMillis() - this.story.endTime;
        this.duration = this.story.startTime;
        showRemaining();
        // The title was updated before clearing because the same LabeledField object is added
        // again below.
        clearContent();
        // Each id is resolved through ResourceManager, and its header, title and text items are
        // laid out in one row, with a divider after the title and after every row; an empty list
        // shows RESULTS_NONE instead.
        if (this.story.ids.size() > 0) {
            addItem(this.title);
            addItem(new DividerLine(0xFF6600, 1));
            for (int i = 0; i < this.story.ids.size(); i++) {
                int key = ((Integer) this.story.ids.elementAt(i)).intValue();
                BaseItem board = ResourceManager.getInstance().getHandle(key);
                BorderedCell header = new BorderedCell(1, 0);
                header.addChild(board.getHeaderItem());
                Box row = new Box(2);
                row.addChild(header);
                row.addChild(new SpacerComponent(AppConfig.margin, 0));
                ColumnPanel col = new ColumnPanel();
                col.addChild(board.getTitleItem());
                col.addChild(board.getTextItem());
                row.addChild(col);
                addItem(row);
                addItem(new DividerLine(0xFF6600, 1));
            }
            return;
        }
        addItem(new HighlightedText(AppStrings.RESULTS_NONE));
    }

    /**
     * Nothing shown resets paused, so once stopped, onTick neither updates the title nor posts
     * another refresh.
     */
    public final void stopCountdown() {
        this.paused = true;
    }

    private void showRemaining() {
        long now = System.currentTimeMillis();
        // Integer division truncates toward zero, so 59999 ms shows as 59 and the last tick past
        // the deadline, for example -500 ms, shows as 0.
        this.title.setLabel(AppStrings.RESULTS_NEXT_UPDATE + ((this.startOffset + this.duration) - now) / 1000 + AppStrings.RESULTS_UNIT);
    }

    public final void onTick(Event tick) {
        // A new one-second RefreshEvent is posted only while time remains, so refreshing stops after
        // the deadline.
        if ((tick instanceof RefreshEvent) && !this.paused) {
            showRemaining();
            long now = System.currentTimeMillis();
            if ((this.startOffset + this.duration) - now > 0) {
                Engine.getInstance().post(new DelayedEvent(1000, new RefreshEvent()));
            }
        }
    }
}
