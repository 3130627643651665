/*
 * Shows cover images in a RecyclerView and tracks two positions: the cover in use
 * (currentPosition, set from outside) and the cover the user tapped (selectedPosition). Binding
 * sizes each image, shows a "current" label on the cover in use and a "selected" label on the
 * tapped one unless it is also current. It loads the image and hides the progress bar when loading
 * ends. A tap moves the selected label to the tapped row and reports the cover to the
 * OnCoverSelectListener.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldabex.base.Callback;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class TLCoverAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private List<TLCoverBase> covers = null;
    /**
     * -1 means nothing has been tapped yet. currentPosition starts at -2, so neither matches the
     * other or any real row until set.
     */
    int selectedPosition = -1;
    /**
     * Kept so a tap can hide the previous row's label directly, without rebinding the list.
     */
    ViewHolder selectedHolder;
    OnCoverSelectListener selectListener;
    int currentPosition = -2;

    private int itemWidth;
    private int itemHeight;

    public TLCoverAdapter(Context context, List<TLCoverBase> covers) {
        this.context = context;
        this.covers = covers;
        // Width is half the screen minus 20dp, height two fifths of that. Example: on a 1080px
        // screen where 20dp gives 60px, 540 - 60 = 480 wide and 480 * 2 / 5 = 192 high.
        itemWidth = TLWindowUtil.getScreenWidth(context) / 2 - PixelsUtils.dpToPx(context, 20.0F);
        itemHeight = itemWidth * 2 / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cover_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final TLCoverBase base = covers.get(position);
        ViewGroup.LayoutParams params = holder.coverImage.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        holder.coverImage.setLayoutParams(params);
        //前提要选中的不是当前好不？
        if (selectedPosition == position && position != currentPosition) {
            holder.selectLabel.setVisibility(View.VISIBLE);
        } else {
            holder.selectLabel.setVisibility(View.INVISIBLE);
        }

        // The current label depends only on currentPosition, so the cover in use shows it whether
        // or not it is selected.
        if (position == currentPosition) {
            holder.currentLabel.setVisibility(View.VISIBLE);
        } else {
            holder.currentLabel.setVisibility(View.INVISIBLE);
        }
        // Both outcomes hide the progress bar, so a failed load does not leave it spinning.
        TLImageShowUtil.loadImageWithCallback(TLUrlManager.getBackgroundImageUrl(base.wallpaper), holder.coverImage, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure() {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedHolder != null) {
                    selectedHolder.selectLabel.setVisibility(View.INVISIBLE);
                }
                // Selection is stored even when the tapped row is the current cover, and the
                // listener is still called; only the label is withheld.
                selectedPosition = position;
                selectedHolder = holder;
                if (position != currentPosition) {
                    holder.selectLabel.setVisibility(View.VISIBLE);
                }
                if (selectListener != null) {
                    selectListener.onCoverSelect(base);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return covers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView currentLabel;
        TextView selectLabel;
        ProgressBar progressBar;

        private ViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_cover);
            currentLabel = (TextView) view.findViewById(R.id.tv_current);
            selectLabel = (TextView) view.findViewById(R.id.tv_select);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_cover);
        }
    }

    public void setOnCoverSelectListener(OnCoverSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Only stores the value; rows already bound keep their labels until they are bound again.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public interface OnCoverSelectListener {
        void onCoverSelect(TLCoverBase base);
    }
}
