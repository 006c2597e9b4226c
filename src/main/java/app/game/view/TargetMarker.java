/*
 * Draws a line between two world positions and an image with an optional text label at the
 * destination, but only once both positions are valid. The image is fetched asynchronously from
 * the record store cache under a URL built from the given name and arrives through onResult; until
 * it does, only the line and label are drawn. Each position setter recomputes the valid flag, so
 * the two may be called in either order. The tint colours both the line and the label.
 */
package app.game.view;

import app.chat.ui.UrlBuilder;
import app.gps.geometry.Vector2D;
import app.log.LogWriter;
import app.net.message.BinaryDataMessage;
import app.net.message.PositionGame;
import app.store.CacheCallback;
import app.store.RecordStoreCache;
import app.ui.widget.AppConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TargetMarker implements CacheCallback
{
    /**
     * Stays null until onResult decodes a successful response; drawLabel skips the image while it
     * is null.
     */
    private Image image = null;

    private PositionGame toPosition;
    private PositionGame fromPosition;

    /**
     * True only when both stored positions are valid; recomputed by each setter.
     */
    private boolean valid = false;

    private int color;

    /**
     * Both positions start as fresh PositionGame objects, and valid stays false until the setters
     * supply valid ones.
     */
    public TargetMarker( String imageName, int tint )
    {
        this.fromPosition = new PositionGame();
        this.toPosition = new PositionGame();

        valid = false;

        loadTarget( imageName, tint );
    }

    public final void loadTarget( String imageName, int tint )
    {
        this.color = tint;
        // Requests a square image of iconSize on each side, named imageName plus "-target.png"
        // under the player image path, with this object as the callback. The tint changes at once,
        // while any earlier image stays until the new response arrives.
        RecordStoreCache.getInstance().fetch( UrlBuilder.getInstance()
                        .getImageUrl( UrlBuilder.playerImagePath + imageName
                                                                           + "-target.png",
                                      AppConfig.iconSize,
                                      AppConfig.iconSize ), this );
    }

    public final void setFromPosition( PositionGame position )
    {
        this.fromPosition = position;

        // Either end being invalid clears the flag, so passing an invalid position hides the
        // marker.
        if ( this.toPosition.valid && this.fromPosition.valid )
        {
            this.valid = true;
        }
        else
        {
            this.valid = false;
        }
    }

    public final void setToPosition( PositionGame nextPosition )
    {
        this.toPosition = nextPosition;

        if ( this.toPosition.valid && this.fromPosition.valid )
        {
            this.valid = true;
        }
        else
        {
            this.valid = false;
        }
    }

    public final void drawLine( Graphics graphics, Vector2D cursorPosition, Vector2D screenCenter,
                                long dt, int zoomRotation )
    {
        if ( this.valid )
        {
            // Both ends are projected with the same four view arguments, so the line lines up with
            // the other drawn layers.
            final Vector2D position1 = this.fromPosition.copyWith(cursorPosition, screenCenter, dt, zoomRotation );

            final Vector2D position2 = this.toPosition.copyWith(cursorPosition, screenCenter, dt, zoomRotation );

            graphics.setColor( this.color );

            // Draws a line from the start to the destination.
            graphics.drawLine( ( int ) position1.x, ( int ) position1.y,
                               ( int ) position2.x, ( int ) position2.y);

        }
    }

    public final void drawLabel( Graphics graphics, Vector2D cursorPosition, Vector2D screenCenter,
                                 long dt, int zoomRotation, boolean showImage, String groupName )
    {
        if ( this.valid )
        {
            Vector2D position1 = this.toPosition.copyWith( cursorPosition, screenCenter, dt, zoomRotation );

            if ( this.image != null )
            {
                // Draws destination.
                graphics.drawImage( this.image, ( int ) position1.x,
                                    ( int ) position1.y, Graphics.HCENTER | Graphics.VCENTER );
            }

            if ( showImage )
            {
               
                // Find out if group name should be written on right or left of
                // arrow.
                int xDestination;
                // On the right half of the screen the label ends a third of an icon left of the
                // image centre; on the left half it starts a third of an icon to its right. For
                // example, with iconSize 30 and x 200 on a 240-wide screen, a 50-pixel name starts
                // at 200 - 50 - 10 = 140.
                if ( position1.x > AppConfig.screenWidth / 2 )
                {
                    xDestination = ( int ) ( position1.x - AppConfig.textFont
                                                    .stringWidth( groupName ) - ( AppConfig.iconSize / 3 ) );
                }
                else
                {
                    xDestination = ( int ) ( position1.x + ( AppConfig.iconSize / 3 ) );
                }

                // Y position.
                int yDestination;
                // Shift label upwards in the upper half of the screen.
                if ( position1.y < AppConfig.screenHeight / 2 )
                {
                    // Raised by exactly one text line height.
                    yDestination = ( int ) ( position1.y - AppConfig.textFont.lineHeight );
                }
                else
                {
                    yDestination = ( int ) position1.y;
                }
                
                // Sums the blue, green and red bytes of the tint, giving 0 to 765; a sum below 384
                // gets a white outline, otherwise a black one. For example 0x0000FF sums to 255
                // and is outlined in white.
                final int intensity = ( ( color & 0x0000FF ) + ( ( color & 0x00FF00 ) >> 8 ) + ( ( color & 0xFF0000 ) >> 16 ) );
                if ( intensity < 384 )
                {
                	AppConfig.textFont.drawOutlinedText( graphics, groupName, xDestination,
                                    yDestination, color, 0xFFFFFF );
                }
                else
                {
                	AppConfig.textFont.drawOutlinedText( graphics, groupName, xDestination,
                                    yDestination, color, 0x000000 );
                }
            }
        }
    }

    /**
     * A flags value of zero means success; any other value is logged with the resource name and
     * the image stays as it was.
     */
    public final void onResult( BinaryDataMessage response )
    {
        if ( response.flags == 0 )
        {
            // Gets image from request.
            this.image = Image.createImage( response.data, 0,
                            response.length );
        }
        else
        {
            LogWriter.getInstance().error( "Error loading "
                                                                 + response.name
                                                                 + " response="
                                                                 + response.flags, this );
        }
    }

    public final PositionGame getToPosition()
    {
        return this.toPosition;
    }

    public final boolean isReady()
    {
        // Reports whether both positions are valid, not whether the image has loaded.
        return this.valid;
    }

}
