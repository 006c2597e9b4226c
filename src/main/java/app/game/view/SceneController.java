package app.game.view;

import app.game.view.effect.EffectSprite;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.net.message.CoordinateTransform;
import app.net.message.PositionGame;
import app.net.packet.ColorValue;
import app.net.packet.ConfigBlock;
import app.net.packet.CountdownState;
import app.net.packet.CoordPacket;
import app.net.packet.ProgressValue;
import app.save.section.Chunk;
import app.ui.widget.AppConfig;
import app.ui.widget.ComponentGroup;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Class that draws all visual elements to screen and scrolls map to visible
 * elements.
 */
public final class SceneController implements SpriteListener
{
    /**
     * This stays null until the first render, and screenToWorld returns null until then.
     */
    private Vector2D screenCenter = null;

    /**
     * Rotation in which drawing of elements will occur.
     */
    private int rotation;

    /**
     * Scale at which elements are drawn.
     */
    private long scale;

    /**
     * Point the camera focuses on.
     */
    private PositionGame targetPoint = new PositionGame();

    /**
     * Distance used to size the bounce effect and the maximum zoom.
     */
    private int pathStep = 0;

    /**
     * Destination of the running flight effect.
     */
    private PositionGame lastTarget;

    /**
     * Overlay drawn on top of the scene.
     */
    private CountdownOverlay countdown;

    /**
     * Background image.
     */
    private RingOverlay backdrop = null;

    /**
     * All drawn layers.
     */
    private ComponentGroup world;

    private RouteLayer motion;

    /**
     * Flight animation towards the last target.
     */
    private TrajectoryEffect flightEffect;

    /**
     * Gravity effect at the pending target.
     */
    private GravityEffect trailEffect;

    /**
     * Gravity effect at the target point.
     */
    private GravityEffect bounceEffect;

    /**
     * Special effect for hints.
     */
    private EffectSprite hintEffect;

    /**
     * Camera zooming and zoom restoring.
     */
    private ZoomController zoom = new ZoomController();

    /**
     * Set while the zoom follows the layers automatically.
     */
    private boolean autoFollow = true;

    /**
     * Position of the trail effect.
     */
    private PositionGame pendingTarget = new PositionGame();

    /**
     * Whether the layers and the overlay are drawn.
     */
    private boolean needsRedraw = true;

    /**
     * Cursor sprite.
     */
    private CursorSprite cursor;
    /**
     * Slots are filled by addSprite after setSpriteCount. togglePhase calls every slot, so each
     * one must be filled before it runs.
     */
    private PlayerLayer[] sprites;
    private int phase = 0;
    
    public SceneController()
    {
        new ColorValue();

        flightEffect = null;
        
        screenCenter = null;
        
        backdrop = new CompassOverlay();

        world = new ComponentGroup();

        // Adds first effects to be added to list.
        trailEffect = new GravityEffect();
        world.addChild( trailEffect );
        
        // Adds first effects to be added to list.
        bounceEffect = new GravityEffect();
        world.addChild( bounceEffect );
        
        // The route layer and the overlay both read from backdrop, so backdrop must be built
        // first.
        motion = new RouteLayer( AppConfig.iconXLastSprite,
                        AppConfig.iconXSprite, backdrop );
        world.addChild( motion );
        
        // The overlay takes its large font and colour from the backdrop created above.
        countdown = new CountdownOverlay( backdrop.largeFont, 0,
                        backdrop.ringColor );

    }

    public final CountdownOverlay getCountdown()
    {
        return countdown;
    }

    /**
     * Adds a particular number of icons to be displayed on the screen.
     */
    public final void setSpriteCount( int count )
    {
        // Only the array is replaced. Sprites added earlier stay children of world.
        sprites = new PlayerLayer[count];
    }

    /**
     * Adds a icon to be displayed on the screen.
     */
    public final void addSprite( byte index, String name, int level, String decoration, int number,
                           boolean flee )
    {
        final PlayerLayer sprite = new PlayerLayer( name, number, decoration, level, this,
                        backdrop, true, flee );

        // index must be below the count last passed to setSpriteCount.
        sprites[index] = sprite;
        
        world.addChild( sprites[index] );
    }

    /**
     * The cursor becomes the zoom's priority layer, so while it is enabled it overrides the
     * selected sprite. The cursor methods below need this to have run first.
     */
    public final void createCursor()
    {
        cursor = new CursorSprite();
        world.addChild( cursor );
        
        // Adjust zoom to active cursors.
        zoom.setPriorityLayer( cursor );
    }

    public final void setSpriteActive( int index, boolean active )
    {
        sprites[index].setFocused( active );
    }

