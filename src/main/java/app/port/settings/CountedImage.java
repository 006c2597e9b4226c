/*
 * Lazily loads one image and keeps it while at least one holder has acquired it.
 */
package app.port.settings;

import app.ui.widget.GraphicsUtils;

import javax.microedition.lcdui.Image;

public final class CountedImage {

    private String path;
    private Image image;
    private int refCount = 0;

    public CountedImage(String imagePath, String audioPath) {
        this.path = imagePath;
        this.image = null;
    }

    /**
     * The count rises even when loading fails; in that case image stays null and the next acquire
     * tries to load again.
     */
    public final Image acquire() {
        refCount++;
        if (this.image == null)
            this.image = GraphicsUtils.tryLoadImage(this.path);
        return this.image;
    }

    public final void release() {
        refCount--;
        // Dropping the image when the count reaches zero makes the next acquire reload it from the
        // path.
        if (this.path != null && refCount == 0)
            this.image = null;
    }
}
