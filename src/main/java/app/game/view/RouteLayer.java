/*
 * Draws a player's recent track: setNode keeps the five newest positions, newest first. draw
 * paints the older ones as start shapes that shrink with age, and the newest as a popup around the
 * end shape. measureWidth reports the distance from the newest node, and reset calls update on the
 * popup.
 */
package app.game.view;

import app.anim.FrameSprite;
import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.shape.Shape;
import app.ui.widget.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RouteLayer implements Widget
{
	private Vector items;
	private int count;
	private Shape start, end;
	private ScorePopup driver;
	private RingOverlay style;
	private PositionGame lastNode=new PositionGame();
	
	
	public RouteLayer(Shape start,Shape end,RingOverlay style)
	{
		this.style=style;
		items=new Vector();
		count=0;
		this.start=start;
		this.end=end;
		driver=new ScorePopup(new FrameSprite(this.end,style.spacing));
	}
	
	public final void prepare()
	{
	}
	
	
	public final void setNode(PositionGame node)
	{
		// The newest node goes at index 0. The list keeps only the five newest, the ones draw shows.
		items.insertElementAt(node,0);
		// With the limit at 5, at most one element is ever removed per call.
		if (items.size()>5)
			items.removeElementAt(5);
		lastNode=node;
		++count;
	}
	
	public final void draw(Graphics g,Vector2D centre,Vector2D direction,long timeIncrement,int fontIncrement)
	{
		// Example: timeIncrement 1000 gives 30, so the older markers are 30, 22, 16 and 12; with
		// spacing 11, a size below 11 is raised to 11.
		int sizePap=(int)((timeIncrement*30)/1000);
		if (sizePap<style.spacing)
			sizePap=style.spacing;
					
		// older nodes shrink by a quarter each
		for (int i=1;i<items.size() && i<5;++i)
		{
			PositionGame node=(PositionGame)items.elementAt(i);
			Vector2D at=node.copyWith(centre, direction, timeIncrement, fontIncrement);
			start.paint(g, at, sizePap, 0);
			sizePap=(sizePap*3)/4;
		}
		if (items.size()>0)
		{
			PositionGame node=(PositionGame)items.elementAt(0);
			Vector2D at=node.copyWith(centre, direction, timeIncrement, fontIncrement);
			driver.paint(g, at,(int)((timeIncrement*40)/1000), fontIncrement);
			lastNode=node;
		}
	}
	
	


	public final void setState(int state)
	{
	}
	
	public final Widget withBounds(Vector2D wide)
	{
		return null;
	}

	public final int getIndex()
	{
		return 0;
	}


	public final long measureWidth(PositionGame position)
	{
		// Returns 0 until a valid node has been set.
		if (lastNode.valid)
			return lastNode.distance(position);
		return 0;
	}

	public final void setFocused(boolean value)
	{
		// ignore
	}

	public final boolean isPressed()
	{
		return false;
	}

	public final boolean isHighlighted()
	{
		return true;
	}

	public final boolean isSelectable()
	{
		return false;
	}

	public final boolean isEnabled()
	{
		return true;
	}
	
	public final PositionGame getWorldPosition()
	{
		return null;
	}
	
	public final void reset()
	{
		driver.update();
	}
	
}
