/*
 * Form item that takes children, either appended or inserted after another.
 */
package app.ui.widget;

public interface ParentNode extends FormItem {
	public void addChild(FormItem widget);
	public void insertChild(FormItem child, FormItem toRight);
}
