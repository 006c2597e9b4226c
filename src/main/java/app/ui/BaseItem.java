package app.ui;

import app.chat.ui.UrlBuilder;
import app.net.message.BinaryDataMessage;
import app.net.message.ProfileRecord;
import app.store.CacheCallback;
import app.store.RecordStoreCache;
import app.ui.widget.AppConfig;
import app.ui.widget.HighlightedText;
import app.ui.widget.ImageItem;
import app.ui.widget.FormItem;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A player's profile as the server sent it, with the widgets that show it: avatar, name and
 * category. The avatar is the standard one until the player's own arrives from the cache or the
 * server. Registered Renderers are told of each change.
 */
public class BaseItem implements CacheCallback {
    private ProfileRecord profile;
    private Image icon;
    private final Vector listeners = new Vector();

    public BaseItem(int id, String name) {
        this.profile = new ProfileRecord(id, name);
        this.icon = AppConfig.avatarMiniImage;
    }

    public final synchronized void update(ProfileRecord profile, Object unused) {
        this.profile = profile;
        RecordStoreCache.getInstance().fetch(UrlBuilder.getInstance().getThumbUrl(profile), this);
        notifyRenderers();
    }

    /** The avatar data arrived. */
    public final void onResult(BinaryDataMessage data) {
        try {
            icon = Image.createImage(data.data, 0, data.data.length);
        } catch (IllegalArgumentException e) {
            // not an image: the standard avatar stays
        }
        notifyRenderers();
    }

    protected final void notifyRenderers() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Renderer) listeners.elementAt(i)).refresh();
        }
    }

    /** Registers a renderer. */
    public final void addListener(Renderer renderer) {
        if (!listeners.contains(renderer)) listeners.addElement(renderer);
    }

    public final void removeListener(Renderer renderer) {
        listeners.removeElement(renderer);
    }

    public final ProfileRecord getProfile() {
        return profile;
    }

    public final Image getIcon() {
        return icon;
    }

    public final ImageItem getHeaderItem() {
        return new ImageItem(icon);
    }

    public final HighlightedText getTitleItem() {
        return new HighlightedText(profile.getName(), AppConfig.textFont);
    }

    public final FormItem getTextItem() {
        return new HighlightedText(profile.getCategory(), AppConfig.textFont);
    }
}
