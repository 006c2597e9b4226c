package app.game.view;

import app.engine.Engine;
import app.engine.event.ShowViewEvent;
import app.port.settings.StepScreen;
import app.render.ViewRenderer;
import app.ui.widget.BaseScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Class that paints an intro sequence and then moves to a second screen once
 * finished.
 */
public final class TransitionPlayer
{
	/**
	 * Intro effect.
	 */
    private ViewRenderer introAnim;

    /**
     * Outro effect.
     */
    private ViewRenderer outroAnim;

    /**
     * Intro is running.
     */
    private boolean showingIntro = false;

    /**
     * Outro is running.
     */
    private boolean showingOutro = false;

    /**
     * Once done paints the second screen.
     */
    private StepScreen nextScreen;

    private BaseScreen host;

	/**
	 * Next screen has been shown.
	 */
    private boolean introPlayed = false;

    public TransitionPlayer( BaseScreen host )
    {
        this.host = host;
    }

    /**
     * Start an intro then show second screen.
     */
    public final void startIntro( StepScreen step )
    {
        // The next screen is submitted only once the intro reports ready.
        this.introAnim = new ViewRenderer( true, true );

        this.showingIntro = true;
        this.showingOutro = false;

        this.nextScreen = step;
        this.introPlayed = false;
    }

    /**
     * Starts the outro and returns to the host screen.
     */
    public final void startOutro()
    {
        // Queues an event for the host screen.
        Engine.getInstance().post( new ShowViewEvent( this.host ) );

        // Outro effect.
        this.outroAnim = new ViewRenderer( false, true );
        
        this.showingOutro = true;
        this.showingIntro = false;
    }

    /**
     * Paints the running intro or outro.
     */
    public final void drawTransition( Graphics graphics, int width, int height, int x, int y )
    {
        // drawTransition never clears showingIntro, so the intro keeps rendering until startOutro
        // is called.
        if ( this.showingIntro )
        {
        	//draw intro
            this.introAnim.render( graphics, width, height, x, y );

            if ( this.introAnim.isReady() )
            {
            	//process intro animation
                if ( !this.introPlayed )
                {
                    // This guard keeps later frames of a finished intro from submitting the next
                    // screen again.
                    this.introPlayed = true;

                    // Show the next screen.
                    Engine.getInstance().post( new ShowViewEvent( this.nextScreen ) );
                }
            }
        }
        else if ( this.showingOutro )
        {
            this.outroAnim.render( graphics, width, height, x, y );

            if ( this.outroAnim.isReady() )
            {
                // Once the outro is ready, nothing more is drawn.
                this.showingOutro = false;
            }
        }
    }
}
