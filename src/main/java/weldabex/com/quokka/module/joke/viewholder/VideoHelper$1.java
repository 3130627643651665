package weldabex.com.quokka.module.joke.viewholder;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.image.glide4loader.support.ProgressManager;
import com.tencent.bugly.crashreport.CrashReport;

import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.module.joke.player.MuteUtil;
import weldabex.com.quokka.module.statistic.TLVideoLoadEntity;

/**
 * Callback created for each bind. It reports at most one load statistic per a() call and reapplies
 * the saved mute state after several player events.
 */
class VideoHelper$1 extends GSYSampleCallBack {
    final VideoHelper helper;
    private TLVideoLoadEntity loadEntity = null;
    private long startTime = 0;

    VideoHelper$1(VideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStartPrepared(String s, Object... objects) {
        TLLogger.debug("VideoHelper", "onStartPrepared: url:" + s);

        super.onStartPrepared(s, objects);

        //视频加载统计
        loadEntity = new TLVideoLoadEntity();
        startTime = System.currentTimeMillis();

        loadEntity.setUrl(s);
    }

    @Override
    public void onPrepared(String s, Object... objects) {
        TLLogger.debug("VideoHelper", "onPrepared: url:" + s);

        super.onPrepared(s, objects);

        //视频加载耗时
        if(loadEntity!=null){
            long currentTime = System.currentTimeMillis();
            loadEntity.setDuration(currentTime - startTime);

            loadEntity.setDisplay(ViewUtil.isVisibleOnScreen(helper.player));

            //视频KA耗时
            loadEntity.setKaDuration(ProgressManager.getKaDuration());

            // 0 marks a successful load; s() fills the same fields with -888.
            loadEntity.retCode = 0;
            loadEntity.statusCode = 0;
            loadEntity.setVideoTaskNum(1);
            loadEntity.report();
            loadEntity = null;
        }

        restoreMute();
    }

    @Override
    public void onPlayError(String s, Object... objects) {
        super.onPlayError(s, objects);
        //视频加载耗时
        if(loadEntity!=null){
            long currentTime = System.currentTimeMillis();
            loadEntity.setDuration(currentTime - startTime);

            loadEntity.setDisplay(ViewUtil.isVisibleOnScreen(helper.player));

            //视频KA耗时
            loadEntity.setKaDuration(ProgressManager.getKaDuration());

            loadEntity.retCode = -888;
            loadEntity.statusCode = -888;
            loadEntity.setVideoTaskNum(1);
            loadEntity.report();
            loadEntity = null;
        }

        // The exception is posted even when no load entity was pending.
        CrashReport.postCatchedException(new TLAppException("VIDEO-PLAY-ERROR.URI:" + s));
    }

    @Override
    public void onClickStartThumb(String s, Object... objects) {
        super.onClickStartThumb(s, objects);
        restoreMute();
    }

    @Override
    public void onClickStartError(String s, Object... objects) {
        super.onClickStartError(s, objects);
    }

    @Override
    public void onClickStopFullscreen(String s, Object... objects) {
        super.onClickStopFullscreen(s, objects);
        restoreMute();
    }

    @Override
    public void onClickSeekbarFullscreen(String s, Object... objects) {
        super.onClickSeekbarFullscreen(s, objects);
        restoreMute();
    }

    private void restoreMute(){
        // Mute comes from MuteUtil's saved value, not from the isMute passed to bind.
        GSYVideoManager.instance().setNeedMute(MuteUtil.isMuteSaved());
    }
}
