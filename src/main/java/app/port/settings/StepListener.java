package app.port.settings;

/**
 * Told which option was chosen on a page of a StepScreen.
 */
public interface StepListener {
    /**
     * @param group the level of the Group the pages came from
     * @param value the value of the chosen option
     */
    void onStepSelected(int group, int value);
}
