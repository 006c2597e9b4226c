/*
 * Draws the entries of a saved Chunk as a closed outline in one colour, and measures the distance
 * from a position to the farthest entry. The other Widget calls do nothing or give fixed answers.
 */
package app.game.view.effect;

import app.gps.geometry.Vector2D;
import app.net.message.PositionGame;
import app.save.section.Chunk;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

/**
 * Hint area of a saved Chunk: the outline through its entries, drawn in one colour.
 */
public final class EffectSprite implements Widget
{
	private Chunk area;
	private int color;

	public EffectSprite(Chunk area,int color)
	{
		this.area=area;
		this.color=color;
	}

	public final void draw(Graphics g,Vector2D centre,Vector2D direction,long timeIncrement,int fontIncrement)
	{
		int n=area.entries.size();
		// With no entries, it returns here, because the next step reads entry n-1.
		if (n==0)
			return;
		g.setColor(color);
		// Starting from the last entry closes the loop. With 3 entries it draws 2→0, then 0→1,
		// then 1→2.
		Vector2D last=((PositionGame)area.entries.elementAt(n-1)).copyWith(centre, direction, timeIncrement, fontIncrement);
		for (int i=0;i<n;++i)
		{
			Vector2D at=((PositionGame)area.entries.elementAt(i)).copyWith(centre, direction, timeIncrement, fontIncrement);
			g.drawLine((int)last.x, (int)last.y, (int)at.x, (int)at.y);
			last=at;
		}
	}

	public final long measureWidth(PositionGame position)
	{
		// the farthest corner of the area
		long width=0;
		for (int i=0;i<area.entries.size();++i)
		{
			long d=((PositionGame)area.entries.elementAt(i)).distance(position);
			if (d>width)
				width=d;
		}
		// Gives 0 when the area has no entries.
		return width;
	}

	public final void reset()
	{
	}

	public final boolean isSelectable()
	{
		return false;
	}

	public final void prepare()
	{
	}

	public final Widget withBounds(Vector2D wide)
	{
		// Returns itself whatever bounds are passed.
		return this;
	}

	public final void setFocused(boolean value)
	{
	}

	public final boolean isEnabled()
	{
		return true;
	}

	public final boolean isHighlighted()
	{
		return false;
	}

	public final boolean isPressed()
	{
		return false;
	}

	public final int getIndex()
	{
		return 0;
	}

	public final PositionGame getWorldPosition()
	{
		// Reports the chunk's footer position, not a point computed from the entries.
		return area.footer;
	}

	public final void setState(int state)
	{
	}
}
