package app.ui.widget;

/**
 * A widget that holds children; insertChild places child directly after toRight.
 */
public interface ParentNode extends Widget2 {
	public void addChild(Widget2 widget);
	public void insertChild(Widget2 child, Widget2 toRight);
}
