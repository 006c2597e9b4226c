/*
 * Each slot holds a CountedImage, so an image is only loaded once a caller acquires it and is
 * dropped again after the last release.
 */
package app.port.settings;

import app.net.packet.data.Record;

import java.util.Vector;

/**
 * Singleton holding the story images, looked up by slot index.
 */
public final class StoryRepository {

    private static StoryRepository instance;
    private Vector stories = new Vector();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized StoryRepository getInstance() {
        if (instance == null) {
            instance = new StoryRepository();
        }
        return instance;
    }

    private StoryRepository() {
        // Slot order is fixed, and bundle.minor values 0 to 5 select these six entries in the
        // order they are added.
        stories.addElement(new CountedImage("/story2/el_coucho.jpg", "/story/elcoucho.amr"));
        stories.addElement(new CountedImage("/story2/footy_happy.jpg", "/story/elcoucho.amr"));
        stories.addElement(new CountedImage("/story2/footy_serious.jpg", "/story/signup.amr"));
        stories.addElement(new CountedImage("/story2/grosser_onkel.jpg", "/story/elcoucho.amr"));
        stories.addElement(new CountedImage("/story2/susi.jpg", "/story/elcoucho.amr"));
        stories.addElement(new CountedImage("/story2/susi_close.jpg", "/story/elcoucho.amr"));
    }

    public final CountedImage getStory(Record bundle) {
        // A minor value outside 0 to 5 makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException.
        return (CountedImage) stories.elementAt(bundle.minor);
    }
}
