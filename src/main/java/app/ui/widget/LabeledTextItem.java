/*
 * Menu entry showing a label and optional value beside a padding image, built as a nested layout
 * and set as the child of SingleChildContainer. Constructors set label, value and padding, compose
 * the text with refreshText, then wrap it with buildLayout. setLabel and setValue later recompose
 * the text and push it into the HighlightedText already in the layout. Subclasses may override
 * both buildLayout and refreshText.
 */
package app.ui.widget;

public class LabeledTextItem extends SingleChildContainer
{
   protected String label;
   protected String value;
   private TextFont style = AppConfig.highlightFont;

   private HighlightedText   textBlock = null;
   protected ToggleImageItem padding;

   private String         text = "";
   private BorderedCell   container;

   public LabeledTextItem(String l)
   {
      super();

      label = l;
      value = null;
      // A fresh padding item is made here, while the overloads taking pad build theirs from the
      // given one.
      padding = new ToggleImageItem(0, 0);

      // Runs before buildLayout, while textBlock is still null, so it only sets text, which
      // buildLayout then reads.
      refreshText();
      buildLayout();
   }

   public LabeledTextItem(String l, ToggleImageItem pad)
   {
      super();

      label = l;
      value = null;
      padding = new ToggleImageItem(pad);

      refreshText();
      buildLayout();
   }

   public LabeledTextItem(String l, String v)
   {
      super();

      label = l;
      value = v;
      padding = new ToggleImageItem(0, 0);

      refreshText();
      buildLayout();
   }

   public LabeledTextItem(String l, String v, ToggleImageItem pad)
   {
      super();

      label = l;
      value = v;
      padding = new ToggleImageItem(pad);

      refreshText();
      buildLayout();
   }

   /**
    * padding gets its own copy, and the layout is built again around it, so textBlock, padding and
    * container are the copy's own. A subclass layout (no container) keeps the child tree that the
    * SingleChildContainer copy constructor copied.
    */
   private LabeledTextItem(LabeledTextItem other)
   {
      super(other);

      label = other.label;
      value = other.value;
      text = other.text;
      style = other.style;
      textBlock = other.textBlock;
      padding = (ToggleImageItem) other.padding.copy();

      if (other.container != null)
      {
         buildLayout();
      }
   }

   protected void buildLayout()
   {
      // Builds HighlightedText and padding inside a Box, inside a BorderedCell with margin on all
      // four sides, inside a ClippedContainer whose minimums are AppConfig.padding, inside a
      // ColumnPanel. Each call makes new objects and replaces textBlock and container.
      ColorRef color = new ColorRef(2);

      textBlock = new HighlightedText(text, AppConfig.highlightFont, color);

      Box textLane = new Box();

      textLane.addChild(textBlock);
      textLane.addChild(padding);
      textLane.setFlags(12);

      container = new BorderedCell(AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin);

      container.addChild(textLane);
      container.setCentered(1);

      ClippedContainer clip = new ClippedContainer(AppConfig.padding, AppConfig.padding);

      clip.addChild(container);

      ColumnPanel column = new ColumnPanel();

      column.addChild(clip);

      setChild(column);
   }

   public final String getText()
   {
      return text;
   }

   public final void setLabel(String l)
   {
      label = l;
      refreshText();
   }

   public final void setValue(String v)
   {
      value = v;
      refreshText();
   }

   public final void setPadding(ToggleImageItem pad)
   {
      // Copies into the padding object already placed in the layout, so no rebuild is needed.
      padding.copyFrom(pad);
   }

   public final void setAlignment(int align)
   {
      // Relies on container, which only this class's buildLayout sets.
      container.setState(align);
   }

   protected void refreshText()
   {
      // With label "Speed" and value "12" this gives "Speed: 12"; only the label gives "Speed",
      // only the value gives "12", and neither leaves text null.
      if (value != null && label != null)
      {
         text = label + ": " + value;
      }
      else
      {
         if (value == null)
         {
            text = label;
         }
         else
         {
            text = value;
         }
      }

      if (textBlock != null)
      {
         textBlock.setText(text);
      }
   }

   public final FormItem copy()
   {
      return new LabeledTextItem(this);
   }

   public final FormItem toViewItem()
   {
      // Returns the same kind of copy as copy.
      return new LabeledTextItem(this);
   }
}
