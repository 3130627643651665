/*
 * Background job that posts the same message to a Handler a set number of times, with a 200 ms
 * pause after each post. The Handler's thread therefore receives a paced stream of the given what
 * code, with the string as obj.
 */
package weldabex.com.quokka.common.job.zan;

import android.os.Handler;

import com.path.android.jobqueue.Params;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.job.TLEasyJob;

public class TLliveGiveZanJob extends TLEasyJob {
    private Handler handler;
    private int count;
    private int messageWhat;
    private String message;

    public TLliveGiveZanJob(Handler handler, int count, int messageWhat, String message) {
        // The live_givezan group makes these jobs run one after another, so two queued bursts do
        // not interleave.
        super(new Params(0).groupBy("live_givezan"));
        this.handler = handler;
        this.count = count;
        this.messageWhat = messageWhat;
        this.message = message;
    }

    @Override
    protected TLBaseEvent doJob() {
        sendRepeatedMessages(handler, count, messageWhat, message);
        return null;
    }

    private void sendRepeatedMessages(Handler handler, int count, int what, String message) {
        // With count 5, the loop posts five messages and sleeps after each one, which takes about
        // one second, and a count of 0 or less posts nothing.
        for (int i = 0; i < count; i++) {
            handler.obtainMessage(what, message).sendToTarget();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}
