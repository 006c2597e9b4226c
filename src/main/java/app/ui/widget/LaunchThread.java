package app.ui.widget;

import app.ui.core.Engine;
import app.ui.core.scene.GameScene;

final class LaunchThread extends Thread {
	private int width;
	private int height;

	public LaunchThread(GameCanvas canvas, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void run() {
		// Order matters: sizes are configured, then images load, then the first scene is
		// installed.
		AppConfig.configure(width, height);
		AppConfig.loadImages();

		Engine.getInstance().setScene(new GameScene());
	}
}
