/*
 * Stand-in for the over-scroll decor library's helper (no build of it is to be had): setUp gives the
 * view the platform's own over-scroll effect, always on.
 */
package ui.widget.scroll.effect.decor;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

public final class ScrollDecorHelper {
    private ScrollDecorHelper() {
    }

    public static void setUp(ScrollView scrollView) {
        overScrollAlways(scrollView);
    }

    public static void setUp(ListView listView) {
        overScrollAlways(listView);
    }

    public static void setUp(GridView gridView) {
        overScrollAlways(gridView);
    }

    private static void overScrollAlways(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
