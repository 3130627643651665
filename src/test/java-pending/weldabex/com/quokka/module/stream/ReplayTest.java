package weldabex.com.quokka.module.stream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.weldabex.natives.TLChatParams;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.AppFixture;

/**
 * A viewer opens a past live (liveStatus 1) as the lists open it; the replay screen
 * fetches the live's chat history and the replay panel shows its texts.
 *
 * Pending: TLUrlManager.getLiveStreamUrl / getLiveChatHistoryUrl take MD5Util.getStringMd5(...)
 * .substring(0, 2), and the digest is blanked on purpose (null), so TLReplayActivity.initPlayer
 * throws a NullPointerException as the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    @Test
    public void theReplayPanelShowsTheLivesChatHistory() throws Exception {
        AppFixture.login("13900000171", "pw1");
        Account host = AppFixture.standins().seedAccount("13900000172", "pw2");
        TLLiveEntity entity = WatchLiveTest.liveOf(host);
        entity.liveStatus = 1;
        String history = "{\"cmd\":" + TLChatParams.CMD.IM_CHAT_TEXT.VALUE + ",\"srcUin\":" + host.uin
                + ",\"msg\":\"$CHAT$#<FMT_HEAD \\\\FMT_END#>good night\",\"time\":0}\n";
        String url = TLUrlManager.getUrlEntity().urlPlayback + "chatHistory/" + entity.liveId + ".dat";
        AppFixture.standins().api.putFile(new URL(url).getPath(), history.getBytes(StandardCharsets.UTF_8));

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TLOpenVideoUtil.openLiveRoom(list, entity);
        final TLReplayActivity replay = Robolectric.buildActivity(TLReplayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AppFixture.waitUntil("the history in the panel", () -> replay.panelFragment != null
                && WatchLiveTest.hasText(replay.panelFragment.getView(), "good night"));
    }
}
