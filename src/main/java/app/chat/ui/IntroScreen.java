/*
 * Plays a two-image intro and then moves on to either the welcome screen or a language picker.
 * onStart shows the title image and schedules StepResult 0 after a delay of 1000, and also posts
 * PhaseEvent 0. Step 0 swaps in the credits image and schedules step 1. Any other step picks the
 * language from the stored settings or the detected locale.
 */
package app.chat.ui;

import app.gps.core.AppSettings;
import app.gps.core.Scene;
import app.engine.Engine;
import app.engine.Event;
import app.engine.event.DelayedEvent;
import app.engine.event.PhaseEvent;
import app.engine.event.SetScreenEvent;
import app.engine.event.StepResult;
import app.net.message.GpsPosition;
import app.net.message.Message;
import app.port.settings.ImagePanel;
import app.ui.widget.BaseScreen;
import app.ui.widget.Localization;

public final class IntroScreen extends ImagePanel
  implements Scene
{
  public final void onStart()
  {
    setBackground( "/story2/intro-titel.png" );
    Engine.getInstance().post( new DelayedEvent( 1000, new StepResult( 0) ) );
    Engine.getInstance().post(new PhaseEvent(0));
  }

  public final void onEvent( Event result )
  {
    if ( result instanceof StepResult )
    {
      if ( ( (StepResult)result ).step == 0 )
      {
        setBackground( "/story2/intro-credits.png" );
        Engine.getInstance().post( new DelayedEvent( 1000, new StepResult( 1 ) ) );
        return;
      }
      
      // A result of -1 means no locale was detected, so it can only be applied when it is not -1.
      int i = Localization.detectLocale();
      // Lang mode 0 always uses the stored language and ignores whatever was detected.
      if ( AppSettings.getInstance().getLangMode() == 0)
      {
        Localization.applyLocale( AppSettings.getInstance().getLanguage() );
				AppStrings.applyLanguage( AppSettings.getInstance().getLanguage() );
				Engine.getInstance().post( new SetScreenEvent( new WelcomeScreen() ) );
				return;
      }
      
      // With lang mode 1 and a detected locale of 2, locale 2 is applied. Lang mode -2, or no
      // detected locale, sends the player to LanguageSelectScreen instead.
      if ( i != -1 && AppSettings.getInstance().getLangMode() != -2)
      {
        Localization.applyLocale( i );
				AppStrings.applyLanguage( i );
				Engine.getInstance().post( new SetScreenEvent( new WelcomeScreen() ) );
				return;
      }
      else
      {
        Engine.getInstance().post( new SetScreenEvent( new LanguageSelectScreen() ) );
      }
    }
  }

	public final BaseScreen getScreen()
	{
		return this;
	}

	public final void setPhase(int phase)
	{
	}

	public final void onStop()
	{
	}

	public final void onPosition(GpsPosition gpsPosition)
	{
	}

	public final void onServerMessage(Message message)
	{
	}
}
