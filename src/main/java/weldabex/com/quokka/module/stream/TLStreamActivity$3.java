/*
 * Image load target that puts the loaded bitmap into the activity's blurred background. It does so
 * only while initSucceeded is still false, so a bitmap arriving after initialisation succeeds is
 * ignored.
 */
package weldabex.com.quokka.module.stream;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;

class TLStreamActivity$3 extends SimpleBitmapTarget {
   final TLStreamActivity activity;

   TLStreamActivity$3(TLStreamActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
      if(!this.activity.initSucceeded) {
         // A null bitmap leaves the background unchanged.
         if(bitmap != null) {
            this.activity.blurBackground.setImageBitmap(bitmap);
         }

      }
   }
}
