/*
 * Callbacks a host offers its items: item count, popup select and close, scrolling and enabling.
 */
package app.ui.widget;

public interface ItemHost
{
   public int getItemCount();

   public void onPopupSelect(MenuItem it);

   public void onPopupClose(MenuItem it);

   public void setScrollable(boolean flag);

   public void setEnabled(boolean flag);
}
