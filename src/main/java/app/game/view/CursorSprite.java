package app.game.view;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.sound.SoundManager;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cursor widget that counts as enabled for five seconds after its last start, follow or
 * markUpdated call, and only while its path is set and valid.
 */
public final class CursorSprite implements Widget
{
    private boolean wasActive = false;

    private Vector2D position = null;
    private PositionGame path = null;
    
    private Image image;

    private long lastUpdate;

    public CursorSprite()
    {
        this.lastUpdate = 0;
        position = null;
        selectImage( false );
    }

    public final void prepare()
    {
    }

    /**
     * Starts the cursor from a given position and shifts it by a rotated
     * offset scaled by the zoom.
     * 
     * @param posStart
     * @param xShift
     * @param yShift
     * @param zoom
     * @param angle
     */
    public final void start( PositionGame posStart, int xShift, int yShift,
                             long zoom, int angle )
    {
        // An enabled cursor keeps its current path and only gets a new offset or target. A fresh
        // path from posStart is made only once it has lapsed. This call also runs the lapse sound
        // check in isEnabled.
        if ( !isEnabled() )
        {
            path = new PositionGame( posStart );
        }

        // The products are computed in long because zoom is long, and only the
        // quotient is cast to int. For example, xShift 10 with a zoom of 300 gives 10 * 300 /
        // 100 = 30.
        Vector2D horizontalVector = new Vector2D( ( int ) ( xShift
                * zoom / 100 ), ( int ) ( yShift
                * zoom / 100 ) );
        horizontalVector.rotate( angle );
        // path is never null here, since isEnabled returns false while path is null and the branch
        // above then creates it.
        path.add( horizontalVector );
        
        this.lastUpdate = System.currentTimeMillis();
    }

    public final void follow( PositionGame posStart, PositionGame posDestination )
    {
        if ( !isEnabled() )
        {
            path = new PositionGame( posStart );
        }
        
        path.add(posDestination);
        
        this.lastUpdate = System.currentTimeMillis();
    }

    public final PositionGame getPath()
    {
        return path;
    }

    public final void reset()
    {
    }

    public final boolean isSelectable()
    {
        return false;
    }

    public final void draw( Graphics graphics, Vector2D cursorPos,
                            Vector2D screenSize, long animationDuration,
                            int angle )
    {
        // start or follow must have run first, because path stays null until then.
        position = path.copyWith( cursorPos, screenSize, animationDuration,
                angle );

        // Draw arrow.
        graphics.drawImage( image, ( int ) position.x, ( int ) position.y,
                Graphics.HCENTER | Graphics.VCENTER );

    }

    public final Vector2D getPosition()
    {
        return position;
    }

    public final Widget withBounds( Vector2D size )
    {
        return null;
    }

    public final long measureWidth( PositionGame to )
    {
        if ( path == null )
        {
            return 0;
        }
        if ( !path.valid )
        {
            return 0;
        }
        
        return path.distance( to );
    }

    public final void setFocused( boolean selected )
    {
        // Deselecting zeroes lastUpdate, so the next isEnabled call reports the cursor as lapsed.
        // Selecting changes nothing.
        if (!selected)
            this.lastUpdate = 0;
    }

    /**
     * This has a side effect: it records the state and plays a sound when it sees the cursor
     * lapse.
     */
    public final boolean isEnabled()
    {
        // Cursor stays active for five seconds after the last update.
        boolean isCursorActive = ( this.lastUpdate + 5000L ) > System
                .currentTimeMillis();
        
        if( this.path == null )
        {
            isCursorActive = false;
        }
        else if ( !this.path.valid )
        {
            isCursorActive = false;
        }
        
        // Sound 8 plays once, on whichever call first sees the switch from active to inactive.
        if( !isCursorActive && this.wasActive )
        {
            SoundManager.getInstance().play( 8 );
        }
        
        // wasActive is rewritten on every call, so a lapse is reported only once until the cursor
        // is started again.
        this.wasActive = isCursorActive;
        
        return wasActive;
    }

    public final boolean isHighlighted()
    {
        return false;
    }

    public final int getIndex()
    {
        return 0;
    }

    public final boolean isPressed()
    {
        return false;
    }

    public final PositionGame getWorldPosition()
    {
        return path;
    }

    /**
     * Marks the cursor as updated, restarting its five second timer.
     */
    public final void markUpdated()
    {
        this.lastUpdate = System.currentTimeMillis();
    }

    public final void setState( int state )
    {
    }

    /**
     * Load specific image for this mode.
     * 
     * @param flee
     */
    public final void selectImage( boolean flee )
    {
        // flee picks the player cursor image. Otherwise the plain cursor image is used.
        if( flee )
        {
            this.image = AppConfig.cursorPlayerImage;
        }
        else
        {
            this.image = AppConfig.cursorImage;
        }
    }

}
