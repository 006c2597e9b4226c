/*
 * Welcome scene that shows a headline window with Start and Quit buttons and, depending on stored
 * settings, asks about sound before moving on. onStart builds the items and posts the first phase,
 * and onCommand reacts to the chosen item. Start either appends the sound-on, sound-off and toggle
 * items or leaves at once. Either sound choice writes the sound setting and the toggle's state
 * into AppSettings, then opens the trailer screen when the intro setting is set, otherwise the
 * menu screen. Quit and Back both post a QuitEvent, and the remaining Scene callbacks do nothing.
 */
package app.chat.ui;

import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.PhaseEvent;
import app.engine.event.QuitEvent;
import app.engine.event.SetScreenEvent;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.port.settings.ImagePanel;
import app.ui.widget.AppConfig;
import app.ui.widget.BaseScreen;
import app.ui.widget.BlankHeader;
import app.ui.widget.BorderedCell;
import app.ui.widget.ColumnPanel;
import app.ui.widget.HighlightedText;
import app.ui.widget.LabeledTextItem;
import app.ui.widget.Localization;
import app.ui.widget.MenuItem;
import app.ui.widget.HeadingText;
import app.ui.widget.ToggleBox;
import app.ui.widget.FormItem;
import app.ui.widget.Window;

public final class WelcomeScreen extends ImagePanel implements Scene
{
  /**
   * The two sound choices and the toggle are created in onStart but added to the screen only when
   * Start is pressed with the sound-on-start setting set; onCommand compares against these same
   * instances, so onStart must run before any command arrives.
   */
  private LabeledTextItem firstOption;
  private LabeledTextItem secondOption;
  private LabeledTextItem startButton;
  private LabeledTextItem quitButton;
  private ToggleBox       soundToggle;

  public final void onStart()
  {
    appendItem( new HeadingText("") );
    firstOption = new LabeledTextItem(Localization.soundOnText);
    secondOption = new LabeledTextItem(Localization.soundOffText);
    this.soundToggle = new ToggleBox( AppStrings.soundLabel, AppConfig.hyphenItem, AppConfig.checkItem, getPalette() );
    // The toggle starts from the stored setting, so the sound question keeps appearing until the
    // user clears the toggle and then picks a sound choice.
    this.soundToggle.setToggled( AppSettings.getInstance().isSoundOnStart());
    startButton = new LabeledTextItem(AppStrings.startLabel);
    quitButton = new LabeledTextItem(AppStrings.quitLabel);
    setAlignment(2);
    ColumnPanel columnPanel2 = new ColumnPanel();
    BorderedCell borderedCell = new BorderedCell(AppConfig.margin);
    ColumnPanel columnPanel3;
    ( columnPanel3 = new ColumnPanel() ).addChild( new HeadingText( AppStrings.headline ) );
    columnPanel3.addChild( new HighlightedText( AppStrings.subtitle ) );
    borderedCell.addChild( columnPanel3 );
    columnPanel2.addChild( borderedCell );
    pushOverlay(new Window( columnPanel2, startButton, true, quitButton,
                             new BlankHeader(true), true )  );
    // The engine runs onStart before it makes this the current scene, so this event is queued and
    // later reaches this screen's own setPhase, which ignores it.
    Engine.getInstance().post(new PhaseEvent(0));
  }

  public final void onCommand( MenuItem menuItem )
  {
    if ( menuItem.sameAs(firstOption ))
    {
      AppSettings.getInstance().setSoundEnabled(true);
      // Writing the toggle's state back means that clearing it makes later Start presses skip the
      // sound question and go straight to the trailer or menu.
      AppSettings.getInstance().setSoundOnStart(soundToggle.isToggled() );
      if (AppSettings.getInstance().isShowIntro())
      {
        Engine.getInstance().post(new SetScreenEvent(new TrailerScreen()));
        return;
      }
      Engine.getInstance().post( new SetScreenEvent(new MenuScreen()) );
      return;
    }
    else if ( menuItem.sameAs(secondOption) )
    {
      AppSettings.getInstance().setSoundEnabled(false);
      AppSettings.getInstance().setSoundOnStart(soundToggle.isToggled() );
      if (AppSettings.getInstance().isShowIntro())
      {
        Engine.getInstance().post(new SetScreenEvent(new TrailerScreen()));
        return;
      }
      Engine.getInstance().post( new SetScreenEvent(new MenuScreen()) );
      return;
    }
    else if ( menuItem.sameAs( soundToggle ) )
    {
      // Only flips the check mark; nothing is stored until a sound choice is picked.
      soundToggle.setToggled( soundToggle.isToggled () == false );
      return;
    }
    else if ( menuItem.sameAs( startButton ) )
    {
      // With the setting on, Start does not leave this screen: it appends the two choices and the
      // toggle, and leaving happens when one choice is picked.
      if ( AppSettings.getInstance().isSoundOnStart())
      {
        appendItem( (FormItem)firstOption );
        appendItem( (FormItem)secondOption );
        appendItem( (FormItem)soundToggle );
        return;
      }
      if (AppSettings.getInstance().isShowIntro())
      {
        Engine.getInstance().post(new SetScreenEvent(new TrailerScreen()));
        return;
      }
      Engine.getInstance().post( new SetScreenEvent(new MenuScreen()) );
      return;
    }
    else if ( menuItem.sameAs(quitButton) )
    {
      Engine.getInstance().post(new QuitEvent());
      return;
    }
  }

  public final BaseScreen getScreen()
  {
    return this;
  }

  public final void onEvent( Event result )
  {
  }

  public final void setPhase(int phase )
  {
  }

  protected final void onBack()
  {
    Engine.getInstance().post(new QuitEvent());
  }

  public final void onStop()
  {
  }

  public final void onPosition( GpsPosition gpsPosition )
  {
  }

  public final void onServerMessage( Message message )
  {
  }
}
