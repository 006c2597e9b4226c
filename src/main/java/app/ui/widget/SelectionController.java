/*
 * Tracks which item of a scene has focus and turns keys and pointer gestures into listener calls.
 * Focus has two parts: focusedItem is the position in the scene, and focusedNode is the MenuItem
 * that was told it has focus. Direction keys walk the scene with next or previous. A press picks a
 * MenuItem by position. A drag past rowGap scrolls the ScrollPane found under the press and
 * cancels the release action.
 */
package app.ui.widget;

public final class SelectionController {
   private FormItem scene;
   private InputListener listener;
   private FormItem focusedItem;
   private MenuItem focusedNode;
   private boolean focusWraps;
   private MenuItem anchorItem = null;
   private boolean dragging = false;
   private int pressX;
   private int pressY;
   private ScrollPane dragHandler;
   private int dragOriginY;

   public SelectionController(FormItem scene, InputListener listener, boolean focusWraps) {
      this.scene = scene;
      this.listener = listener;
      this.focusedNode = null;
      this.focusedItem = null;
      this.focusWraps = focusWraps;
   }

   public final void resetFocus() {
      // Focus goes to the first MenuItem reached from the start of the scene. If a non-focusable
      // item comes first, or no MenuItem is found, focusedItem stays at the scene's first item and
      // no node is focused.
      this.focusedItem = this.scene.first();
      if (this.focusedItem != null) {
         if (this.focusedNode != null) {
            this.focusedNode.onFocusChanged(false);
            this.focusedNode = null;
         }

         for(FormItem item = this.focusedItem; item != null; item = this.scene.next(item)) {
            if (!item.isFocusable()) {
               return;
            }

            if (item instanceof MenuItem) {
               this.focusedNode = (MenuItem)item;
               this.focusedNode.onFocusChanged(true);
               this.focusedItem = item;
               this.listener.onPress(this.focusedNode);
               return;
            }
         }
      }

   }

   public final boolean handleKey(int keyCode) {
      if (GameCanvas.isFireKey(keyCode)) {
         // Fire passes the focused node to onRelease even when none is focused, in which case it
         // passes null.
         this.listener.onRelease(this.focusedNode);
         return true;
      } else {
         if (!GameCanvas.isDownKey(keyCode) && !GameCanvas.isRightKey(keyCode)) {
            if (!GameCanvas.isUpKey(keyCode) && !GameCanvas.isLeftKey(keyCode)) {
               // Soft keys and the zero key are handled only when focusWraps is set; otherwise
               // they are reported as unhandled.
               if (!this.focusWraps) {
                  return false;
               }

               if (GameCanvas.isLeftSoftKey(keyCode)) {
                  this.listener.onRelease(this.focusedNode);
                  return true;
               }

               if (GameCanvas.isRightSoftKey(keyCode) || GameCanvas.isZeroKey(keyCode)) {
                  this.listener.onDrag(null);
                  return true;
               }

               return false;
            } else {
               // Down and right step forward through the scene, while up and left step backward.
               // This block is the backward search.
               SelectionController self = this;
               int pass = 0;
               FormItem iter = self.focusedItem;
               boolean moved;
               FormItem candidate = null;
               // The walk stops without a move at the start of the scene, where previous returns
               // null, or when it comes back to the focused item. A MenuItem takes focus through
               // setFocus, and focusable items that are not menus are stepped over. With [A menu,
               // H non-focusable, B menu] and B focused, up focuses H and calls onFocus(H); the
               // next up focuses A and calls onPress(A).
               search: {
                  if (self.focusedItem != null) {
                     do {
                        candidate = self.scene.previous(iter);
                        if (candidate == null) {
                           ++pass;
                           if (pass > 2) {
                              moved = false;
                              break search;
                           }

                           if (candidate == null) {
                              moved = false;
                              break search;
                           }
                        } else {
                           if (candidate == self.focusedItem) {
                              moved = false;
                              break search;
                           }

                           iter = candidate;
                        }

                        if (iter instanceof MenuItem) {
                           self.setFocus((MenuItem)iter);
                           moved = true;
                           break search;
                        }
                     } while(iter.isFocusable());

                     // stopped on a non-focusable item: it takes the focus without a menu node
                     if (self.focusedNode != null) {
                        self.focusedNode.onFocusChanged(false);
                     }

                     self.focusedNode = null;
                     self.focusedItem = iter;
                     moved = true;
                  } else {
                     // With nothing focused yet, the backward walk starts from the last item and
                     // focusedNode is left unchanged, so if no node is set the listener gets
                     // onFocus.
                     self.focusedItem = self.scene.last();
                     moved = true;
                  }
               }

               // The listener call follows the new state: onPress for a menu node, onFocus for a
               // plain item.
               if (moved) {
                  if (this.focusedNode != null) {
                     this.listener.onPress(this.focusedNode);
                  } else {
                     this.listener.onFocus(this.focusedItem);
                  }
               }

               // Direction keys count as handled even when the focus did not move.
               return true;
            }
         } else {
            SelectionController self = this;
            int pass = 0;
            FormItem iter = self.focusedItem;
            boolean moved;
            FormItem candidate = null;
            // This is the same walk as the backward search, using next, and it starts from the
            // first item when nothing is focused.
            search: {
               if (self.focusedItem != null) {
                  do {
                     candidate = self.scene.next(iter);
                     if (candidate == null) {
                        ++pass;
                        if (pass > 2) {
                           moved = false;
                           break search;
                        }

                        if (candidate == null) {
                           moved = false;
                           break search;
                        }
                     } else {
                        if (candidate == self.focusedItem) {
                           moved = false;
                           break search;
                        }

                        iter = candidate;
                     }

                     if (iter instanceof MenuItem) {
                        self.setFocus((MenuItem)iter);
                        moved = true;
                        break search;
                     }
                  } while(iter.isFocusable());

                  // stopped on a non-focusable item: it takes the focus without a menu node
                  if (self.focusedNode != null) {
                     self.focusedNode.onFocusChanged(false);
                  }

                  self.focusedNode = null;
                  self.focusedItem = iter;
                  moved = true;
               } else {
                  self.focusedItem = self.scene.first();
                  moved = true;
               }
            }

            if (moved) {
               if (this.focusedNode != null) {
                  this.listener.onPress(this.focusedNode);
               } else {
                  this.listener.onFocus(this.focusedItem);
               }
            }
         }

         return true;
      }
   }

