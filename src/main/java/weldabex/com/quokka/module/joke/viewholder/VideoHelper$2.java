package weldabex.com.quokka.module.joke.viewholder;

import weldabex.com.quokka.module.joke.JokeDataTask;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;

class VideoHelper$2 implements SampleCoverVideo.OnVideoPlayListener {
    final VideoHelper helper;
    private Long startTime = null;

    VideoHelper$2(VideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPlaying(SampleCoverVideo player) {
        // A start while already timing first flushes the running span.
        reportDuration();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPaused(SampleCoverVideo player) {
        reportDuration();
    }

    private void reportDuration(){
        if(startTime!=null){
            // The cast to int keeps spans below about 24.8 days. Stops without a start, and zero
            // or negative spans, add nothing.
            int usedTime = (int)(System.currentTimeMillis()-startTime);
            startTime = null;
            if(usedTime<=0) return;
            JokeDataTask.addDuration(helper.position, usedTime);
        }
    }
}
