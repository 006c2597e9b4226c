/*
 * Plays a four-page intro through a StepScreen, then opens the main menu. onStart builds the page
 * records into a Group, creates the StepScreen with this object as its listener, starts it and
 * posts phase 0. Any step selection posts a SetScreenEvent for a new MenuScreen, whatever list or
 * item was chosen. getScreen returns the StepScreen, so the engine displays it in place of this
 * object.
 */
package app.chat.ui;

import app.port.settings.StepListener;
import app.port.settings.StepScreen;
import app.net.packet.data.Group;
import app.net.packet.data.Record;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.PhaseEvent;
import app.engine.event.SetScreenEvent;
import app.gps.core.Scene;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.ui.widget.BaseScreen;

import java.util.Vector;

public final class TrailerScreen implements StepListener, Scene {
  private StepScreen player = null;
  public final void onStart() {
    Vector entries = new Vector();
    // Each Record holds page text with the primary and secondary button labels. The numeric
    // arguments are passed through unchanged to Record.
    entries.addElement(new Record(1, 4, AppStrings.TRAILER_TEXT_1, 1, AppStrings.BTN_PRIMARY, 1, AppStrings.BTN_SECONDARY, -1, 5));
    entries.addElement(new Record(2, 5, AppStrings.TRAILER_TEXT_2, 1, AppStrings.BTN_PRIMARY, 2, AppStrings.BTN_SECONDARY, -1, 5));
    entries.addElement(new Record(0, 10, "http://media.example/trailer-short.mp4", 0, AppStrings.BTN_PRIMARY, 3, AppStrings.BTN_SECONDARY, -1, 0));
    entries.addElement(new Record(0, 1, AppStrings.TRAILER_TEXT_3, 0, AppStrings.BTN_PRIMARY, -1, AppStrings.BTN_SECONDARY, -1, 4));
    // player stays null until here, so getScreen returns null before onStart.
    Group pages = new Group(entries, 0, 0); player = new StepScreen(this, pages); player.onStart();
    Engine.getInstance().post(new PhaseEvent(0));
  }
  public final void onStepSelected(int list, int item) {
    // The list and item arguments are ignored, so every selection ends the intro.
    Engine.getInstance().post(new SetScreenEvent(new MenuScreen()));
  }
  public final BaseScreen getScreen() { return player; } public final void setPhase(int id) {}
  public final void onStop() {} public final void onEvent(Event listener) {}
  public final void onPosition(GpsPosition location) {} public final void onServerMessage(Message event) {}
}
