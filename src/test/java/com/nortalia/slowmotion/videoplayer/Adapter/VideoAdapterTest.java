/*
 * Robolectric tests check how VideoAdapter turns VideoInfo entries into list rows: the name, a
 * 1024-based size label, a decoded thumbnail or a placeholder, and a tap that starts a view intent
 * for the file. Some tests pass a returned row back into getView to check that it is rebound.
 */
package com.nortalia.slowmotion.videoplayer.Adapter;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalia.slowmotion.videoplayer.Classes.VideoInfo;
import com.nortalia.slowmotion.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own ListView to act as the
     * rows' parent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ListView list = new ListView(app);

    /**
     * Copies the videos into a resizable ArrayList and attaches the adapter to the list before any
     * row is requested.
     */
    private VideoAdapter adapter(VideoInfo... videos) {
        VideoAdapter adapter = new VideoAdapter(new ArrayList<>(Arrays.asList(videos)), app);
        list.setAdapter(adapter);
        return adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Binds a one-video adapter and returns the size label of its only row.
     */
    private String sizeText(String size) {
        return text(adapter(new VideoInfo("a", size, "/a.mp4")).getView(0, null, list), R.id.size);
    }

    @Test
    public void rowsShowNameSizeAndThumbnailOrPlaceholder() {
        // The decoder has a 320x240 clip of 2000 ms at /clip.mp4, and nothing at /broken.mp4
        addMetadata("/clip.mp4", METADATA_KEY_VIDEO_WIDTH, "320");
        addMetadata("/clip.mp4", METADATA_KEY_VIDEO_HEIGHT, "240");
        addMetadata("/clip.mp4", METADATA_KEY_DURATION, "2000");
        // The frame is registered at 1,000,000 microseconds, the midpoint of the 2000 ms clip.
        addFrame("/clip.mp4", 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        VideoAdapter adapter = adapter(new VideoInfo("clip", "1536", "/clip.mp4"), new VideoInfo("broken", "10", "/broken.mp4"));

        View row = adapter.getView(0, null, list);
        ImageView image = row.findViewById(R.id.image);
        assertEquals("clip", text(row, R.id.name));
        assertEquals("1.5 Kb", text(row, R.id.size));
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Reusing the clip's row checks that both the name and the image are rebound, so the old
        // thumbnail is replaced by the placeholder.
        adapter.getView(1, row, list); // recycled
        assertEquals("broken", text(row, R.id.name));
        assertEquals(R.drawable.placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensTheRowsCurrentVideo() {
        VideoAdapter adapter = adapter(new VideoInfo("a", "1", "/a.mp4"), new VideoInfo("b", "2", "/b.mp4"));
        View row = adapter.getView(0, null, list);
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("/a.mp4", intent.getData().toString());
        assertEquals("video/mp4", intent.getType());
        // Only FLAG_ACTIVITY_NEW_TASK is expected, the flag Android requires when an activity is
        // started from a non-activity context such as this Application.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        // The listener must open the row's current video after rebinding, not the one it was first
        // bound to.
        adapter.getView(1, row, list).performClick(); // recycled
        assertEquals("/b.mp4", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void sizeUsesTheLargest1024BasedUnit() {
        assertEquals("-5 byte", sizeText("-5"));
        assertEquals("1 Kb", sizeText("1024"));
        assertEquals("2 Mb", sizeText("2097152"));
        // 1342177280 / 1024^3 = 1.25, so up to two decimals are kept.
        assertEquals("1.25 Gb", sizeText("1342177280"));
        assertEquals("1 Tb", sizeText("1099511627776"));
        assertEquals("1 Pb", sizeText("1125899906842624"));
        // Long.MAX_VALUE / 1024^6 is just under 8, so it is shown rounded as 8 Eb.
        assertEquals("8 Eb", sizeText(String.valueOf(Long.MAX_VALUE)));
    }

    @Test(expected = NumberFormatException.class)
    public void sizeThatIsNotAPlainByteCountThrows() {
        // A label that is already formatted is rejected, so the size must be a plain integer
        // string.
        sizeText("1.5 Kb");
    }
}
