/*
 * Presents two choices on an ImagePanel and reports which one was picked to a StepListener, using
 * action 0 with step 1 for the first option and step 2 for the second. Any other command is
 * ignored.
 */
package app.port.settings;

import app.chat.ui.AppStrings;
import app.chat.ui.UrlBuilder;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.MenuItem;

public final class ChoicePanel extends ImagePanel {

    private StepListener listener;
    private LabeledTextItem firstOption;
    private LabeledTextItem secondOption;

    public ChoicePanel(StepListener callback, boolean showRegister) {
        this.listener = callback;
        // The register request is sent once, at construction, before any item is added.
        if (showRegister) {
            UrlBuilder.sendRequest(UrlBuilder.getInstance().getRegisterUrl());
        }
        setAlignment(2);
        this.firstOption = new LabeledTextItem(AppStrings.CHOICE_YES);
        appendItem(this.firstOption);
        this.secondOption = new LabeledTextItem(AppStrings.CHOICE_NO);
        appendItem(this.secondOption);
    }

    /**
     * Only the first match is reported, and the method returns right after it.
     */
    protected final void onCommand(MenuItem cmd) {
        if (cmd.sameAs(this.firstOption)) {
            this.listener.onStepSelected(0, 1);
            return;
        }
        if (cmd.sameAs(this.secondOption)) {
            this.listener.onStepSelected(0, 2);
        }
    }
}
