/*
 * Previews a list of image paths in a pager, lets the user delete them and returns the remaining
 * paths to the caller. The paths go to ImagePagerFragment, which holds the list. Deletion, undo
 * and the counter all edit or read that same list and then refresh the pager adapter. The top
 * bar's right button ends with RESULT_OK and the current list, while back leaves without setting a
 * result.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class EmotionPreviewActivity extends TLParentActivity {

  private static final String TAG           = "EmotionPreviewActivity";
  public static final  String PARAM_PATHS   = "param_paths";

  protected TextView       numText;
  protected TextView       cancelText;
  protected RelativeLayout bottomLayout;

  ImagePagerFragment pagerFragment;

  /**
   * Both entry points build the same intent, and the result goes to whichever activity or fragment
   * started it, under the caller's request code.
   */
  public static void startForResult(@NonNull Activity activity, @NonNull ArrayList<String> paths,int ruquestCode) {
    activity.startActivityForResult(buildIntent(activity, paths), ruquestCode);
  }

  public static void startForResultFromFragment(@NonNull Context context,@NonNull Fragment fragment, @NonNull ArrayList<String> paths,int ruquestCode) {
    fragment.startActivityForResult(buildIntent(context,paths), ruquestCode);
  }

  private static Intent buildIntent(@NonNull Context context, @NonNull ArrayList<String> paths) {
    Intent intent = new Intent(context, EmotionPreviewActivity.class);
    intent.putExtra(PARAM_PATHS, paths);
    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    super.setContentView(R.layout.activity_emotion_preview);

    TLAppTopBar topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
    topBar.setRightClickListener(v -> onRightClick(v));

    ArrayList<String> paths = getIntent().getStringArrayListExtra(PARAM_PATHS);

    // The pager fragment is declared in the layout, so it is looked up by id once the content view
    // exists.
    if (pagerFragment == null) {
      pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
    }
    pagerFragment.setPhotos(paths,0);
    pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateCounter();
      }
    });
    // numText must be bound before updateCounter runs, so initViews comes first.
    initViews();
    updateCounter();
  }

  private void onRightClick(View v) {
    finishWithResult();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  private void finishWithResult() {
    Intent intent = new Intent();
    // Returns the fragment's list, after any deletions, under the same key the caller used to pass
    // the paths in.
    intent.putExtra(PARAM_PATHS, pagerFragment.getPaths());
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Index and path are captured before removal so undo can put the photo back in place. With one
   * photo left, a confirmation dialog asks first, and confirming removes it and leaves the screen.
   * With more, the photo is removed at once and a snackbar offers undo.
   */
  private void deleteCurrentPhoto() {
    final int index = pagerFragment.getCurrentItem();
    final String deletedPath = pagerFragment.getPaths().get(index);
    Snackbar snackbar = Snackbar.make(pagerFragment.getView(), R.string.__picker_deleted_a_photo, Snackbar.LENGTH_LONG);

    if (pagerFragment.getPaths().size() <= 1) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.__picker_confirm_to_delete)
          .setPositiveButton(R.string.__picker_yes, (dialog, which) -> deletePhotoAt(index, dialog, which))
          .setNegativeButton(R.string.__picker_cancel, (dialog, which) -> dismissDialog(dialog, which))
          .show();
    } else {
      snackbar.show();
      pagerFragment.getPaths().remove(index);
      pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
      updateCounter();
    }

    snackbar.setAction(R.string.__picker_undo, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Undo reinserts at the old index: deleting index 2 of three paths leaves two, and add(2,
        // path) puts it back at the end. An empty list just gets the path appended.
        if (pagerFragment.getPaths().size() > 0) {
          pagerFragment.getPaths().add(index, deletedPath);
        } else {
          pagerFragment.getPaths().add(deletedPath);
        }
        pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
        pagerFragment.getViewPager().setCurrentItem(index, true);
        updateCounter();
      }
    });
  }

  private void deletePhotoAt(int index, DialogInterface dialog, int which) {
    dialog.dismiss();
    pagerFragment.getPaths().remove(index);
    pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
    // With the last photo removed, leaving goes through onBackPressed, which finishes without
    // calling setResult.
    onBackPressed();
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void initViews() {
    numText = (TextView) findViewById(R.id.tv_num);
    cancelText = (TextView) findViewById(R.id.tv_cancel);
    bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);


    cancelText.setOnClickListener(v -> onCancelClick(v));
  }

  private void onCancelClick(View v) {
    deleteCurrentPhoto();
  }

  void updateCounter() {
    // The counter is one-based: item 0 of three paths reads 1/3.
    int position = pagerFragment.getCurrentItem();
    int index = position + 1;
    int totalCount = TLListUtils.size(pagerFragment.getPaths());
    numText.setText(String.format(Locale.getDefault(), "%d/%d", index, totalCount));
  }

}
