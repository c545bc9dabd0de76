/*
 * Robolectric tests of the introduction screen and of UrlImageView, each checking that a generated
 * PNG of a known size reaches the view. The first test reads the company data from the test server
 * and saves a 6×4 image in the image loader's disk cache under that data's image URL. It then
 * opens the screen and checks the text, the 6-pixel-wide bitmap and the intents from the two link
 * buttons. The second test serves a 5×3 image from the content resolver and checks what
 * UrlImageView.setAlbumArt shows. The @Before method lets each test start from an uninitialised
 * loader singleton.
 */
package com.dalnovan.kolonmini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.kolonmini.activities.IntroductionActivity;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.views.UrlImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

/** The company introduction, and UrlImageView showing what its loader fetches. */
public class IntroductionAndImageTest extends AppTestBase {

    /** The image loader is one per process: each test starts with none set up, as a fresh process does. */
    @Before
    public void freshImageLoader() {
        // destroy runs only when an earlier test left the singleton initialised, so the first test
        // in a process skips it.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    @Test
    public void introductionShowsImageAndTextAndOpensBothLinks() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The same data map supplies every expected value below: img_url, contents, blog_url and
        // homepage_url.
        Map<Object, Object> corp = server.call("introCorp", "getIntroCorp", Collections.emptyMap()).data;
        // Set up as the launch screen does, with the image already downloaded once.
        ImageLoader.getInstance().init(ImageLoaderConfigs.createLoaderConfig(app));
        // Keying the cache entry by the server's img_url lets the screen's load of that URL be
        // answered from the cache. The odd width of 6 then proves this image, and not some other
        // one, was decoded.
        ImageLoader.getInstance().getDiskCache().save((String) corp.get("img_url"), new ByteArrayInputStream(png(6, 4)), null);

        // setup() drives the activity through create, start and resume, so the screen's loading
        // starts here.
        IntroductionActivity screen = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        TextView contents = screen.findViewById(R.id.introduction_contents);
        // The contents arrive asynchronously, so the text is compared only once the view has
        // become visible.
        waitFor("the contents", () -> contents.getVisibility() == View.VISIBLE);
        assertEquals(corp.get("contents"), contents.getText().toString());
        UrlImageView image = screen.findViewById(R.id.introduction_image);
        // bitmapWidth returns -1 until a bitmap is set, so this waits for the cached 6-pixel
        // image.
        waitFor("the image", () -> bitmapWidth(image) == 6);

        // getNextStartedActivity consumes the recorded intent, so the homepage check below reads
        // the second click's intent rather than this one.
        screen.findViewById(R.id.introduction_blog_btn).performClick();
        assertEquals(corp.get("blog_url"), shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.introduction_homepage_btn).performClick();
        Intent homepage = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, homepage.getAction());
        assertEquals(corp.get("homepage_url"), homepage.getDataString());
    }

    @Test
    public void urlImageViewShowsTheAlbumArtItsLoaderReads() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The URI ends in 7, matching the setAlbumArt(7) call below, so the view's read of that id
        // gets the 5×3 PNG.
        shadowOf(app.getContentResolver()).registerInputStream(
                Uri.parse("content://media/external/audio/albumart/7"), new ByteArrayInputStream(png(5, 3)));
        // A bare Activity hosts the view so it is attached to a window, as setContentView does in
        // the app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlImageView view = new UrlImageView(activity);
        activity.setContentView(view);

        view.setAlbumArt(7);
        waitFor("the album art", () -> bitmapWidth(view) == 5);
        // Checking the height of 3 as well confirms both dimensions came through.
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    /**
     * Returns -1 when there is no drawable, when it is not a BitmapDrawable or when its bitmap is
     * null, so callers can poll without casting errors.
     */
    private static int bitmapWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /**
     * A new TYPE_INT_RGB image is all black; only its size matters to the tests.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }
}
