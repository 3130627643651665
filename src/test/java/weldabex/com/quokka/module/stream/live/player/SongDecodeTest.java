package weldabex.com.quokka.module.stream.live.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.PartA;

/**
 * B14: the song of a task gift is downloaded by the room's decode helper and decoded into PCM
 * pieces of the size the host's recorder mixes (4096 bytes here), ending with one end mark.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDecodeTest {

    @Test
    public void theSongIsDownloadedAndDecodedIntoPiecesForTheMix() {
        PartA.standins().api.putFile("/upload/song/7.mp3", new byte[3 * 4096]);
        TLTaskGift gift = new TLTaskGift();
        gift.setId(7);
        gift.setSongUrl(PartA.standins().api.baseUrl() + "/upload/song/7.mp3");
        FfmpegData.chunkSize = 4096;
        final List<TLMP3DecodeEntity> pieces = new CopyOnWriteArrayList<>();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();

        new TLDecodeHelper(room).decode(gift, new TLDecodeHelper.Callback() {
            @Override
            public void onError(int errorCode, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onDownloadFail(TLTaskGift gift, String path) {
            }

            @Override
            public void onEntity(TLMP3DecodeEntity entity) {
                pieces.add(entity);
            }
        });

        PartA.waitUntil("the end of the song", () -> !pieces.isEmpty() && pieces.get(pieces.size() - 1).isEnd());
        assertEquals(4, pieces.size());
        for (TLMP3DecodeEntity piece : pieces.subList(0, 3)) {
            assertEquals(4096, piece.getData().length);
        }
    }
}