    /**
     * Either argument may be null. A position that is not valid is ignored and the sprite keeps
     * its node.
     */
    public final void updateSprite( int index, PositionGame position, ProgressValue progress )
    {
        if ( position != null )
        {
            if ( position.valid )
            {
                sprites[index].setNode( position );
            }
        }
        if ( progress != null )
        {
            sprites[index].setProgress( progress );
        }

    }

    /**
     * Sets camera to travel to a particular position.
     * 
     * @param position
     * @param arcade
     */
    public final void launchTo( PositionGame position, boolean arcade )
    {
        // In arcade mode a flight effect runs from the current camera position, and update() later
        // hands lastTarget to the route layer. Otherwise the node goes straight to the route
        // layer.
        if ( arcade )
        {
            // The width is the current zoom value divided by smallScale. At the minimum zoom of
            // 220 * smallScale it is 220.
            flightEffect = new TrajectoryEffect( AppConfig.iconXSprite, position,
                            zoom.getCameraPosition(), ( int ) zoom
                                            .getZoom() / Scales.smallScale );
            lastTarget = position;
            world.addChild( flightEffect );
        }
        else
        {
            // This is also the path update() takes once a flight effect has finished.
            motion.setNode( position );
        }

        // The overlay cap is reset on every launch, arcade or not.
        countdown.resetCap();
    }

    /**
     * Sets duration for synced action.
     */
    public final void setProgress( ProgressValue progress )
    {
        countdown.setProgress( progress );
    }

    /**
     * Centers main camera on icon.
     */
    public final void selectSprite( int index )
    {
        // The sprite becomes the fallback layer, used whenever the cursor is not enabled.
        zoom.setDefaultLayer( sprites[index] );

        // Focus enabled.
        zoom.enableFocusing( true );
        zoom.enableFollowing( true );
    }

    /**
     * Passes the icon to the overlay.
     */
    public final void followSprite( int index )
    {
        countdown.setOverlay( sprites[index] );
    }

    /**
     * Center camera to selected icon.
     */
    public final void enableFollow()
    {
        // Follow selected icons.
        this.autoFollow = true;
    }

    /**
     * Reduces zoom.
     */
    public final void zoomIn()
    {
        // Prevent auto focus.
        autoFollow = false;

        zoom.shrink();
    }

    /**
     * Increases zoom.
     */
    public final void zoomOut()
    {
        // Prevent auto focus.
        autoFollow = false;

        zoom.grow();
    }

    /**
     * Reset zoom to last captured size.
     */
    public final void zoomReset()
    {
        // Prevent auto focus.
        autoFollow = false;

        // The animated zoom value captured here is the base that zoomBy scales.
        zoom.captureZoom();
    }

    /**
     * Sets a zoom to the last captured zoom by a factor.
     * 
     * @param factor
     */
    public final void zoomBy( double factor )
    {
        // Prevent auto focus.
        autoFollow = false;

        // The factor applies to the base from the last zoomReset. Before any zoomReset the base is
        // 0, which clamps to the minimum zoom.
        zoom.setZoomScale( factor );
    }

    /**
     * Removes focus from any icon.
     */
    public final void disableAutoFollow()
    {
        // Does not follow any icon.
        autoFollow = false;
    }

    /**
     * Sets the general area player is playing so that when camera is focused it
     * avoids zooming out to much.
     * 
     * @param bounds
     * @param distance
     */
    public final void setTarget( PositionGame bounds, int distance )
    {
        this.targetPoint = new PositionGame( bounds );

        // Prime bounds.
        this.pathStep = distance;
        this.bounceEffect.setBounds(targetPoint);
        this.bounceEffect.setSpeed(pathStep);
        
        // Limit scrolling.
        zoom.setFocusPoint( this.targetPoint );

        // Maximum zoom is four times the distance, and setMaxZoom scales it again by smallScale.
        // For example, a distance of 250 gives setMaxZoom(1000), the same as the default maximum.
        zoom.setMaxZoom( pathStep << 2 );
    }

    /**
     * Shows an image and starts locking camera to it.
     * 
     * @param question
     * @param transform
     */
    public final void spawnHint( Chunk question, CoordinateTransform transform )
    {
        this.hintEffect = new EffectSprite( question, backdrop.textColor );

        world.addChild( hintEffect );

        // Focus on the hint.
        this.targetPoint = new PositionGame( question.footer );

        // Limit scrolling.
        zoom.setFocusPoint( this.targetPoint );

        // setMaxZoom scales by smallScale, so the cap is 4000 * smallScale.
        zoom.setMaxZoom( 1000 << 2 );
    }

    /**
     * Set the general area player is playing set value.
     * 
     * @param updPath
     * @param speed
     */
    public final void setPendingTarget( PositionGame updPath, int speed )
    {
        this.pendingTarget = new PositionGame( updPath );

        trailEffect.setBounds( pendingTarget );
        trailEffect.setSpeed( speed );
    }

