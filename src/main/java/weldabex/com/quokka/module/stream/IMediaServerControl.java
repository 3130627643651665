package weldabex.com.quokka.module.stream;

/**
 * 播放器与Activity之间的控制接口
 */
public interface IMediaServerControl {
    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 设置播放位置
     *
     * @param pos 位置
     */
    void seekTo(int pos);
}
