/*
 * Holds an ordered list of form items and walks them as a tree for focus navigation. first, last,
 * next and previous move depth-first through the children. Each child is asked for its own first
 * or last item, and the walk descends through contains, so a nested item is reached through its
 * ancestors. Only items whose isContainer returns true count as stops. A container whose navigable
 * flag is false is a single stop itself and hides its children from the walk. Hit tests and focus
 * changes go down the same child list.
 */
package app.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.gps.geometry.Vector2D;

public abstract class Container implements ParentNode, FormItem {
	/**
	 * Children in display and navigation order; each element is cast to FormItem wherever it is
	 * read.
	 */
	protected Vector children;
	private boolean navigable;

	public abstract int getLength();
	public abstract void setBounds(int width, int height);
	public abstract Vector2D getBounds();
	public abstract void paint(Graphics g, int contentX, int contentY,
			int width, int height, ColorScheme colors);
	public abstract Vector2D getInnerBounds();
	public abstract FormItem copy();

	public Container() {
		this.children = new Vector();
		this.navigable = true;
	}

	/**
	 * Copies every child through its own copy method, so the new container shares no child items
	 * with the original.
	 */
	public Container(Container other) {
		this.children = new Vector();

		for (int i = 0; i < other.children.size(); ++i) {
			children.addElement(((FormItem) other.children.elementAt(i)).copy());
		}

		this.navigable = other.navigable;
	}

	public final void disableNavigation(boolean disable) {
		this.navigable = false;
	}

	public void addChild(FormItem child) {
		children.addElement(child);
	}

	/**
	 * Inserts child just after toRight, or at index 0 when toRight is null or not a direct child;
	 * with children [A, B], insertChild(C, A) gives [A, C, B].
	 */
	public void insertChild(FormItem child, FormItem toRight) {
		if (toRight == null) {
			children.insertElementAt(child, 0);
			return;
		}

		int id = children.indexOf(toRight);
		if (id == -1) {
			children.insertElementAt(child, 0);
			return;
		}

		children.insertElementAt(child, id + 1);
	}

	public final void clearChildren() {
		children.removeAllElements();
	}

	/**
	 * Searches the whole subtree by identity, asking each child to search its own children, so the
	 * scan is depth-first.
	 */
	public final boolean contains(FormItem item) {
		for (int i = 0; i < children.size(); ++i) {
			FormItem current = (FormItem) children.elementAt(i);

			if (current == item) {
				return true;
			}

			if (current.contains(item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first stop in the subtree, or null when the subtree holds none; a non-navigable
	 * container returns itself, so it is entered as one unit.
	 */
	public final FormItem first() {
		if (!navigable)
			return this;

		FormItem child = findFirstChild();

		while (child != null) {
			if (child.isContainer())
				return child;
			child = findNextAfter(child);
		}

		return null;
	}

	/**
	 * Mirrors first from the other end: it starts at the last item of the last child and walks
	 * back until an item reports isContainer.
	 */
	public final FormItem last() {
		if (!navigable)
			return this;

		Container self = this;
		FormItem child = children.size() > 0 ?
				((FormItem) self.children.elementAt(self.children.size() - 1)).last() : null;

		while (child != null) {
			if (child.isContainer()) {
				return child;
			}
			child = findPrevBefore(child);
		}

		return null;
	}

	/**
	 * Returns the stop after child within this subtree, or null when child is the last one, which
	 * lets the parent move on to its next sibling.
	 */
	public final FormItem next(FormItem child) {
		if (!navigable)
			return null;

		FormItem item = child;
		while (item != null) {
			item = findNextAfter(item);

			if (item != null && item.isContainer())
				return item;
		}

		return null;
	}

	public final FormItem previous(FormItem child) {
		if (!navigable)
			return null;

		FormItem item = child;
		while (item != null) {
			item = findPrevBefore(item);

			if (item != null && item.isContainer())
				return item;
		}

		return null;
	}

	private FormItem findFirstChild() {
		if (children.size() > 0) {
			FormItem c = (FormItem) children.elementAt(0);
			return c.first();
		}

		return null;
	}

	/**
	 * If child is a direct child, returns the next sibling's first item. If child lies deeper, the
	 * child holding it is asked first, and when that child has nothing left the next sibling's
	 * first item is used. Example: children [A, B] where A holds [a1, a2]; for a2, A.next returns
	 * null, so B.first() is returned.
	 */
	private FormItem findNextAfter(FormItem child) {
		for (int i = 0; i < children.size(); ++i) {
			FormItem current = (FormItem) children.elementAt(i);

			if (current == child) {
				if (i + 1 == children.size())
					return null;

				FormItem first = ((FormItem) children.elementAt(i + 1)).first();
				return first;
			}

			if (current.contains(child)) {
				FormItem next = current.next(child);

				if (next == null) {
					if (i + 1 == children.size())
						return null;

					FormItem first = ((FormItem) children.elementAt(i + 1)).first();
					return first;
				}

				return next;
			}
		}

		return null;
	}

	/**
	 * Same search as findNextAfter, but it scans from the end and uses last and previous.
	 */
	private FormItem findPrevBefore(FormItem child) {
		for (int i = children.size() - 1; i >= 0; --i) {
			FormItem current = (FormItem) children.elementAt(i);

			if (current == child) {
				if (i == 0)
					return null;

				FormItem last = ((FormItem) children.elementAt(i - 1)).last();
				return last;
			}

			if (current.contains(child)) {
				FormItem previous = current.previous(child);

				if (previous == null) {
					if (i == 0)
						return null;

					FormItem last = ((FormItem) children.elementAt(i - 1)).last();
					return last;
				}

				return previous;
			}
		}

		return null;
	}

	public final boolean isContainer() {
		return true;
	}

	/**
	 * True only when every stop reached from findFirstChild is focusable; an empty container gives
	 * true.
	 */
	public final boolean isFocusable() {
		FormItem child = findFirstChild();

		while (child != null) {
			if (!child.isFocusable())
				return false;

			child = findNextAfter(child);
		}

		return true;
	}

	public final void setFocused(boolean value) {
		for (int i = 0; i < children.size(); ++i) {
			FormItem obj = (FormItem) children.elementAt(i);

			obj.setFocused(value);
		}
	}

	/**
	 * Asks only the children that report isContainer, in order, and returns the first hit.
	 */
	public final MenuItem findAt(int x, int y) {
		Vector children = getFocusableChildren();

		for (int i = 0; i < children.size(); ++i) {
			FormItem child = (FormItem) children.elementAt(i);

			MenuItem item = child.findAt(x, y);
			if (item != null)
				return item;
		}

		return null;
	}

	/**
	 * Unlike findAt, asks every child and returns the first scroll pane hit.
	 */
	public final ScrollPane hitTest(int x, int y) {
		for (int i = 0; i < children.size(); ++i) {
			FormItem child = (FormItem) children.elementAt(i);

			ScrollPane item = child.hitTest(x, y);
			if (item != null)
				return item;
		}

		return null;
	}

	public final Vector getFocusableChildren() {
		Vector children = new Vector();

		for (int i = 0; i < this.children.size(); ++i) {
			FormItem child = (FormItem) this.children.elementAt(i);

			if (child.isContainer()) {
				children.addElement(child);
			}
		}

		return children;
	}
}
