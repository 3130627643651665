/*
 * Shows a one-time photo and burns it once the user holds a finger on the screen. The photo comes
 * from a local path, or from an http address after a download reported through
 * TLPhotoDownloadEvent. A press lasting 200 ms starts a five-second countdown, and at that moment
 * the message loses its attachment and the file is deleted unless the message is type 12. Lifting,
 * moving past the slop or holding past five seconds then ends the view. The touch listener, the
 * handler's delayed runnables and the download callback coordinate through the shared flags
 * imageLoaded, startPending, burnStarted and resultShown, all on the main thread.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgEvent;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.usercenter.event.TLPhotoDownloadEvent;

public class BurnPhotoActivity extends TLParentActivity {

  private static final String TAG = "BurnPhotoActivity";

  public static final String        KEY_FILE_PATH = "key_file_path";
  public static final String        KEY_IM_MESSAGE = "key_im_message";
  public static final String        KEY_FILE_URL  = "key_file_url";
  private static final int ONE_SECOND_MS = 1000;
  /**
   * Longest hold once the burn has started; a MOVE arriving later than this after burnStartTime
   * ends the view even if the finger stayed still.
   */
  public static final long HOLD_TIME_MS = 1000 * 5;
  /**
   * How long a finger must stay down before burnStartRunnable runs; lifting sooner removes it.
   */
  public static final long LONG_PRESS_DELAY_MS = 200;

  protected LargeImageView largeImageView;
  protected TextView countDownText;

  protected TextView titleText;
  protected TextView descText;
  protected TextView seeTipText;
  protected LinearLayout topLayout;
  protected BurnPhotoRootLayout rootLayout;

  private String                    filePath;
  private String                    fileUrl;
  private TLIMMessage message;

  private Runnable countDownRunnable;

  /**
   * Squared and compared with the finger's squared travel in isCancelGesture; the 5 px default is
   * replaced in initFromIntent by 3 dp converted to pixels.
   */
  int touchSlop = 5; //移动确定为cancel的距离
  Handler handler;
  Runnable burnStartRunnable;
  /**
   * Set when a press outlasted the delay before the image finished loading, so showImage can start
   * the burn once it is ready; cleared when the finger lifts.
   */
  boolean startPending;
  boolean burnStarted = false;
  /**
   * Wall-clock time of the burn start, read by isCancelGesture for the hold limit.
   */
  long    burnStartTime = 0;
  boolean imageLoaded;
  /**
   * Once true, showResult does nothing more and the touch listener only waits for a lift to finish
   * the screen.
   */
  boolean resultShown = false;

  /**
   * Starts the viewer for a local path or an http address; with a null message, nothing is saved
   * or posted when the photo burns.
   */
  public static void start(Context context, String filePath, TLIMMessage message) {
    Intent starter = new Intent(context, BurnPhotoActivity.class);
    starter.putExtra(KEY_FILE_PATH, filePath);
    starter.putExtra(KEY_IM_MESSAGE, message);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the photo is
    // visible.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    super.setContentView(R.layout.activity_burn_photo);

    // Order matters: the handler and runnables must exist, and the views must be bound, before
    // loadPhoto writes text and attaches the touch listener. Registering last hands the photo's
    // download, if it ended before this screen opened, to onEvent once fileUrl is known.
    initFromIntent();
    initViews();
    loadPhoto();
    EventBus.getDefault().register(this);

  }

  private void initFromIntent() {
    filePath = getIntent().getStringExtra(KEY_FILE_PATH);
    message = (TLIMMessage) getIntent().getSerializableExtra(KEY_IM_MESSAGE);
    touchSlop = PixelsUtils.dpToPx(this,3.0f);
    handler = new Handler();

    // Runs LONG_PRESS_DELAY_MS after a press. If the image is ready it starts the burn: the hint
    // bar hides, the countdown begins and the photo's file and message are destroyed at once, so
    // the image lives on only in the view. Otherwise it records startPending for showImage.
    burnStartRunnable = new Runnable() {
      @Override
      public void run() {
        if (imageLoaded) {
          burnStarted = true;
          burnStartTime = System.currentTimeMillis();
          topLayout.setVisibility(View.GONE);
          startCountDown();
          destroyPhoto();
        } else {
          startPending = true;
        }
      }
    };

    countDownRunnable = new Runnable() {
      // A field of the single runnable, never reset, so the countdown can run only once per
      // screen.
      private int count = 5;

      @Override
      public void run() {
        count --;
        if (count > 0) {
          handler.postDelayed(this, ONE_SECOND_MS);
        } else {
          showResult(true);
        }
        countDownText.setText(String.valueOf(count));
      }
    };
  }

  private void initViews() {
    largeImageView = (LargeImageView) findViewById(R.id.liv_photo);
    countDownText = (TextView) findViewById(R.id.tv_count_down);
    titleText = (TextView) findViewById(R.id.tv_title);
    descText = (TextView) findViewById(R.id.tv_desc);
    seeTipText = (TextView) findViewById(R.id.tv_see_tip);
    topLayout = (LinearLayout) findViewById(R.id.ll_top);
    rootLayout = (BurnPhotoRootLayout) findViewById(R.id.burn_photo_root_layout);
  }

  private void loadPhoto() {
    // No path, or a message whose attachment destroyPhoto already cleared, means the photo is
    // gone: the burned result shows at once and no touch listener is attached.
    if (TextUtil.isEmpty(filePath) || message != null && TextUtil.isEmpty(message.getAttachInfo())){
      showResult(true);
      return;
    }
    updateTipText();

    // An http address means the file still has to be downloaded; progress and completion arrive
    // through onEvent, matched on fileUrl.
    if (filePath.startsWith("http")) {
      fileUrl = filePath;
      descText.setText(getString(R.string.im_photo_loading, 0));
      //没网络走失败
      seeTipText.setVisibility(View.GONE);

      // Without a network, a failure event (state 3) is fed straight into onEvent, so the
      // failed-load result shows at once.
      if (!DeviceUtils.isNetworkAvailable(this)) {
        onEvent(new TLPhotoDownloadEvent(fileUrl, 3, null, 100));
      }

    } else {
      showImage(filePath);
    }

    rootLayout.setOnTouchListener(new View.OnTouchListener() {
      private float downX;
      private float downY;
      private long downTime = 0;

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        TLLogger.debugPlain(TAG, "onTouch() called with: v = [" + v + "], event = [" + event + "]");
        //销毁后，后续都接收
        if (resultShown) {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
          }
          // Consuming every event keeps the stream coming to this listener, so the lift after a
          // result can close the screen.
          return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          downTime = System.currentTimeMillis();
          downX = event.getRawX();
          downY = event.getRawY();
          // The burn starts only if this runnable survives LONG_PRESS_DELAY_MS without the finger
          // lifting.
          handler.postDelayed(burnStartRunnable, LONG_PRESS_DELAY_MS);
        } else {
          // After the burn has started, any move past the slop, any hold past the limit or any
          // action other than a move ends the view as burned.
          if (burnStarted) {
            if (isCancelGesture(event)) {
              showResult(true);
            }
          } else {
            // Before the burn starts, the origin follows the finger, so movement during the
            // long-press delay does not count toward the slop.
            downX = event.getRawX();
            downY = event.getRawY();
          }

          if (event.getAction() == MotionEvent.ACTION_UP
              || event.getAction() == MotionEvent.ACTION_CANCEL
              || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // A lift before the delay cancels the pending start, and clearing startPending stops
            // showImage from starting a burn with no finger down.
            handler.removeCallbacks(burnStartRunnable);
            startPending = false;
          }
        }
        return true;
      }

      // Any action other than MOVE counts as ending the press. For a move, the hold limit is
      // checked first, then the squared distance against the squared slop. With touchSlop 9 px, a
      // move of 6 px across and 8 px down gives 36 + 64 = 100 > 81 and cancels, while 3 and 4
      // gives 25 and does not.
      boolean isCancelGesture(MotionEvent ev) {
        //超出按一段时间或滑动范围
        //up
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
          return true;
        }

        //超出5秒
        if (System.currentTimeMillis() - burnStartTime > HOLD_TIME_MS) {
          return true;
        }

        float absoluteX = Math.abs(ev.getRawX() - downX);
        float absoluteY = Math.abs(ev.getRawY() - downY);
        return Math.pow(absoluteX, 2)
            + Math.pow(absoluteY, 2) > Math.pow(touchSlop, 2);

      }
    });
  }

  void startCountDown() {
    countDownText.setText("5");
    handler.postDelayed(countDownRunnable, ONE_SECOND_MS);
  }

  /**
   * Runs at most once. Success shows the burned text and failure the load-failed text, after which
   * a click on the root finishes the screen.
   */
  private void showResult(boolean success) {
    if (this.resultShown) {
      return;
    }
    this.resultShown = true;
    topLayout.setVisibility(View.VISIBLE);

    if (success) {
      descText.setText(R.string.im_photo_borned);
    } else {
      descText.setText(R.string.im_photo_load_failed);
    }
    seeTipText.setVisibility(View.GONE);
    rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Type 12 messages keep their file and state, while every other case, including a null message,
   * deletes the file at filePath. With a message, its attachment info is cleared, its state is set
   * to 4 unless it is type 12, and it is saved and posted as a TLNotifyMsgEvent. A message
   * carrying that empty attachment makes loadPhoto show the burned result at once.
   */
  void destroyPhoto() {
    if (message == null || message.getType() != 12) {
      TLFileUtils.deletePath(filePath);
    }

    if (message != null) {
      message.setAttachInfo(null);
      if (message.getType() != 12) {
        message.setState(4);
      }
      TLIMMsgManager.getInstance().saveMessage(message, false);
      EventBus.getDefault().post(new TLNotifyMsgEvent(message));
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dropping every pending runnable stops the countdown or a delayed burn from touching views
    // after the screen is gone.
    handler.removeCallbacksAndMessages(null);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Sticky delivery on the main thread. Events for other addresses are ignored, as is every event
   * when the photo was a local path and fileUrl is null. State 2 updates the percentage, and state
   * 1 with a downloaded path shows the image. State 3, or state 1 lacking a path or a message,
   * shows the failed result.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(TLPhotoDownloadEvent event) {
    String url = event.getUrl();
    if (TextUtil.isEmpty(url)) {
      return;
    }

    if (!url.equals(fileUrl)) {
      return;
    }

    int state = event.getState();
    if (state == 2) {
      descText.setText(getString(R.string.im_photo_loading, event.getProgress()));
    } else if (state == 1) {
      if (!TextUtil.isEmpty(event.getFilePath()) && message != null) {
        updateTipText();
        // The downloaded path replaces filePath and is stored in the message, so destroyPhoto
        // later deletes the downloaded file.
        filePath = event.getFilePath();
        message.setFilePath(filePath);
        showImage(filePath);
      } else {
        state = 3;
      }

    }
    if (state == 3) {
      showResult(false);
    }
  }

  private void showImage(String filePath) {
    String point = "file://" + filePath;
    Glide.with(this)
        .download(point).into(new SimpleTarget<File>() {
      @Override
      public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        largeImageView.setImage(new FileBitmapDecoderFactory(resource));
        seeTipText.setVisibility(View.VISIBLE);
        imageLoaded = true;
        // A finger still held past the delay starts the burn 50 ms after the image is ready.
        if (startPending) {
          handler.postDelayed(burnStartRunnable, 50);
        }
      }
    });
  }

  /**
   * Type 12 messages get a different hint string from other burn photos.
   */
  private void updateTipText() {
    if (message != null && message.getType() == 12) {
      descText.setText(R.string.burn_photo_view_tip);
    } else {
      descText.setText(R.string.im_burn_photo_tip);
    }
  }
}
