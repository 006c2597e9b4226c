/*
 * Holds the camera state: an eased zoom value, a rotation tween wrapped to one full turn, and
 * eased x and y tweens for the camera centre. Zoom requests change zoomLevel, clamp it between 220
 * * smallScale and maxZoom, then retarget the zoom tween; setFocusPoint retargets the centre
 * tweens. updateZoom must be called each frame to advance every tween, and while following is on
 * it steers the centre toward the active layer, the priority layer when enabled and otherwise the
 * default one.
 */
package app.game.view;

import app.anim.EasedTween;
import app.anim.TweenValue;
import app.gps.geometry.Scales;
import app.net.message.PositionGame;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

public final class ZoomController
{
    private int zoomLevel = 220 * Scales.smallScale;
    private PositionGame focusPoint = new PositionGame();
    /**
     * Target angle for the rotation tween, taken negated from the active layer's getIndex.
     */
    private int scrollOffset = 0;
    /**
     * Zoom value saved by captureZoom; setZoomScale multiplies from it, and it is zero until
     * captureZoom first runs.
     */
    private int baseZoom;
    private int maxZoom = 1000 * Scales.smallScale;
    private boolean wantsFocus = false;
    private boolean followingFocus = false;
    private Widget defaultLayer = null;
    private Widget priorityLayer = null;
    private TweenValue angleAnimator;
    private EasedTween zoomAnimator;
    private EasedTween xAnimator;
    private EasedTween yAnimator;

    public ZoomController()
    {
        this.zoomAnimator = new EasedTween( this.zoomLevel, this.zoomLevel, 1000 );
        this.angleAnimator = new TweenValue( this.scrollOffset, this.scrollOffset, 1000 );
        // Full turn in millionths of a radian.
        this.angleAnimator.setWrapRange( 0, 6283186 );

        this.xAnimator = new EasedTween( 0, 0, 2000 );
        this.yAnimator = new EasedTween( 0, 0, 2000 );
    }

    public final void setDefaultLayer( Widget sprite )
    {
        this.defaultLayer = sprite;
    }

    public final void setPriorityLayer( Widget sprite )
    {
        this.priorityLayer = sprite;
    }
    
    private Widget activeLayer()
    {
        // The priority layer wins only while its isEnabled returns true; otherwise the default
        // layer is used, which may be null.
        if(this.priorityLayer != null)
            if( this.priorityLayer.isEnabled() )
                return this.priorityLayer;
        
        return this.defaultLayer;
    }

    public final long getScale()
    {
        // Scale is the inverse of zoom, so a larger zoom value draws everything smaller.
        return AppConfig.shorterSide * Scales.largeScale / this.zoomAnimator.getValue();
    }

    public final long getZoom()
    {
        return this.zoomAnimator.getValue();
    }

    public final void shrink()
    {
        // Multiplying before dividing keeps precision: 880 becomes 660.
        this.zoomLevel = this.zoomLevel * 3 / 4;
        
        clampZoom();

        applyZoom();
    }

    public final void grow()
    {
        // Computes (level * 4) / 3, so 660 goes back to 880 and grow undoes shrink up to rounding.
        this.zoomLevel = ( this.zoomLevel << 2 ) / 3;
        
        clampZoom();

        applyZoom();
    }

    public final void setZoomLevel( int level )
    {
        this.zoomLevel = level;
        
        clampZoom();

        applyZoom();
    }

    private void clampZoom()
    {
        // The floor is checked first, so a value below it is raised to it even when maxZoom is
        // lower.
        if ( this.zoomLevel < 220 * Scales.smallScale )
        {
            this.zoomLevel = 220 * Scales.smallScale;
        }
        else if ( this.zoomLevel > this.maxZoom )
        {
            this.zoomLevel = this.maxZoom;
        }
    }

    private void applyZoom()
    {
        // Retargets only on a change, so repeated calls with the same level, as from per-frame
        // auto following, do not restart the tween.
        if ( this.zoomLevel != this.zoomAnimator.getEnd() )
        {
            this.zoomAnimator.setTarget( this.zoomLevel );
        }
    }

    public final void captureZoom()
    {
        this.baseZoom = this.zoomAnimator.getValue();
        this.zoomLevel = this.baseZoom;
        
        clampZoom();

        applyZoom();
    }

    public final void setZoomScale( double scale )
    {
        // The factor is truncated to whole percents first: 1.5 with baseZoom 1000 gives 1000 * 150
        // / 100 = 1500.
        this.zoomLevel = this.baseZoom * ( int ) ( 100 * scale ) / 100;
        
        clampZoom();
        
        this.zoomAnimator.setTarget( this.zoomLevel );

        // Jumps straight to the target.
        this.zoomAnimator.setStart( this.zoomLevel );
    }

    public final int getRotation()
    {
        return this.angleAnimator.getValue();
    }

    public final void enableFocusing( boolean focus )
    {
        // When zooming out focus on icon.
        this.wantsFocus = focus;
    }

    public final void enableFollowing( boolean track )
    {
        // Scroll to track focused icons.
        this.followingFocus = track;
    }

    public final void setFocusPoint( PositionGame point )
    {
        this.focusPoint = point;

        // Stop following the active layer.
        this.followingFocus = false;

        applyFocusPoint();
    }

    public final PositionGame getCameraPosition()
    {
        return new PositionGame( this.xAnimator.getValue(), this.yAnimator
                        .getValue() );
    }

    private void applyFocusPoint()
    {
        // Compares with the tweens' end values, so an unchanged point does not restart the 2000 ms
        // ease.
        if ( this.focusPoint.x != this.xAnimator.getEnd() || this.focusPoint.y != this.yAnimator.getEnd() )
        {
            this.xAnimator.setTarget( ( int ) this.focusPoint.x );
            this.yAnimator.setTarget( ( int ) this.focusPoint.y );
        }
    }

    public final void setMaxZoom( int length )
    {
        // length is in unscaled units; SceneController passes four times its path step, or 1000 <<
        // 2 for a hint.
        this.maxZoom = length * Scales.smallScale;
    }

    public final void updateZoom()
    {
        // Update focusing.
        this.xAnimator.update();
        this.yAnimator.update();

        if ( this.activeLayer() != null )
        {
            // Takes the rotation from the active layer.
            if ( this.wantsFocus && this.activeLayer().isPressed() )
            {
                // Negated so the view turns opposite to the layer's index value.
                this.scrollOffset = -this.activeLayer().getIndex();
            }

            // Follows the position of the active layer.
            if ( this.followingFocus && this.activeLayer().getWorldPosition().valid )
            {
                // Keeps the layer's own position object, replacing any point set through
                // setFocusPoint.
                this.focusPoint = this.activeLayer().getWorldPosition();

                applyFocusPoint();
            }
        }

        this.angleAnimator.update();
        this.zoomAnimator.update();

        // The x and y tweens are updated both before and after the focus point may be retargeted.
        this.xAnimator.update();
        this.yAnimator.update();

        // Retargets the rotation only when scrollOffset changed, after this frame's update.
        if ( this.scrollOffset != this.angleAnimator.getTarget() )
        {
            this.angleAnimator.setTarget( this.scrollOffset );
        }
    }
}
