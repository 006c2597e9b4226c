package app.ui.widget;

import app.engine.Engine;
import app.chat.ui.IntroScreen;

final class LaunchThread extends Thread {
	private int width;
	private int height;

	public LaunchThread(GameCanvas canvas, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void run() {
		// Order matters: images load, then the first scene is installed (GameCanvas.handleResize
		// has configured the sizes already).
		AppConfig.loadImages();

		Engine.getInstance().setScene(new IntroScreen());
	}
}
