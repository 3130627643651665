/*
 * Holds at most one static SampleCoverVideo copy used to move playback between views.
 * saveForSwitch stores it only on API 21 and above, and only while the player is playing.
 * restoreVideo copies it into a new player, and clearSaved drops it.
 */
package weldabex.com.quokka.module.joke.player;

import android.os.Build;

public class SwitchUtil {

    private static SampleCoverVideo savedVideo;

    public static void saveForSwitch(SampleCoverVideo player){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || player == null || !player.isInPlayingState()) {
            return;
        }
        cloneToHolder(player);
        player.getGSYVideoManager().setLastListener(player);
    }

    public static void cloneToHolder(SampleCoverVideo player){
        savedVideo = player.copyToNewPlayer();
    }

    public static void restoreVideo(SampleCoverVideo newPlayer){
        newPlayer.copyParamsFrom(savedVideo);
    }

    public static boolean hasSavedVideo(){
        return savedVideo != null;
    }

    public static void clearSaved(){
        savedVideo = null;
    }

}
