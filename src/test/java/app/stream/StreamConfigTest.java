/*
 * Builds a StreamConfig with three resolutions added out of order and checks the order in which
 * getResolutions returns them.
 */
package app.stream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamConfigTest {

    @Test
    public void resolutionsAreHandedToNativeSmallestFirst() {
        StreamConfig config = StreamConfig.StreamConfigBuilder.create()
                .setStreamId("10001")
                .addResolution(1280, 720, 1200)
                .addResolution(320, 180, 200)
                .addResolution(640, 360, 500)
                .build();

        List<StreamConfig.VideoStreamInfo> streams = config.getResolutions();
        // Added widths were 1280, 320 and 640; sorted from small to large they read 320, 640,
        // 1280.
        assertEquals(320, streams.get(0).getWidth());
        assertEquals(640, streams.get(1).getWidth());
        // The last slot holds the 1280 × 720 stream, which shows that its bitrate moved with it.
        assertEquals(1200, streams.get(2).getBitrate());
    }
}
