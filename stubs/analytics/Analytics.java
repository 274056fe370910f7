package analytics;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the analytics service: events are logged, not sent.
 */
public class Analytics {

    public static void track(String category, String action, String label) {
        Gdx.app.log("Analytics", category + "/" + action + "/" + label);
    }
}