    public final void maybeRefill()
    {
        // This acts only while the trail effect is enabled. Each call raises its speed by twice
        // pathStep, for example by 100 when pathStep is 50.
        if ( trailEffect.isEnabled() )
        {
            pendingTarget = new PositionGame();

            // Increase gravity effect speed.
            trailEffect.setSpeed( trailEffect.getSpeed() + ( pathStep << 1 ) );
        }
    }

    public final void render( Graphics g, int width, int height )
    {
        PositionGame cameraPosition;

        // The centre is recomputed every frame from the given size, and screenToWorld depends on
        // it.
        screenCenter = new Vector2D( width / 2, height / 2 );

        cameraPosition = zoom.getCameraPosition();

        if ( autoFollow )
        {
            // Under auto follow the zoom becomes twice the widest layer distance from the camera.
            // ZoomController clamps it afterwards.
            zoom.setZoomLevel( ( int ) world.measureWidth( cameraPosition ) << 1 );
        }

        // Scale.
        this.scale = zoom.getScale();
        
        // Rotation.
        this.rotation = zoom.getRotation();

        // Paint background.
        backdrop.paint( g, scale, rotation, needsRedraw );

        // The backdrop is painted on every call. The layers and the overlay are painted only while
        // needsRedraw is set.
        if ( needsRedraw )
        {
            // Paints child elements.
            world.draw( g, cameraPosition, screenCenter, scale, rotation );

            // Paints progress bar.
            countdown.paint( g, rotation, width, height );
        }
    }

    public final void update()
    {
        // Updates all layers.
        world.reset();

        if ( flightEffect != null )
        {
            // A finished flight is dropped and its destination is added to the route layer as a
            // plain node.
            if ( flightEffect.isSelectable() )
            {

                // Stops effect.
                flightEffect = null;

                // Adds effect after end.
                launchTo( lastTarget, false );
            }
        }

        world.isSelectable();

        zoom.updateZoom();
    }

    public final void showCursorAt( PositionGame to, int xShift, int yShift )
    {
        // The offset is scaled by the current zoom value and turned against the current rotation.
        cursor.start( to, xShift, yShift, zoom.getZoom(), -zoom
                        .getRotation() );
    }

    public final boolean isCursorActive()
    {
        return cursor.isEnabled();
    }

    public final PositionGame getCursorPath()
    {
        return cursor.getPath();
    }

    public final void addLayer( Widget layer )
    {
        world.addChild( layer );
    }

    public final void startCountdown( CountdownState state )
    {
        countdown.start( state );
    }

    public final void setCountdownLimits( ConfigBlock limits )
    {
        countdown.limits = limits;
    }

    public final void setSpriteImage( int index, ColorValue visibilityEvent )
    {
        sprites[index].applyVisibility( visibilityEvent );
    }

    public final void setSpritePosition( int index, PositionGame position )
    {
        sprites[index].recordNode( position );
    }

    public final TargetMarker getSprite( int index )
    {
        return sprites[index].getHistory();
    }

    /**
     * Label flashing.
     */
    public final void togglePhase()
    {
        // phase alternates between 0 and 1, so labels show on the first call, hide on the second,
        // and so on.
        phase = ( phase + 1 ) % 2;

        final boolean showDecoration = ( phase != 0 );

        for ( int i = 0; i < sprites.length; i++ )
        {
            sprites[i].setLabelVisible( showDecoration );
        }
    }

    public final void requestRedraw()
    {
        needsRedraw = true;
    }

    public final void forceRedraw()
    {
        needsRedraw = true;
    }

    public final void markDirty()
    {
        needsRedraw = true;
    }

    public final void setSpriteFrame( int y, CoordPacket packet )
    {
        // The packet's y value is used as the sprite level.
        sprites[y].setLevel( packet.y );
    }
    
    /**
     * Keeps an active cursor shown.
     */
    public final void refreshCursor()
    {
        // Only a cursor that is still enabled is extended. A lapsed one stays off.
        if( cursor.isEnabled() )
        {
            cursor.markUpdated();
        }
    }

    public final PositionGame screenToWorld( Vector2D point )
    {
        // Until a frame has been rendered there is no centre to map from.
        if ( screenCenter == null )
        {
            return null;
        }
        
        return point.offset( zoom.getCameraPosition(), screenCenter, scale, rotation );
    }

    public final void moveCursor( PositionGame pos1, PositionGame pos2 )
    {
        this.cursor.follow(pos1, pos2);
    }

    public final Vector2D getCursorPosition()
    {
        return this.cursor.getPosition();
    }

    public final void setTrailColor( int color )
    {
        this.trailEffect.setColor(color );
    }
}
