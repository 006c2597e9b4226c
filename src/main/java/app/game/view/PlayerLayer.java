/*
 * Draws one player on the map and on the countdown dial. Position comes from two tweens fed by
 * setNode, and a wrapping phase tween fed by setProgress. The speed value picks one of three
 * sprite levels, shared by paintAt, paintPose and isPressed. The three map sprites load
 * asynchronously through RecordStoreCache, and onResult installs them only once all three have
 * arrived. Visibility events switch both flashing wrappers between modes. While visible, a
 * TargetMarker draws the line and optional distance label toward a recorded destination.
 */
package app.game.view;

import app.anim.FlashingSprite;
import app.anim.FrameSprite;
import app.anim.Sprite;
import app.anim.SpriteSwitch;
import app.anim.TweenValue;
import app.chat.ui.UrlBuilder;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.log.LogWriter;
import app.net.message.BinaryDataMessage;
import app.net.message.PositionGame;
import app.net.packet.ProgressValue;
import app.net.packet.ColorValue;
import app.sprite.ImageSprite;
import app.sprite.SpriteLoader;
import app.store.CacheCallback;
import app.store.RecordStoreCache;
import app.ui.widget.AppConfig;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public final class PlayerLayer implements HudLayer,CacheCallback
{
	/**
	 * Set on every computePosition and reused by paintAt for the history line and label.
	 */
	private Vector2D origin,target;
	/**
	 * tagPos is the last interpolated position and lastPos the last raw node from setNode.
	 */
	private PositionGame tagPos=new PositionGame(),lastPos=new PositionGame();
	
	private SpriteListener config;
	private RingOverlay ring;
	private int trackIndex=0;

	private ProgressValue speed=new ProgressValue();
	// stand/move/fast
	private FrameSprite[] tracks=new FrameSprite[3];
	private SpriteSwitch cache;
	private ScorePopup throttledDraw;
	private FlashingSprite throttle;
	private boolean active=false;
	private boolean enabled=false;
	private long lastTime=0;
	private boolean showLabel=false;
	private TweenValue timeSampler;
	private TweenValue speedSampler;
	private TweenValue lengthSampler;
	private TargetMarker history;
	/**
	 * Written by paintAt or paintPose, so setProgress and isPressed see the level from the most
	 * recent paint.
	 */
	private int level=0;
	private boolean ready;
	private String name;
	private String standPath,movePath,fastPath;
	
	private boolean showSpeed=false;
	private ScorePopup poseThrottled;
	private FlashingSprite poseThrottle;

	private SpriteSwitch poseCache;

	public PlayerLayer(String name,int index,String url,int cycle,SpriteListener player, RingOverlay counter,boolean warns,boolean showSpeed)
	{
		config=player;
		ring=counter;
		this.name=name;
		trackIndex=index;
		ready=true;

		cache=new SpriteSwitch();
		throttle=new FlashingSprite(cache,1,2000);
		throttledDraw=new ScorePopup(throttle);
		
		// The pose sprites come from AppConfig and are ready at once, unlike the map sprites
		// fetched below.
		poseCache=new SpriteSwitch(new Sprite[]{new FrameSprite(new ImageSprite(AppConfig.xtimeXImage)),new FrameSprite(AppConfig.xtimeMoveSprite),new FrameSprite(AppConfig.xtimeFastSprite)});
		poseThrottle=new FlashingSprite(poseCache,1,2000);
		poseThrottled=new ScorePopup(poseThrottle);		
		
		// Each tween spans one cycle, given in seconds and converted to milliseconds.
		lengthSampler=new TweenValue(0,0,cycle*1000);
		timeSampler=new TweenValue(0,0,cycle*1000);
		speedSampler=new TweenValue(0,0,cycle*1000);
		// wraps at 2*pi scaled by 10^6
		speedSampler.setWrapRange(0,6283186);
		
		standPath=UrlBuilder.getInstance().getPlayerImageDir()+url+"-stand.svg.cui";
		movePath=UrlBuilder.getInstance().getPlayerImageDir()+url+"-move.svg.cui";
		fastPath=UrlBuilder.getInstance().getPlayerImageDir()+url+"-fast.svg.cui";
		
		// Each fetch reports back through onResult with the same path, which is how the reply is
		// matched to its slot.
		RecordStoreCache.getInstance().fetch(standPath,this);
		RecordStoreCache.getInstance().fetch(movePath,this);
		RecordStoreCache.getInstance().fetch(fastPath,this);
		history=new TargetMarker(url,trackIndex);
		this.showSpeed=showSpeed;
	}
	
	public final void prepare()
	{
	}
	
	public final void setLabelVisible(boolean value)
	{
		showLabel=value;
	}
	
	public final void setNode(PositionGame pos)
	{
		long now=System.currentTimeMillis();
		lastPos=pos;
		// Updates within 20 s of the previous one glide to the new point; a longer gap, or the
		// first call while lastTime is 0, jumps straight there.
		if (lastTime+20000>now)
		{
			lengthSampler.setTarget((int)pos.x);
			timeSampler.setTarget((int)pos.y);
		} else
		{
			lengthSampler.jumpTo((int)pos.x);
			timeSampler.jumpTo((int)pos.y);
		}
		lastTime=now;
	}
	
	// keep the speed and retarget the phase tween; snap it while standing
	public final void setProgress(ProgressValue value)
	{
		// level is still the one from the last paint, so a player drawn standing snaps its phase
		// instead of turning gradually.
		speed=value;
		speedSampler.setTarget(value.target);
		if (level==0)
			speedSampler.finish();
	}
	public final void applyVisibility(ColorValue event)
	{
		// Acts only on a change, so repeated events with the same visibility do not reset the
		// flashing mode.
		if (this.active!=event.visible)
		{
			active=event.visible;
			if (active)
			{
				throttle.setMode(0);
				poseThrottle.setMode(0);
			} else
			{
				throttle.setMode(1);
				poseThrottle.setMode(1);
			}
		}
	}
	
	public final Vector2D computePosition(Vector2D centre, Vector2D direction,long timeIncrement,int fontIncrement)
	{
		target=centre;
		origin=direction;
		// Reassigns the field; measureWidth later reads this snapshot.
		tagPos=new PositionGame(lengthSampler.getValue(),timeSampler.getValue());
		if (active)
		{
			history.setFromPosition(tagPos);
		}
		return tagPos.copyWith(centre, direction,timeIncrement,fontIncrement);

	}
	
	public final void draw(Graphics g,Vector2D centre,Vector2D direction,long timeIncrement,int fontIncrement)
	{
		// This local Vector2D hides the PositionGame field of the same name.
		Vector2D tagPos=computePosition(centre,direction,timeIncrement,fontIncrement);
		paintAt(g, tagPos,timeIncrement,fontIncrement);
	}
	
	
	public final void paintAt(Graphics g,Vector2D tagPos,long timeIncrement,int fontIncrement)
	{
		if (this.active)
			history.drawLine(g,target, origin,timeIncrement,fontIncrement);

		// The phase is the caller's increment plus the phase tween; a standing player is drawn at
		// phase 0.
		int phase=fontIncrement+speedSampler.getValue();
		// The sprite size scales with zoom: 50 per 1000 units of timeIncrement.
		long localPhase=(timeIncrement*50)/1000;
		// Example: speed 150 selects level 1 (move) and 300 or more selects level 2 (fast).
		if (speed.value<40)
		{
			level=0;
			phase=0;
		} else
		if (speed.value<300)
			level=1;
		else
			level=2;
		cache.setIndex(level);

		//content
		throttledDraw.paint(g,tagPos,(int)localPhase,phase);

		if (showLabel)
		{
			long labelPhase=(timeIncrement*40)/1000;
			//labels
			int x=(int)tagPos.x,y=(int)(tagPos.y+ring.labelFont.lineHeight+labelPhase);
			ring.labelFont.drawBorderedText(g, name, x, y, 0, ring.ringColor, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (active)
		{
			if (showSpeed)
			{
				// The distance from the recorded destination to the last raw node, shown in units
				// of Scales.smallScale.
				long efcMeas=history.getToPosition().distance(lastPos);
				history.drawLabel(g,target,origin,timeIncrement, fontIncrement,true, (efcMeas/Scales.smallScale)+"");
			} else
			{
				history.drawLabel(g,target,origin,timeIncrement, fontIncrement,false,"");
			}
		}
		
	}

	/**
	 * Same level choice as paintAt, but on the pose sprites and with no label or history, for the
	 * countdown dial.
	 */
	public final void paintPose(Graphics g,Vector2D tagPos,long timeIncrement,int fontIncrement)
	{
		int phase=fontIncrement+speedSampler.getValue();
		long localPhase=(timeIncrement*50)/1000;
		if (speed.value<40)
		{
			level=0;
			phase=0;
		} else
		if (speed.value<300)
			level=1;
		else
			level=2;
		poseCache.setIndex(level);

		//content
		poseThrottled.paint(g,tagPos,(int)localPhase,phase);
	}
	
	public final long measureWidth(PositionGame pos)
	{
		long efc=0;
		// Returns 0 until a valid interpolated position exists.
		if (tagPos.valid)
		{
			efc=tagPos.distance(pos);
			// With speed display on, the result is the larger of the distance to the player and
			// the distance to its destination.
			if (showSpeed && history.isReady())
			{
				long efcMeas=history.getToPosition().distance(pos);
				if (efcMeas>efc)
					return efcMeas;
			}
		}
		return efc;		
	}
	
	public final void setFocused(boolean value)
	{
		enabled=value;
	}

	public final boolean isPressed()
	{
		// implies level>0
		return level!=0;
	}

	public final boolean isHighlighted()
	{
		return ready;
	}

	public final boolean isSelectable()
	{
		return false;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}
	
	public final int getIndex()
	{
		return speedSampler.getValue();
	}
	
	public final void reset()
	{
		// Calls update on every tween and popup this layer owns.
		lengthSampler.update();
		timeSampler.update();
		speedSampler.update();
		throttledDraw.update();
		poseThrottled.update();
	}
	
	public final PositionGame getWorldPosition()
	{
		return new PositionGame(lengthSampler.getValue(),timeSampler.getValue());
	}

	public final void recordNode(PositionGame value)
	{
		this.history.setToPosition(value);
	}

	public final TargetMarker getHistory()
	{
		return history;
	}

	public final void setLevel(int level)
	{
		throttledDraw.showScore(level);
		poseThrottled.showScore(level);
	}
	
	public final void setState(int state)
	{
	}
	
	public final Widget withBounds(Vector2D wide)
	{
		return null;
	}
	
	public final void onResult(BinaryDataMessage resource)
	{
		// Flags of 0 mean success; any other value is logged and that slot stays empty.
		if (resource.flags==0)
		{
			if (resource.name.equals(standPath))
				tracks[0]=new FrameSprite(app.sprite.SpriteLoader.load(resource), ring.spacing);
			else
			if (resource.name.equals(movePath))
				tracks[1]=new FrameSprite(app.sprite.SpriteLoader.load(resource), ring.spacing);
			else
			if (resource.name.equals(fastPath))
				tracks[2]=new FrameSprite(app.sprite.SpriteLoader.load(resource), ring.spacing);
		} else
		{
			LogWriter.getInstance().error("Error loading "+resource.name+" response="+resource.flags,this);
		}
		// Checked after every reply, so the sprites are installed once, when the last of the three
		// arrives, whatever the order.
		if (tracks[0]!=null && tracks[1]!=null && tracks[2]!=null)
		{
			cache.setSprites(tracks);
		}
	}

	public final boolean hasHistory()
	{
		return history.isReady();
	}
}
