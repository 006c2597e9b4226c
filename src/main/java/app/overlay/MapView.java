/*
 * Builds a map screen from a SlotGroup with six slots and a ZoomController camera, then forwards
 * zoom, cursor and node calls to them. The constructor puts the overlay group in slot 2, the
 * player layer in slot 3 and the cursor in slot 5. The other attach methods fill slots 0, 1 and 4.
 * paint records the screen center, scale and rotation that toWorld later reuses, and after pause
 * it also sets the zoom to fit the highlighted overlays. update runs each group's reset and
 * removal pass, then advances the zoom.
 */
package app.overlay;

import app.game.view.CursorSprite;
import app.game.view.GradientBackground;
import app.game.view.PlayerLayer;
import app.game.view.RingOverlay;
import app.game.view.SpriteListener;
import app.game.view.ZoomController;
import app.gps.geometry.Scales;
import app.gps.geometry.Vector2D;
import app.net.message.PacketMessage;
import app.net.message.PositionGame;
import app.net.packet.ProgressValue;
import app.net.packet.ColorValue;
import app.ui.widget.GameCanvas;
import app.ui.widget.SlotGroup;
import app.ui.widget.Widget;

import javax.microedition.lcdui.Graphics;

public final class MapView implements SpriteListener {
    private SlotGroup rootLayer;
    private PlayerLayer mapPanel;
    private RingOverlay mapModel = null;
    private ZoomController camera = new ZoomController();
    private boolean compass, paused = false;
    private CursorSprite overlay;
    private long scale;
    private int rotation;
    private RenderableGroup group;
    /**
     * Stays null until the first paint, and toWorld returns null until then.
     */
    private Vector2D viewPoint = null;

    public MapView(PacketMessage sender) {
        mapModel = new GradientBackground();
        mapPanel = new PlayerLayer(sender.head.getName(), sender.head.getId(), sender.head.getTheme(), 1,
                this, mapModel, true, true);
        mapPanel.applyVisibility(new ColorValue(true, 1, 0));
        mapPanel.setFocused(false);

        camera.setMaxZoom(10000);
        camera.setDefaultLayer(mapPanel);
        camera.enableFocusing(true);
        camera.enableFollowing(true);

        rootLayer = new SlotGroup(6);

        this.group = new RenderableGroup();
        rootLayer.addToSlot(this.group, 2);
        rootLayer.addToSlot(mapPanel, 3);

        overlay = new CursorSprite();
        rootLayer.addToSlot(overlay, 5);
        // The cursor is made the camera's priority layer in addition to the default layer set
        // above.
        camera.setPriorityLayer(overlay);
    }

    public void updateNode(PositionGame targetNode, ProgressValue progress) {
        // A missing or invalid target leaves the node unchanged, but progress is always applied.
        if (targetNode != null && targetNode.valid) {
            mapPanel.setNode(targetNode);
        }
        mapPanel.setProgress(progress);
    }

    public PositionGame getNode() {
        return mapPanel.getWorldPosition();
    }

    public void setFocused(boolean selected) {
        mapPanel.setFocused(selected);
    }

    public Widget hitTest(Vector2D point) {
        return rootLayer.withBounds(point);
    }

    public void setCompass(boolean enabled) {
        this.compass = enabled;
        // The same 1 or 0 state is given to any layer later added through attachAbove.
        if (this.compass)
            rootLayer.setState(1);
        else
            rootLayer.setState(0);
    }

    public void pause() {
        this.paused = true;
    }

    public void zoomOut() {
        // Every zoom call clears paused, so paint stops fitting the zoom to the overlays.
        this.paused = false;
        camera.shrink();
    }

    public void zoomIn() {
        this.paused = false;
        camera.grow();
    }

    public void captureZoom() {
        this.paused = false;
        camera.captureZoom();
    }

    public void cancelZoom() {
        this.paused = false;
    }

    public void setZoomScale(double ratio) {
        this.paused = false;
        camera.setZoomScale(ratio);
    }

