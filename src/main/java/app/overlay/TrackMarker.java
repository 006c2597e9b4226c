/*
 * Draws an animated map marker for a track update, with its label, caption, trail and icon, and
 * reacts to later updates. The constructor builds a sprite chain with a blinking loader inside two
 * timed stages and requests four sprite shapes, plus an optional icon, from RecordStoreCache. Once
 * all have arrived, onResult fills the two flashing channels, starts the first stage and sets
 * ready. applyUpdate toggles the active state, which shows or ends a TimedLabel on the listener's
 * layer and plays sounds, and the first locked update starts the second stage. draw sizes
 * everything from the zoom scale and priority and caches screenPos for hit tests.
 */
package app.overlay;

import app.anim.AnimatedSprite;
import app.anim.FlashingSprite;
import app.anim.FrameSprite;
import app.anim.OffsetSprite;
import app.anim.Sprite;
import app.anim.SpriteGroup;
import app.anim.SpriteSwitch;
import app.anim.TweenValue;
import app.game.view.RingOverlay;
import app.game.view.SpriteListener;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.log.LogWriter;
import app.net.message.BinaryDataMessage;
import app.net.message.PositionGame;
import app.net.packet.data.TrackUpdate;
import app.shape.Shape;
import app.sound.SoundManager;
import app.sprite.SpriteLoader;
import app.store.CacheCallback;
import app.store.PseudoRandom;
import app.store.RecordStoreCache;
import app.ui.widget.AppConfig;
import app.ui.widget.ColorRef;
import app.ui.widget.GameCanvas;
import app.ui.widget.HighlightedText;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TrackMarker implements Widget, CacheCallback {
  /**
   * Marker size in pixels from the last draw; withBounds uses it as the half side of the hit
   * square.
   */
  private int size;
  private String iconUrl;
  private String primaryUrl;
  private AnimatedSprite secondStage;
  private boolean ready;
  private TweenValue secondTimer;
  private boolean visible;
  private AnimatedSprite firstStage;
  private TweenValue firstTimer;
  private FlashingSprite throttle;
  private OffsetSprite animator;
  private RingOverlay context;
  private PulseCircle trail;
  private Image icon;
  private Shape xData;
  private Shape yData;
  private Shape zData;
  private Shape aData;
  /**
   * Set by the first locked update and never cleared; once set, draw skips the trail, label and
   * caption.
   */
  private boolean finished;
  private SpriteGroup loader;
  private String caption;
  private FlashingSprite leftChannel, rightChannel;
  private TimedLabel infoPanel;
  private int scale;
  private HighlightedText captionView;
  private int color;
  private int highlight;
  private boolean active;
  private PositionGame route;
  private Vector2D screenPos;
  private SpriteSwitch switcher;
  private String label;
  private SpriteListener layer;
  private String quaternaryUrl, tertiaryUrl, secondaryUrl;

  public TrackMarker(TrackUpdate data, RingOverlay ctx, SpriteListener listener) {
    route = null;
    screenPos = null;
    xData = null;
    yData = null;
    zData = null;
    aData = null;
    animator = null;
    loader = null;
    throttle = null;
    leftChannel = null;
    rightChannel = null;
    icon = null;
    captionView = null;
    color = 0;
    highlight = 0xFFFFFF;
    active = false;
    trail = null;
    finished = false;
    ready = false;
    infoPanel = null;
    visible = true;

    layer = listener;

    secondaryUrl = data.alpha;
    tertiaryUrl = data.tag;
    quaternaryUrl = data.note;
    scale = data.priority;

    context = ctx;
    screenPos = null;
    size = 0;
    // route is set only here, and applyUpdate never changes it, so the trail and TimedLabel always
    // use the constructor's position.
    route = data.info.meta;
    label = data.info.title;

    caption = data.info.path;

    color = data.info.size;

    highlight = data.slot;
    primaryUrl = data.info.name;
    iconUrl = data.info.code;

    loader = new SpriteGroup();

    // Prepare waiting strategy to blink while downloading

    throttle = new FlashingSprite(loader, 0, 250);

    // The first stage runs from 0 to Scales.largeScale over 5000 ms and stays paused until all
    // shapes load.
    firstTimer = new TweenValue(0, Scales.largeScale, 5000);
    firstTimer.pause();
    firstStage = new AnimatedSprite(throttle, firstTimer);

    // The second stage wraps the first and runs from largeScale to five times largeScale over 2000
    // ms; it stays paused until a locked update.
    secondTimer = new TweenValue(Scales.largeScale, Scales.largeScale * 5, 2000);
    secondStage = new AnimatedSprite(firstStage, secondTimer);
    secondTimer.pause();

    // Each channel gets two frame sprites in onResult, and applyUpdate switches both channels'
    // modes together.
    leftChannel = new FlashingSprite(0, 2000);
    rightChannel = new FlashingSprite(0, 2000);

    Sprite[] channels = new Sprite[2];
    channels[0] = leftChannel;
    channels[1] = rightChannel;
    // setState picks which channel the switcher shows.
    switcher = new SpriteSwitch(channels);

    // Each marker gets its own cycle length of 300000 plus a bounded random value. Its parity
    // decides whether the offset tween runs up from 0 or back down to it.
    int cycle = PseudoRandom.getInstance().nextBounded(200000) + 300000;
    if (cycle % 2 == 0)
      animator = new OffsetSprite(switcher, new TweenValue(0, 50265488, cycle, true));
    else
      animator = new OffsetSprite(switcher, new TweenValue(50265488, 0, cycle, true));

    // Chain from the inside out: channels, switcher, offset animator, loader group, flashing
    // throttle, first stage, second stage; secondStage.paint draws all of it.
    loader.addChild(animator);

    // Fetch data

    RecordStoreCache.getInstance().fetch(primaryUrl, this);
    // The four shape URLs are requested without the hasText check that guards the icon request.
    RecordStoreCache.getInstance().fetch(secondaryUrl, this);
    RecordStoreCache.getInstance().fetch(tertiaryUrl, this);
    RecordStoreCache.getInstance().fetch(quaternaryUrl, this);

    if (hasText(iconUrl)) {
      RecordStoreCache.getInstance().fetch(iconUrl, this);
    }

    // applyUpdate runs last, after route and the channels exist, because it may create a
    // TimedLabel and PulseCircle on route and set channel modes. active starts false, so an
    // enabled first update plays the activation sound.
    applyUpdate(data);
  }

  public void prepare() {
  }

  private static boolean hasText(String str) {
    // Null and the empty string both count as no text.
    if (str == null)
      return false;
    else {
      if (str.equals(""))
        return false;
    }
    return true;
  }

  public void applyUpdate(TrackUpdate info) {
    caption = info.info.path;
    // The caption view is rebuilt on every update and laid out half a screen wide with a height
    // bound of 10000.
    captionView = new HighlightedText(caption,
        AppConfig.listFont, new ColorRef(color, (byte) 0));
    captionView.setBounds(AppConfig.screenWidth / 2, 10000);

    boolean update;
    // The TimedLabel, the channel modes and the sounds change only when enabled differs from the
    // stored active flag. While the marker stays active, only the label text follows the caption.
    if (active != (update = info.enabled)) {
      active = update;

      if (active) {
        leftChannel.setMode(1);
        rightChannel.setMode(1);

        infoPanel = new TimedLabel(route, caption, color, highlight);
        layer.addLayer(infoPanel);
        GameCanvas.getInstance().scheduleRepaint();
      } else {
        leftChannel.setMode(0);
        rightChannel.setMode(0);

        // infoPanel is non-null here, because active can only become false after an earlier update
        // set it true and created the label.
        infoPanel.markEnded();
        GameCanvas.getInstance().scheduleRepaint();
      }

      // Notify only once, when active is toggled
      if (active)
        SoundManager.getInstance().play(9);
      else
        SoundManager.getInstance().play(10);
    } else if (active) {
      // Keep text up to date
      infoPanel.setLabel(caption);
    }

    if (info.enabled) {
      // The trail radius is scale plus a tenth in integer math: scale 100 gives 110, and scale 15
      // gives 16.
      trail = new PulseCircle(route, scale * 11 / 10,
          info.start, info.end);
    } else {
      trail = null;
    }

    // finished guards this block, so the second stage, the ended label and the sound happen on the
    // first locked update only.
    if (info.locked && !finished) {
      finished = true;

      secondTimer.resume();

      if (active)
        infoPanel.markEnded();

      SoundManager.getInstance().play(12);

      GameCanvas.getInstance().scheduleRepaint();
    }
    // Decides whether the marker is selectable before its animation has ended
    visible = info.info.active;
  }

  public void draw(Graphics ctx, Vector2D field, Vector2D map, long zoomScale, int spin) {
    // screenPos is stored before culling, so withBounds tests against the last projected position
    // even when the marker is off screen.
    screenPos = route.copyWith(field, map, zoomScale, spin);
    int xPos = (int) screenPos.x;
    int yPos = (int) screenPos.y;

    // Each step truncates in this order: zoomScale 1500 with scale 50 gives 1500*40/1000 = 60,
    // then 60*50/100 = 30.
    size = (int) ((long) zoomScale *
        40L / 1000 * (long) scale / (long) 100);
    // Culling allows a third more than size around the point, so size 30 gives an extent of 40.
    int extent = (size * 4) / 3;
    if (screenPos.x + extent < 0 ||
        screenPos.y + extent < 0 ||
        screenPos.x - extent > AppConfig.screenWidth ||
        screenPos.y - extent > AppConfig.screenHeight) {
      // Hidden
      return;
    }

    // Until every shape has loaded, only the icon can be drawn.
    if (ready) {
      if (trail != null && !finished) {
        // Trail goes under circle and label
        trail.draw(ctx, field, map, zoomScale, spin);
      }

      // The sprite chain gets its own scale, zoomScale*50/1000, independent of size.
      secondStage.paint(ctx, screenPos,
          (int) (zoomScale * 50L / 1000L),
          spin);

      if (!finished) {
        // The label sits one line height plus size below the marker center.
        int yShift = yPos + context.labelFont.lineHeight + size;
        if (label != null) {
          context.labelFont.drawColoredText(ctx, label,
              xPos, yShift,
              0, 33);
        }

        // The caption shows only while the marker is inactive and size exceeds 20.
        if (!active && captionView != null &&
            size > 20) {
          // The caption is centered vertically on the marker, moved down by half the icon height
          // when there is an icon, and drawn in a column half a screen wide centered on xPos.
          int captionY = (int) (screenPos.y - captionView.getBounds().y / 2);
          if (icon != null)
            captionY += icon.getHeight() / 2;

          ctx.setColor(color);
          captionView.paintChildren(ctx,
              xPos - AppConfig.screenWidth / 4, captionY, AppConfig.screenWidth / 2);
        }
      }
    }

    // The icon is drawn whether or not ready is set, but only when size exceeds 40.
    if (icon != null && size > 40) {
      ctx.drawImage(icon, (int) screenPos.x, (int) screenPos.y,
          Graphics.HCENTER |
              Graphics.VCENTER);
    }
  }

  /**
   * Returns null before the first draw. The bounds are strict: with size 20 at x = 100, points
   * with x from 81 to 119 hit.
   */
  public Widget withBounds(Vector2D pt) {
    if (screenPos == null)
      return null;

    // Hit test against a square of the marker's size
    if ((screenPos.x - size < pt.x && screenPos.x + size > pt.x &&
        screenPos.y - size < pt.y && screenPos.y + size > pt.y)) {
      return this;
    }
    return null;
  }

  public long measureWidth(PositionGame inner) {
    // No route, or an invalid one, gives a distance of 0.
    if (route == null)
      return 0;
    if (!route.valid)
      return 0;

    return route.distance(inner);
  }

  public PositionGame getWorldPosition() {
    return route;
  }

  public void setFocused(boolean visible) {
    // Hiding the loader group also makes isEnabled return false.
    loader.setVisible(visible);
  }

  public boolean isEnabled() {
    return (route != null && loader.isVisible());
  }

  public boolean isPressed() {
    return false;
  }

  public int getIndex() {
    return 0;
  }

  public boolean isHighlighted() {
    return false;
  }

  public boolean isSelectable() {
    // Selectable once the animation has ended, or while the visible flag is off
    return !(!secondStage.isDone() && visible);
  }

  public void setState(int n) {
    // Index 0 also runs the offset animation; any other index stops it.
    switcher.setIndex(n);

    if (n == 0)
      animator.enable();
    else
      animator.disable();
  }

  public void reset() {
    secondStage.update();
  }

  public void onResult(BinaryDataMessage data) {
    // A non-zero flag means failure: the error is logged and no field is filled, so readiness
    // waits until a later successful result for that URL.
    if (data.flags == 0) {
      // Each response fills the first field whose URL equals its name.
      if (data.name.equals(primaryUrl)) {
        xData = SpriteLoader.load(data);
      } else if (data.name.equals(secondaryUrl)) {
        yData = SpriteLoader.load(data);
      } else if (data.name.equals(tertiaryUrl)) {
        zData = SpriteLoader.load(data);
      } else if (data.name.equals(quaternaryUrl)) {
        aData = SpriteLoader.load(data);
      }

      if (hasText(iconUrl)) {
        if (data.name.equals(iconUrl)) {
          icon = Image.createImage(data.data, 0, data.data.length);
        }
      }
    } else {
      LogWriter.getInstance().error("Error loading " + data.name +
          " response=" + data.flags, this);
    }

    // Prepare animation, and then remove mark
    // from waiting state
    if (xData != null && yData != null &&
        zData != null && aData != null &&
        (icon != null || !hasText(iconUrl))) {
      // Runs only when all four shapes are present, plus the icon when an icon URL was given; the
      // check repeats after every result.
      leftChannel.setFirst(new FrameSprite(xData));
      leftChannel.setSecond(new FrameSprite(yData));
      rightChannel.setFirst(new FrameSprite(zData));
      rightChannel.setSecond(new FrameSprite(aData));

      firstTimer.resume();

      ready = true;

      GameCanvas.getInstance().scheduleRepaint();
    }
  }
}
