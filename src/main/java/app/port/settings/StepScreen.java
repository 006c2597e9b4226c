package app.port.settings;

import app.net.packet.data.Group;
import app.net.packet.data.Record;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;
import app.ui.widget.FormItem;

import java.util.Vector;

/**
 * Shows the pages (Records) of a Group one at a time: the story image of slot record.minor with
 * record.text under it, then one button per key. A button whose value names another page of the
 * group (1 .. n-1) turns to that page; any other value is reported to the listener with the
 * group's level.
 */
public class StepScreen extends ImagePanel {
    /** Slots 0..5 of StoryRepository hold images; a page with another slot shows its text only. */
    private static final int STORY_SLOTS = 6;

    protected StepListener listener;
    protected Group stepSource;
    private Record page;
    private CountedImage image;
    private Vector buttons = new Vector();

    public StepScreen(StepListener listener, Group stepSource) {
        this.listener = listener;
        this.stepSource = stepSource;
    }

    public void onStart() {
        showStep(0);
    }

    public void showStep(int index) {
        releaseImage();
        clearItems();
        buttons.removeAllElements();
        page = (Record) stepSource.items.elementAt(index);
        if (page.minor >= 0 && page.minor < STORY_SLOTS) {
            image = StoryRepository.getInstance().getStory(page);
            appendItem(new ImageTextItem(-1, image.acquire(), page.text, getPalette()));
        } else {
            appendItem(new HighlightedText(page.text));
        }
        for (int i = 0; i < page.keys.size(); i++) {
            LabeledTextItem button = new LabeledTextItem((String) page.keys.elementAt(i));
            buttons.addElement(button);
            appendItem(button);
        }
    }

    public final void addItem(FormItem item) {
        appendItem(item);
    }

    public final void setUserLabel(String label) {
        setTitle(label);
    }

    protected void onCommand(MenuItem item) {
        for (int i = 0; i < buttons.size(); i++) {
            if (item.sameAs((MenuItem) buttons.elementAt(i))) {
                int value = ((Integer) page.values.elementAt(i)).intValue();
                if (value > 0 && value < stepSource.items.size()) {
                    showStep(value);
                } else {
                    releaseImage();
                    listener.onStepSelected(stepSource.level, value);
                }
                return;
            }
        }
    }

    private void releaseImage() {
        if (image != null) {
            image.release();
            image = null;
        }
    }
}
