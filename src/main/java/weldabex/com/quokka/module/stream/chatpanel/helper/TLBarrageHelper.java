/*
 * Lays out scrolling barrage views on three tracks. showUserBarrage builds a BarrageView, derives
 * its speeds from its content width and the screen width, hands it to placeOnTrack, and passes the
 * chat line on as a type-4 TLMessage. placeOnTrack picks the track that becomes free earliest,
 * then either starts the view's 7000 ms right-to-left scroll at once or reports how long it must
 * wait. Per-track state carries over between calls until reset clears it. Views carry their
 * internal track as a tag, and callbacks receive 4 minus that tag.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.weldabex.common.util.TLWindowUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.stream.barrage.BarrageView;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;

public class TLBarrageHelper extends TLChatBaseHelper {
   public static final int TRACK_FIRST = 1;
   public static final int TRACK_SECOND = 2;
   public static final int TRACK_THIRD = 3;
   private Activity activity;
   /**
    * Pixels a view moves per 100 ms, found as its path of contentWidth + screenWidth divided by
    * 70, the number of 100 ms steps in the 7000 ms scroll.
    */
   private float currentSpeed = 0.0F;
   /**
    * Speed of the latest view on each track. A value of 0 means the track has carried nothing
    * since reset, and placeOnTrack then adds no gap.
    */
   private float lastSpeed1 = 0.0F;
   private float lastSpeed2 = 0.0F;
   private float lastSpeed3 = 0.0F;
   TLBarrageHelper.BarrageCallback mCallback;

   /**
    * Milliseconds after the track's startTime at which its next view may start, so startTime +
    * offset is the moment the track becomes free.
    */
   private float offset1 = 0.0F;
   private float offset2 = 0.0F;
   private float offset3 = 0.0F;
   private Handler handler;
   private int screenWidth;
   /**
    * Milliseconds the previous view on each track needed to cross a third of the screen, added to
    * the offset before the next view starts.
    */
   private float speedTrack1 = 0.0F;
   private float speedTrack2 = 0.0F;
   private float speedTrack3 = 0.0F;
   private long startTime1;
   private long startTime2;
   private long startTime3;

   public TLBarrageHelper(Activity activity, TLBarrageHelper.BarrageCallback callback) {
      this.activity = activity;
      this.mCallback = callback;
      // A no-argument Handler uses the looper of the thread that runs the constructor, so
      // postBarrage tasks run on that thread.
      this.handler = new Handler();
      this.screenWidth = TLWindowUtil.getScreenWidth(activity);
   }

   public void showUserBarrage(int type, String text, String userName, String content, TLUserChat userChat) {
      BarrageView barrageView = new BarrageView(this.activity);
      barrageView.showMessage(type, text, userName, content, userChat, userChat.rank, userChat.activeIdentify);
      // Uses integer division: with screenWidth 1080 and contentWidth 320, (320 + 1080) / 70 = 20
      // pixels per 100 ms.
      this.currentSpeed = (barrageView.contentWidth + this.screenWidth) / 70;
      // Milliseconds to cross a third of the screen. With the numbers above, 1080 / 3 = 360, then
      // 360 / 20 * 100 = 1800.
      barrageView.speed = (float)(this.screenWidth / 3) / this.currentSpeed * 100.0F;
      barrageView.offsetX = this.currentSpeed;
      this.placeOnTrack(barrageView);
      if(this.mCallback != null) {
         // The message is built only when a callback is set. Its text is the user_say string
         // filled with userName and content, then passed through maskArabic.
         TLMessage message = new TLMessage();
         message.type = 4;
         message.text = TLStringUtils.maskArabic(String.format(QuokkaApp.initOnMainProcess().getString(R.string.user_say), userName, content));
         message.user = userChat;
         message.userName = userName;
         this.mCallback.onMessage2(message);
      }

   }

   private void startScroll(final BarrageView barrageView) {
      int contentWidth = barrageView.contentWidth;
      // Runs from x = screenWidth, just past the right edge, to -contentWidth, fully past the left
      // edge.
      TranslateAnimation animation = new TranslateAnimation((float)this.screenWidth, (float)(-contentWidth), 0.0F, 0.0F);
      // Keeps the view at its end position, off screen, until clearAnimation runs.
      animation.setFillAfter(true);
      animation.setInterpolator(new LinearInterpolator());
      animation.setDuration(7000L);
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation anim) {
            barrageView.clearAnimation();
            // The tag must be the Integer set by placeOnTrack. Tags 1, 2 and 3 are reported as
            // tracks 3, 2 and 1, matching onBarrageStart and onBarrageWait.
            if(((Integer)barrageView.getTag()).intValue() == 1 && TLBarrageHelper.this.mCallback != null) {
               TLBarrageHelper.this.mCallback.onBarrageEnd(3, barrageView);
            }

            if(((Integer)barrageView.getTag()).intValue() == 2 && TLBarrageHelper.this.mCallback != null) {
               TLBarrageHelper.this.mCallback.onBarrageEnd(2, barrageView);
            }

            if(((Integer)barrageView.getTag()).intValue() == 3 && TLBarrageHelper.this.mCallback != null) {
               TLBarrageHelper.this.mCallback.onBarrageEnd(1, barrageView);
            }

         }

         @Override
         public void onAnimationRepeat(Animation anim) {
         }

         @Override
         public void onAnimationStart(Animation anim) {
         }
      });
      barrageView.startAnimation(animation);
   }

   /**
    * The task starts the scroll before adding the view to the container. delay is in milliseconds,
    * and its fraction is dropped.
    */
   public void postBarrage(final ViewGroup container, final BarrageView barrageView, float delay) {
      Runnable task = new Runnable() {
         @Override
         public void run() {
            TLBarrageHelper.this.startScroll(barrageView);
            container.addView(barrageView);
         }
      };
      this.handler.postDelayed(task, (long)delay);
   }

   // Puts the view on the least busy of the three tracks and either starts it or reports the wait time
   private void placeOnTrack(BarrageView barrageView) {
      float trackOffset = this.offset1;
      long wait;
      TLBarrageHelper.BarrageCallback callback;
      // Track 1 wins a tie with either other track, track 2 wins only a tie with track 3, and
      // track 3 must be strictly earliest. Offsets are cut to int before comparing. Since every
      // track starts at 0, the first three calls fill tracks 1, 2 and 3 in turn.
      if((long)(int)trackOffset + this.startTime1 <= (long)(int)this.offset2 + this.startTime2 && (long)(int)trackOffset + this.startTime1 <= (long)(int)this.offset3 + this.startTime3) {
         barrageView.setTag(Integer.valueOf(1));
         float gap = 0.0F;
         // The gap uses the incoming view's speed, because lastSpeed1 is overwritten first. With
         // screenWidth 1080 and offsetX 20, 1080 / 20 = 54 and (70 - 54) * 100 = 1600 ms. The
         // first view on a track gets no gap.
         if(this.lastSpeed1 != 0.0F) {
            this.lastSpeed1 = barrageView.offsetX;
            gap = (70.0F - this.screenWidth / this.lastSpeed1) * 100.0F;
            if(gap < 0.0F) {
               gap = 0.0F;
            }
         }

         this.lastSpeed1 = barrageView.offsetX;
         // Continuing the example, a fourth view sent right after the first three lands here with
         // offset1 = 0 + 1800 + 1600 = 3400, so it waits about 3400 ms.
         this.offset1 = this.offset1 + this.speedTrack1 + gap;
         long now = System.currentTimeMillis();
         wait = (long)this.offset1 + this.startTime1 - now;
         // A negative wait means the track has been idle past its free time. The track then
         // restarts from now with no offset, and the view starts at once.
         if(wait < 0L) {
            this.startTime1 = now;
            this.offset1 = 0.0F;
            this.speedTrack1 = 0.0F;
            wait = 0L;
         }

         // Stored after the reset so that the next view on this track is spaced by this view's
         // third-width time.
         this.speedTrack1 = barrageView.speed;
         // With no callback, a view that must wait is neither started nor reported.
         if(0L != wait) {
            if(this.mCallback != null) {
               this.mCallback.onBarrageWait(3, barrageView, wait);
               return;
            }
         } else {
            if(0L == this.startTime1) {
               this.startTime1 = System.currentTimeMillis();
            }

            callback = this.mCallback;
            if(callback != null) {
               callback.onBarrageStart(3, barrageView);
            }

            this.startScroll(barrageView);
            return;
         }
      } else {
         trackOffset = this.offset2;
         long trackStart = this.startTime2;
         // The strict < against track 1 keeps a tie with track 1 on track 1.
         if((long)(int)trackOffset + trackStart < (long)(int)this.offset1 + this.startTime1 && (long)(int)trackOffset + trackStart <= (long)(int)this.offset3 + this.startTime3) {
            barrageView.setTag(Integer.valueOf(2));
            float gap = 0.0F;
            if(this.lastSpeed2 != 0.0F) {
               this.lastSpeed2 = barrageView.offsetX;
               gap = (70.0F - this.screenWidth / this.lastSpeed2) * 100.0F;
               if(gap < 0.0F) {
                  gap = 0.0F;
               }
            }

            this.lastSpeed2 = barrageView.offsetX;
            long now = System.currentTimeMillis();
            this.offset2 = this.offset2 + this.speedTrack2 + gap;
            wait = (long)this.offset2 + this.startTime2 - now;
            if(wait < 0L) {
               this.startTime2 = now;
               this.offset2 = 0.0F;
               this.speedTrack2 = 0.0F;
               wait = 0L;
            }

            this.speedTrack2 = barrageView.speed;
            if(0L != wait) {
               if(this.mCallback != null) {
                  this.mCallback.onBarrageWait(2, barrageView, wait);
                  return;
               }
            } else {
               if(0L == this.startTime2) {
                  this.startTime2 = System.currentTimeMillis();
               }

               callback = this.mCallback;
               if(callback != null) {
                  callback.onBarrageStart(2, barrageView);
               }

               this.startScroll(barrageView);
               return;
            }
         } else {
            trackOffset = this.offset3;
            trackStart = this.startTime3;
            if((long)(int)trackOffset + trackStart < (long)(int)this.offset1 + this.startTime1 && (long)(int)trackOffset + trackStart < (long)(int)this.offset2 + this.startTime2) {
               barrageView.setTag(Integer.valueOf(3));
               float gap = 0.0F;
               if(this.lastSpeed3 != 0.0F) {
                  this.lastSpeed3 = barrageView.offsetX;
                  gap = (70.0F - this.screenWidth / this.lastSpeed3) * 100.0F;
                  if(gap < 0.0F) {
                     gap = 0.0F;
                  }
               }

               this.lastSpeed3 = barrageView.offsetX;
               this.offset3 = this.offset3 + this.speedTrack3 + gap;
               long now = System.currentTimeMillis();
               wait = (long)this.offset3 + this.startTime3 - now;
               if(wait < 0L) {
                  this.startTime3 = now;
                  this.offset3 = 0.0F;
                  this.speedTrack3 = 0.0F;
                  wait = 0L;
               }

               this.speedTrack3 = barrageView.speed;
               if(0L != wait) {
                  if(this.mCallback != null) {
                     this.mCallback.onBarrageWait(1, barrageView, wait);
                     return;
                  }
               } else {
                  if(0L == this.startTime3) {
                     this.startTime3 = System.currentTimeMillis();
                  }

                  callback = this.mCallback;
                  if(callback != null) {
                     callback.onBarrageStart(1, barrageView);
                  }

                  this.startScroll(barrageView);
                  return;
               }
            }
         }
      }

   }

   /**
    * Drops pending postBarrage tasks but keeps the handler, so posting still works afterwards.
    */
   public void cancelPending() {
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
      }

   }

   /**
    * Clears only the track state, so pending posts and running animations continue. The next view
    * goes to track 1 and starts at once.
    */
   public void reset() {
      this.speedTrack1 = 0.0F;
      this.speedTrack2 = 0.0F;
      this.speedTrack3 = 0.0F;
      this.currentSpeed = 0.0F;
      this.lastSpeed1 = 0.0F;
      this.lastSpeed2 = 0.0F;
      this.lastSpeed3 = 0.0F;
      this.offset1 = 0.0F;
      this.offset2 = 0.0F;
      this.offset3 = 0.0F;
      this.startTime1 = 0L;
      this.startTime2 = 0L;
      this.startTime3 = 0L;
   }

   @Override
   public void onRelease() {
      // postBarrage needs the handler, so it must not be called after onRelease.
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
         this.handler = null;
      }

   }

   public interface BarrageCallback {
      void onBarrageEnd(int track, View view);

      void onBarrageWait(int track, BarrageView view, long wait);

      void onBarrageStart(int track, View view);

      void onMessage2(TLMessage message);
   }
}
