package app.midlet;

import app.chat.ui.AppController;
import app.engine.Engine;
import app.engine.event.PauseEvent;
import app.engine.event.ResumeEvent;
import app.ui.widget.GameCanvas;
import app.gps.core.AppSettings;
import app.sound.SoundManager;
import app.log.LogWriter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FFC extends MIDlet {
  
  /** Game core */
  private AppController core;
  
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
    LogWriter.minLevel = 4;
    LogWriter.forwardToRelay = true;
    LogWriter.printToConsole = false;
  }

  protected void startApp() {
    // startApp runs on first start and on every resume; the core and the first sound flag are set
    // only once.
    if(core==null) {
      core = new AppController(this);
      sessionFlag = AppSettings.getInstance().isSoundEnabled();
    }
    Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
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
    Engine.getInstance().post(new ResumeEvent());
    // Restores the flag saved by deactivate, which forced sound off while paused.
    AppSettings.getInstance().setSoundEnabled(sessionFlag);
    active = true;
  }
  
  private void deactivate() {
    // Without this guard a second pause would save the forced-off value over the real setting.
    if(active) {
      // send pause event to the execution engine
      Engine.getInstance().post(new PauseEvent());
      // stop any sounds
      SoundManager.getInstance().stopAll(true);
      // Save before switching sound off, so activate can restore it.
      sessionFlag = AppSettings.getInstance().isSoundEnabled();
      AppSettings.getInstance().setSoundEnabled(false);
      active = false;
    }
  }

}
