package weldabex.com.quokka.module.stream.live.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.stream.show.audio.TLAudioMixUtil;

/**
 * The song of a task gift is downloaded by the room's decode helper and decoded into PCM
 * pieces of the size the host's recorder mixes (4096 bytes here), ending with one end mark: the
 * song's tone, at the player's rate; the room's effect player plays them into the host's mix at
 * the phone's music volume, the tone still heard.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDecodeTest {

    @Test
    public void theSongIsDownloadedAndDecodedIntoPiecesForTheMix() throws Exception {
        // Half a second of a 440 Hz tone, MP3 at 22050 Hz mono.
        AppFixture.standins().api.putFile("/upload/song/7.mp3", song());
        TLTaskGift gift = new TLTaskGift();
        gift.setId(7);
        gift.setSongUrl(AppFixture.standins().api.baseUrl() + "/upload/song/7.mp3");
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

        AppFixture.waitUntil("the end of the song", () -> !pieces.isEmpty() && pieces.get(pieces.size() - 1).isEnd());
        // 16-bit mono at the player's 44100 Hz: the song's half second, with the encoder's delay
        // and padding, in 4096-byte pieces; the tone swings across zero 880 times a second.
        List<TLMP3DecodeEntity> pcm = pieces.subList(0, pieces.size() - 1);
        assertEquals(0.55, pcm.size() * 2048 / 44100.0, 0.05);
        List<byte[]> decoded = new ArrayList<>();
        for (TLMP3DecodeEntity piece : pcm) {
            assertEquals(4096, piece.getData().length);
            decoded.add(piece.getData());
        }
        assertEquals(440, swings(decoded), 22);

        // The room's effect player plays them at the phone's music volume into the host's mix.
        TLAudioMixUtil.pendingPcm.clear();
        TLAudioTrack player = new TLAudioTrack();
        player.play(gift);
        for (TLMP3DecodeEntity piece : pcm) {
            player.feedData(piece);
        }
        AppFixture.waitUntil("the song in the mix", () -> TLAudioMixUtil.pendingPcm.size() == pcm.size());
        player.stop();
        assertEquals(440, swings(new ArrayList<>(TLAudioMixUtil.pendingPcm)), 22);
    }

    /** How often 16-bit PCM swings across zero (by more than 2000 either way). */
    private static int swings(List<byte[]> pcm) {
        int swings = 0;
        int sign = 0;
        for (byte[] piece : pcm) {
            for (int i = 0; i + 1 < piece.length; i += 2) {
                short sample = (short) ((piece[i] & 0xff) | (piece[i + 1] << 8));
                int now = sample > 2000 ? 1 : sample < -2000 ? -1 : sign;
                swings += sign != 0 && now != sign ? 1 : 0;
                sign = now;
            }
        }
        return swings;
    }

    private static byte[] song() throws Exception {
        return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                SongDecodeTest.class.getResource("song-440hz.mp3").toURI()));
    }
}
