/*
 * Feeds JSON pushes to TLChatServerReceiveJob.createJob and runs the job directly with doJob,
 * checking that each activity field lands where its getter reads it. Unknown commands, missing
 * commands and non-JSON text come back as null instead of a job.
 */
package weldabex.com.quokka.common.job.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldabex.natives.TLChatParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weldabex.com.quokka.common.event.chat.TLChatServerReceiveEvent;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;

/**
 * A room push is parsed by its command (TLChatParams.CMD): the room's activities keep their score,
 * rank, show type and page; an unknown command or a broken packet gives no job.
 */
@RunWith(RobolectricTestRunner.class)
public class TLChatServerReceiveJobTest {

    @Test
    public void activityListKeepsEachValueInTheFieldItsViewsRead() {
        String push = "{\"cmd\":" + TLChatParams.CMD.IM_CHAT_ANYCAST_INFO.VALUE + ",\"delay\":5,\"active_list\":[{\"kind\":3,"
                + "\"active_score\":\"1200\",\"active_order\":2,\"active_icon\":\"a/1.png\",\"active_id\":\"77\","
                + "\"active_ownurl\":\"http://site.example/own\",\"active_url\":\"http://site.example/act\"}]}";

        // doJob returns the event itself, so no queue or bus is needed to inspect it.
        TLChatServerReceiveEvent event = (TLChatServerReceiveEvent) TLChatServerReceiveJob.createJob(push, false).doJob();

        ChatSettingInfo info = (ChatSettingInfo) event.getBody();
        assertEquals(5, info.mGiftDelay);
        TLActiveModel model = info.activeModels.get(0);
        assertEquals("77", model.getId());
        // The score arrives as the string "1200" and is read back as the number 1200.
        assertEquals(1200, model.getPoints());
        assertEquals(2, model.getRank());
        // The push's "kind" is the value that becomes the show type.
        assertEquals(3, model.getShowType());
        // getUrl returns the activity URL, not the owner URL.
        assertEquals("http://site.example/act", model.getUrl());
        // The relative icon path comes back with something prepended, so only its ending is
        // checked.
        assertTrue(model.getIcon().endsWith("/a/1.png"));
    }

    @Test
    public void unknownCommandOrBrokenPacketGivesNoJob() {
        assertNull(TLChatServerReceiveJob.createJob("{\"cmd\":-5}", false));
        assertNull(TLChatServerReceiveJob.createJob("{\"msg\":\"x\"}", false));
        assertNull(TLChatServerReceiveJob.createJob("not json", false));
    }
}
