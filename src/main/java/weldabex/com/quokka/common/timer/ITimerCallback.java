package weldabex.com.quokka.common.timer;

/**
 * Callbacks of {@link TLCountTimer}.
 */
public interface ITimerCallback {

    /**
     * @param text the seconds left, as shown on a button (e.g. "59s")
     */
    void onTick(String text);

    void onFinish();
}
