package app.midlet;

import game.midp.app.core.GameController;
import game.midp.framework.runtime.engine.Engine;
import game.midp.framework.runtime.engine.events.PauseEvent;
import game.midp.framework.runtime.engine.events.Packet;
import game.midp.framework.runtime.display.MainScreen;
import game.midp.framework.runtime.settings.SoundSettings;
import game.midp.framework.runtime.sound.SoundManager;
import game.midp.framework.support.logging.Logger;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FFC extends MIDlet {
  
  /** Game core */
  private GameController core;
  
  /** Sound setting, saved while the MIDlet is paused */
  private boolean sessionFlag;
  
  /** Active state of the Midlets state (true when started or resumed) */
  private boolean active;
  
  public static int level = 2;
  
  public static String version = "1.03.2";
  
  
  public FFC() {
    super();
    core = null;
    
    // configure logger
    Logger.minLevel = 4;
    Logger.forwardToRelay = true;
    Logger.printToConsole = false;
  }

  protected void startApp() {
    // startApp runs on first start and on every resume; the core and the first sound flag are set
    // only once.
    if(core==null) {
      core = new GameController(this);
      sessionFlag = SoundSettings.getInstance().isSoundEnabled();
    }
    Display.getDisplay(this).setCurrent(MainScreen.getInstance());
    activate();
  }

  protected void pauseApp() {
    deactivate();
  }

  public void destroyApp(boolean unconditional) {
    if(core!=null) {
      core.shutdown();
      core = null;
    }
  }
  
  private void activate() {
    // emit a start packet
    Engine.getInstance().send(new Packet());
    // Restores the flag saved by deactivate, which forced sound off while paused.
    SoundSettings.getInstance().setSoundEnabled(sessionFlag);
    active = true;
  }
  
  private void deactivate() {
    // Without this guard a second pause would save the forced-off value over the real setting.
    if(active) {
      // send pause event to the execution engine
      Engine.getInstance().send(new PauseEvent());
      // stop any sounds
      SoundManager.getInstance().stopAll(true);
      // Save before switching sound off, so activate can restore it.
      sessionFlag = SoundSettings.getInstance().isSoundEnabled();
      SoundSettings.getInstance().setSoundEnabled(false);
      active = false;
    }
  }

}
