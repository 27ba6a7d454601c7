/*
 * Robolectric tests for the three short-video adapters, fed with the same two beans. One video has
 * every field set; the other has no cover and a duration of 0, which exercises the missing-data
 * branches. The list and the player list are checked by their row texts. The card RecyclerView is
 * checked for its title and for passing the tapped bean to its click listener.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.bean.ShortVideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Short videos: the list, the cards and the list under the player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoAdaptersTest {

    private AdapterHost host;
    /** A video, and one without cover or duration. */
    private List<ShortVideoData.DataBean> videos;

    @Before
    public void setUp() {
        host = new AdapterHost();
        // The second video has no advoGraphic and advoDuration 0.
        videos = host.beans("[{'advoTitle':'施工管理三分钟','advoGraphic':'@/img/sv1.jpg','advoDuration':185,'advoFlow':1200,'advoCaTime':'2026-03-01 10:00:00'},"
                + "{'advoTitle':'法规速记','advoDuration':0,'advoFlow':0,'advoCaTime':'2026-02-01 08:00:00'}]", ShortVideoData.DataBean.class);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void listShowsTitlePlaysAndDuration() {
        ShortVideoAdapter adapter = new ShortVideoAdapter(host.activity);
        adapter.setItems(videos);
        ListView list = host.list(adapter);
        // A duration of 185 seconds is shown as "03:05": 185 / 60 = 3 minutes and 185 % 60 = 5
        // seconds, both zero-padded.
        assertEquals(Arrays.asList("施工管理三分钟", "1200", "03:05"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("法规速记", "0"), AdapterHost.texts(list.getChildAt(1)));
        // A zero duration shows no time text, and the time view is GONE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.video_times).getVisibility());
    }

    @Test
    public void cardsShowTitlesAndReportTheTappedVideo() {
        ShortVideoAdapter2 adapter = new ShortVideoAdapter2(host.activity);
        List<ShortVideoData.DataBean> tapped = new ArrayList<>();
        adapter.setOnItemClickListener((v, item) -> tapped.add(item));
        RecyclerView list = host.recycler(adapter);
        // Items arrive after the RecyclerView is attached, so the adapter must refresh itself;
        // layout then binds the rows.
        adapter.setItems(videos);
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("施工管理三分钟"), AdapterHost.texts(AdapterHost.row(list, 0)));
        AdapterHost.row(list, 1).performClick();
        assertEquals(1, tapped.size());
        // The listener receives the same bean instance that was passed in.
        assertSame(videos.get(1), tapped.get(0));
    }

    @Test
    public void playerListShowsDurationDayAndPlays() {
        ShortVideoPlayAdapter adapter = new ShortVideoPlayAdapter(host.activity);
        adapter.setItems(videos);
        ListView list = host.list(adapter);
        // The creation time is cut to its date part, and the play count gets the "次播放" suffix.
        assertEquals(Arrays.asList("03:05", "施工管理三分钟", "2026-03-01", "1200次播放"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("法规速记", "2026-02-01", "0次播放"), AdapterHost.texts(list.getChildAt(1)));
    }
}
