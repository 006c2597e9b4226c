/*
 * Paints a status bar one bar image high. It tiles the background across, draws up to four text
 * labels, and draws two state icons at the right edge plus an optional indicator image. Callers
 * set the states, labels, wide mode and indicator through setters, then call paint every frame;
 * the search icons animate from the wall-clock second. All images and fonts come from AppConfig,
 * so AppConfig.configure and loadImages must have run before the first paint.
 */
package app.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusBar {

    /**
     * Label slot numbers; SLOT_TEXT is used as the index of the centred label in narrow mode.
     */
    public static int SLOT_NONE = 0;
    public static int SLOT_TEXT = 1;
    public static int SLOT_PENDING = 2;
    public static int SLOT_DONE = 3;
    /**
     * leftState chooses the GPS icon and rightState chooses the FFC icon; paint shows an unknown
     * value as the "no" image.
     */
    private int leftState;
    private int rightState;
    private String[] labels;
    private boolean wide;
    private int indicator = 0;

    public StatusBar() {
        leftState = 0;
        rightState = 0;
        // Every slot starts as an empty string, so measuring and drawing never meet null before
        // setLabel is called.
        labels = new String[4];
        labels[0] = "";
        labels[1] = "";
        labels[2] = "";
        labels[3] = "";
        wide = false;
    }

    public final void setLeftState(int state) {
        leftState = state;
    }

    public final void setRightState(int state) {
        rightState = state;
    }

    /**
     * slot must be 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
     */
    public final void setLabel(String label, int slot) {
        labels[slot] = label;
    }

    public final void setWide(boolean w) {
        wide = w;
    }

    public final void setIndicator(int val) {
        indicator = val;
    }

    public final void paint(Graphics g, int w) {
        Image icon = null;
        Image second = null;
        Image indicatorImg = null;
        int totalTextWidth = 0;
        // Whole seconds since the epoch; taking this modulo 2 or 3 picks a search frame that
        // changes once per second.
        int registerValue = (int)(System.currentTimeMillis() / 1000L);

        // State 1 shows the OK icon, states 2, 4 and 6 show the animated search frames, and every
        // other value shows the "no" icon.
        switch( leftState ) {
            case 0:
            case 3:
            case 5:
            case 7:
                icon = AppConfig.gpsNoImage;
                break;
            case 1:
                icon = AppConfig.gpsOkImage;
                break;
            case 2:
            case 4:
            case 6:
                icon = AppConfig.gpsSearchImages[registerValue % 2];
                break;
            default:
                icon = AppConfig.gpsNoImage;
                break;
        }

        // For the FFC icon, only state 3 animates and only state 1 shows OK.
        switch( rightState ) {
            case 0:
            case 2:
            case 4:
            case 5:
                second = AppConfig.ffcNoImage;
                break;
            case 1:
                second = AppConfig.ffcOkImage;
                break;
            case 3:
                second = AppConfig.ffcSearchImages[registerValue % 3];
                break;
            default:
                second = AppConfig.ffcNoImage;
        }

        // Values other than 1 to 3 leave indicatorImg null, so no indicator is drawn.
        switch( indicator ) {
            case 0:
                indicatorImg = null;
                break;
            case 1:
                indicatorImg = AppConfig.readyImage;
                break;
            case 2:
                indicatorImg = AppConfig.matchedImage;
                break;
            case 3:
                indicatorImg = AppConfig.playingImage;
        }

        GraphicsUtils.drawRepeatedX(g, AppConfig.statusBarBg, 0, 0, w, AppConfig.statusBarBg.getHeight(), 0);
        g.setColor(16777215);

        int lineIndex;
        // Vertically centres listFont text in the bar, clamped to at least 1; for example,
        // barHeight 23 and line height 17 give 3, and line height 22 gives 0, which becomes 1.
        if( (lineIndex = (AppConfig.barHeight - AppConfig.listFont.lineHeight) / 2) < 1 ) {
            lineIndex = 1;
        }

        // Right edge of the centred label in narrow mode; it stays 0 in wide mode, so there the
        // indicator is only checked against the left edge.
        int d2 = 0;

        // Wide mode first estimates a single-row width: padding, all four labels with their
        // spaces, and three icon widths measured from the "no" and matched images.
        if( wide ) {
            int totalWidth = AppConfig.barPadding;
            totalWidth += AppConfig.textFont.stringWidth(labels[0] + " ");
            totalWidth += AppConfig.listFont.stringWidth(labels[1]);
            totalWidth += AppConfig.textFont.stringWidth("  " + labels[2] + " ");
            totalWidth += AppConfig.listFont.stringWidth(labels[3]);
            totalWidth += AppConfig.gpsNoImage.getWidth();
            totalWidth += AppConfig.ffcNoImage.getWidth();
            totalWidth += AppConfig.matchedImage.getWidth();

            // If it fits, each pair is drawn on one line. Labels 2 and 3 are centred in the gap
            // between label 1's end and the icons; for example, screen width 240, icons 60 and
            // totalWidth 100 leave remainder 80, so the pair is centred at x 140.
            if( totalWidth < w ) {
                totalWidth = AppConfig.barPadding;
                g.setFont(AppConfig.textFont.font);
                g.drawString(labels[0], totalWidth, (AppConfig.barHeight - AppConfig.textFont.lineHeight) / 2, 20);
                totalWidth += AppConfig.textFont.stringWidth(labels[0] + " ");
                g.setFont(AppConfig.listFont.font);
                g.drawString(labels[1], totalWidth, lineIndex, 20);
                totalWidth += AppConfig.listFont.stringWidth(labels[1]);

                int remainder = AppConfig.screenWidth - AppConfig.gpsNoImage.getWidth() - AppConfig.ffcNoImage.getWidth() - AppConfig.matchedImage.getWidth() - totalWidth;
                int remainingWidth = AppConfig.textFont.stringWidth(labels[2] + " ") + AppConfig.listFont.stringWidth(labels[3]);

                g.setFont(AppConfig.textFont.font);
                g.drawString(labels[2] + " ", (totalWidth + remainder / 2) - remainingWidth / 2, (AppConfig.barHeight - AppConfig.textFont.lineHeight) / 2, 20);
                g.setFont(AppConfig.listFont.font);
                g.drawString(labels[3], (totalWidth + remainder / 2) - remainingWidth / 2 + AppConfig.textFont.stringWidth(labels[2] + " "), lineIndex, 20);
            } else {
                totalWidth = AppConfig.barPadding;
                g.setColor(AppConfig.colorMuted);
                g.setFont(AppConfig.textFont.font);
                g.drawString(labels[0], totalWidth, AppConfig.listFont.lineHeight, 20);
                g.setColor(16777215);
                g.setFont(AppConfig.listFont.font);
                g.drawString(labels[1], totalWidth, lineIndex, 20);

                if( AppConfig.listFont.stringWidth(labels[1]) > AppConfig.textFont.stringWidth(labels[0]) ) {
                    totalWidth += AppConfig.listFont.stringWidth(labels[1]);
                } else {
                    totalWidth += AppConfig.textFont.stringWidth(labels[0]);
                }

                int remainder = AppConfig.screenWidth - AppConfig.gpsNoImage.getWidth() - AppConfig.ffcNoImage.getWidth() - AppConfig.matchedImage.getWidth() - totalWidth;
                int columnWidth;
                if( AppConfig.textFont.stringWidth(labels[2]) > AppConfig.listFont.stringWidth(labels[3]) ) {
                    columnWidth = AppConfig.textFont.stringWidth(labels[2]);
                } else {
                    columnWidth = AppConfig.listFont.stringWidth(labels[3]);
                }

                g.setColor(AppConfig.colorMuted);
                g.setFont(AppConfig.textFont.font);
                g.drawString(labels[2], (totalWidth + remainder / 2) - columnWidth / 2, AppConfig.listFont.lineHeight, 20);
                g.setColor(16777215);
                g.setFont(AppConfig.listFont.font);
                g.drawString(labels[3], (totalWidth + remainder / 2) - columnWidth / 2, lineIndex, 20);
            }
        } else {
            // textHeight holds the pixel width of the centred label. If label 0 plus padding
            // overruns the space left of that label, label 0 drops to the lower line in the muted
            // colour. For example, w 240 and width 80 leave 80, so a 70-pixel label plus padding
            // 20 drops.
            int labelWidth = AppConfig.textFont.stringWidth(labels[0]);
            int textHeight = AppConfig.listFont.stringWidth(labels[SLOT_TEXT]);
            int color = 0;
            int labelY;

            if( labelWidth + AppConfig.barPadding > (w - textHeight) / 2 ) {
                labelY = AppConfig.listFont.lineHeight;
                // totalTextWidth is reused here to carry the chosen label colour.
                totalTextWidth = AppConfig.colorMuted;
            } else {
                labelY = (AppConfig.barHeight - AppConfig.textFont.lineHeight) / 2;
                totalTextWidth = 16777215;
            }

            g.setColor(totalTextWidth);
            g.setFont(AppConfig.textFont.font);
            g.drawString(labels[0], AppConfig.barPadding, labelY, 20);
            g.setColor(16777215);
            g.setFont(AppConfig.listFont.font);
            // Anchor 17 is TOP|HCENTER, so the label is centred on w/2; anchor 20 elsewhere is
            // TOP|LEFT.
            g.drawString(labels[SLOT_TEXT], w / 2, lineIndex, 17);
            // For w 240 and a label width of 80, the centred label ends at 160.
            d2 = (w + textHeight) / 2;
        }

        // The FFC icon sits flush with the right edge and the GPS icon directly to its left;
        // anchor 0 means TOP|LEFT.
        g.drawImage(second, w - second.getWidth(), 0, 0);
        g.drawImage(icon, (w - second.getWidth()) - icon.getWidth(), 0, 0);

        if( indicatorImg != null ) {
            // The indicator goes left of the GPS icon if it would start at or after d2, so it does
            // not cover the centred label; otherwise it moves to the right edge, just below the
            // FFC icon.
            if( (lineIndex = ((w - second.getWidth()) - icon.getWidth()) - indicatorImg.getWidth()) >= d2 ) {
                g.drawImage(indicatorImg, lineIndex, 0, 0);
            } else {
                g.drawImage(indicatorImg, w - indicatorImg.getWidth(), second.getHeight(), 0);
            }
        }
    }

}
