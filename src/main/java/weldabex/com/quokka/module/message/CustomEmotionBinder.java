/*
 * Binds custom emotion items into square cells of a four-column grid. Each cell shows the
 * emotion's thumbnail, or an add placeholder when the id is not positive, and dims selected items
 * when selection is enabled. The right divider is hidden in the last column. onCreateViewHolder
 * and onBindViewHolder delegate to overridable helpers that build and fill the inner ViewHolder.
 */
package weldabex.com.quokka.module.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class CustomEmotionBinder extends TLItemViewBinder<TLEmotion, RecyclerView.ViewHolder> {

  public static final int COLUMN_COUNT = 4;

  @NonNull
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createViewHolder(inflater, parent);
  }

  @Override
  protected void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @NonNull final TLEmotion item) {
    // The cast holds because every holder comes from createViewHolder.
    bindEmotion((ViewHolder) holder, (TLEmotion) item);
  }

  @NonNull
  protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.item_custom_emotion, parent, false);
    ViewGroup.LayoutParams params = root.getLayoutParams();
    // Cells are square and a quarter of the screen wide: a 1080 px screen gives 270 x 270, and
    // integer division drops any remainder.
    int width = PixelsUtils.getScreenWidth(parent.getContext()) / COLUMN_COUNT;
    if (params == null) {
      params = new ViewGroup.LayoutParams(width, width);
    } else {
      params.width = width;
      params.height = width;
    }

    return new ViewHolder(root);
  }

  protected void bindEmotion(@NonNull ViewHolder holder, @NonNull TLEmotion item) {
    holder.bindData(getPosition(holder), item);
  }

  class ViewHolder extends TLViewHolder {
    private ImageView emotionImage;
    private ImageView selectImage;
    private RelativeLayout itemLayout;
    private View dividerLine;

    public ViewHolder(View itemView) {
      super(itemView);
      bindViews(itemView);
    }

    private void bindViews(View root) {
      emotionImage = (ImageView) root.findViewById(R.id.iv_item);
      selectImage = (ImageView) root.findViewById(R.id.iv_select);
      itemLayout = (RelativeLayout) root.findViewById(R.id.rl_item);
      dividerLine = root.findViewById(R.id.v_right_line);
    }

    public void bindData(int position, TLEmotion item) {
      // Items with an id of zero or below stand for the add button rather than a stored emotion.
      if (item.getEmotionId() > 0) {
        TLImageShowUtil.loadImageCached(item.getThumbUrl(), emotionImage);
      } else {
        emotionImage.setImageResource(R.drawable.bg_add_customize);
      }


      // Selected items are dimmed to half opacity only when selection is enabled. Otherwise the
      // image stays opaque and the mark is hidden, though its selected state is still set below.
      if (item.isCanSelected()) {
        selectImage.setVisibility(View.VISIBLE);
        if (item.isSelected()) {
          emotionImage.setAlpha(0.5f);
        } else {
          emotionImage.setAlpha(1f);
        }
      } else {
        selectImage.setVisibility(View.GONE);
        emotionImage.setAlpha(1f);
      }
      selectImage.setSelected(item.isSelected());

      // Marks the last column of each row: position 7 gives 7 % 4 = 3, so its right divider hides,
      // and INVISIBLE keeps the cell's layout unchanged.
      if (position % COLUMN_COUNT == (COLUMN_COUNT - 1)) {
        dividerLine.setVisibility(View.INVISIBLE);
      } else {
        dividerLine.setVisibility(View.VISIBLE);
      }
    }
  }
}