   public final boolean onPress(int x, int y) {
      MenuItem hit;
      // A press on a MenuItem focuses it and keeps it as the anchor for the release; a press
      // elsewhere clears the anchor, so the release then does nothing.
      if ((hit = this.scene.findAt(x, y)) != null) {
         this.setFocus(hit);
         this.anchorItem = this.focusedNode;
         this.listener.onPress(this.focusedNode);
      } else {
         this.anchorItem = null;
      }

      this.dragging = false;
      this.pressX = x;
      this.pressY = y;
      // The scroll target is chosen at press time and kept for the whole gesture.
      this.dragHandler = this.scene.hitTest(x, y);
      return true;
   }

   public final boolean onRelease() {
      // A release fires only for a tap; once onDrag has set dragging, the anchor is not released.
      if (!this.dragging && this.anchorItem != null) {
         this.listener.onRelease(this.anchorItem);
      }

      return true;
   }

   public final boolean onDrag(int x, int y) {
      if (!this.dragging) {
         // With rowGap 10 and a press at y 100, a move to 105 changes nothing. A move to 115
         // starts dragging with origin 100 but does not scroll yet. A move to 120 then scrolls by
         // 20 and sets the origin to 120.
         if (x > this.pressX + AppConfig.rowGap || x < this.pressX - AppConfig.rowGap || y > this.pressY + AppConfig.rowGap || y < this.pressY - AppConfig.rowGap) {
            this.dragging = true;
            this.dragOriginY = this.pressY;
            if (this.focusedNode != null) {
            }
         }
      } else if (this.dragHandler != null) {
         this.dragHandler.scrollBy(y - this.dragOriginY);
         this.dragOriginY = y;
      }

      return true;
   }

   private void setFocus(MenuItem item) {
      // The old node is unfocused before the new one is focused, and a null item leaves
      // focusedItem where it was.
      if (this.focusedNode != null) {
         this.focusedNode.onFocusChanged(false);
      }

      this.focusedNode = item;
      if (this.focusedNode != null) {
         this.focusedNode.onFocusChanged(true);
         this.focusedItem = this.focusedNode;
      }

   }
}