    public void startCursor(PositionGame metrics, int x, int y) {
        // The rotation is negated for the cursor.
        overlay.start(metrics, x, y, camera.getZoom(), -camera.getRotation());
    }

    public void followNode(PositionGame from, PositionGame destination) {
        overlay.follow(from, destination);
    }

    public boolean isCursorEnabled() {
        return overlay.isEnabled();
    }

    public void refreshCursor() {
        if (overlay.isEnabled()) {
            overlay.markUpdated();
        }
    }

    public PositionGame getCursorNode() {
        return overlay.getPath();
    }

    public Vector2D getCursorPosition() {
        return overlay.getPosition();
    }

    public void selectCursorImage(boolean allowed) {
        overlay.selectImage(allowed);
    }

    public void recordNode(PositionGame target) {
        mapPanel.recordNode(target);
    }

    public boolean hasHistory() {
        return mapPanel.hasHistory();
    }

    public void addOverlay(OverlayItem overlay) {
        this.group.add(overlay);
    }

    public void attachAbove(Widget layer) {
        if (compass)
            layer.setState(1);
        else
            layer.setState(0);
        rootLayer.addToSlot(layer, 1);
    }

    /**
     * attachToBase and attachBackground both add to slot 0, which hideLayers empties.
     */
    public void attachToBase(Widget layer) {
        rootLayer.addToSlot(layer, 0);
    }

    public void attachBackground(Widget layer) {
        rootLayer.addToSlot(layer, 0);
    }

    public void applyZoom(int level) {
        mapPanel.setLevel(level);
    }

    public void addLayer(Widget layer) {
        rootLayer.addToSlot(layer, 4);
    }

    public void paint(Graphics g, int width, int height) {
        this.viewPoint = new Vector2D(width / 2, height / 2);

        PositionGame cameraCenter = camera.getCameraPosition();

        if (paused) {
            // Doubles the largest distance from the camera center to a highlighted overlay. For
            // example, a distance of 3000 gives a level of 6000, and any result below 1000 *
            // Scales.smallScale is raised to that floor.
            int testLevel = (int) rootLayer.measureWidth(cameraCenter);
            testLevel = testLevel << 1;

            if (testLevel < 1000 * Scales.smallScale)
                testLevel = 1000 * Scales.smallScale;

            camera.setZoomLevel(testLevel);
        }

        // Kept so toWorld converts with the same scale and rotation as the last frame.
        this.scale = camera.getScale();
        this.rotation = camera.getRotation();

        mapModel.paint(g, this.scale, this.rotation, true);
        rootLayer.draw(g, cameraCenter, this.viewPoint, this.scale, this.rotation);
    }

    public void update() {
        rootLayer.reset();
        // Called for its side effect, such as RenderableGroup dropping finished members; the
        // result is discarded.
        rootLayer.isSelectable();
        camera.updateZoom();
    }

    public RingOverlay getMapModel() {
        return mapModel;
    }

    public PositionGame toWorld(Vector2D point) {
        if (viewPoint == null) return null;
        return point.offset(camera.getCameraPosition(), viewPoint, this.scale, this.rotation);
    }

    public static void setMapMode(int selection) {
        // Modes 1, 2 and 4 set indicators 0, 1 and 2; any other value leaves the status bar
        // unchanged.
        switch (selection) {
            case 1:
                GameCanvas.getInstance().getStatusBar().setIndicator(0);
                return;
            case 2:
                GameCanvas.getInstance().getStatusBar().setIndicator(1);
                return;
            case 4:
                GameCanvas.getInstance().getStatusBar().setIndicator(2);
                break;
            default:
                break;
        }
    }

    public void enableOverlays() {
        // Empties the slots filled by attachAbove and addLayer.
        rootLayer.clearSlot(1);
        rootLayer.clearSlot(4);
    }

    public void hideLayers() {
        rootLayer.clearSlot(0);
    }

    public void clearOverlays() {
        group.clear();
    }
}
