/*
 * Binds a TLADList item in a recycler list to a ConvenientBanner carousel. It copies the ad
 * entries into a field, shows the banner only when ads exist, loads each page image by prefixing
 * the avatar base URL, and starts auto-play when there is more than one page. The binder is also
 * the banner's click listener, so onItemClick looks up positions in the list filled by the latest
 * bindAds call. A click on a type 5 ad with non-empty content opens that content in
 * TLWebViewActivity, started from the constructor's context.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.joke.bean.TLADList;
import weldabex.com.quokka.module.toplist.TLConvenientBanner;
import weldabex.com.quokka.module.toplist.circleviewpager.NetworkImageHolderView;

class JokeBannerViewBinder extends TLItemViewBinder implements OnItemClickListener {
    /**
     * One list is shared by every holder this binder binds. Each bind replaces its contents, so
     * clicks resolve against the most recently bound ads.
     */
    private List<TLADInfo> adList = new ArrayList<>();
    private Context context;

    static class ViewHolder extends TLViewHolder {
        TLConvenientBanner banner;

        public ViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.convenientBanner);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return buildViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindAds((ViewHolder) holder, (TLADList) item);
    }

    JokeBannerViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    protected ViewHolder buildViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.top_list_ads_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected void bindAds(@NonNull ViewHolder holder, @NonNull TLADList adList) {
        List<String> images = new ArrayList<>();
        // The list is cleared before the check, so a null or empty ad list leaves no stale entries
        // for onItemClick.
        this.adList.clear();
        List<TLADInfo> imageList = adList.getAdList();

        if (!TLListUtils.isEmpty(imageList)) {
            this.adList.addAll(imageList);
            holder.banner.setVisibility(View.VISIBLE);

        } else {
            holder.banner.setVisibility(View.GONE);
        }
        // images is built in the same order as adList, so a banner page position is also the index
        // of its ad.
        for (TLADInfo adInfo : this.adList) {
            images.add(adInfo.imgUrl);
        }

        holder.banner.setPages(new CBViewHolderCreator() {

            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView() {
                    @Override
                    public void UpdateUI(Context context, int position, String data) {
                        // data is the ad's imgUrl, appended to urlAvatar to form the full address.
                        // For example, a base ending in "/img/" with imgUrl "a.png" loads
                        // "/img/a.png". defaultvideo serves as both placeholder and error image.
                        TLImageShowUtil.loadImageWithFallback(TLUrlManager.getUrlEntity().urlAvatar + data,
                                imageView, R.drawable.defaultvideo, R.drawable.defaultvideo, null);
                    }
                };
            }
        }, images).setIndicatorResources(new int[] {R.drawable.dot_normal, R.drawable.dot_focused}).setIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(this);

        // Zero or one page never auto-scrolls. Otherwise pages turn every 2000 ms.
        if (images.size() > 1) {
            holder.banner.startAutoPlay(2000);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only type 5 ads react to clicks; all other types are ignored.
        if (adList.get(position).type == 5) {
            if (TextUtils.isEmpty(adList.get(position).content)) {
                return;
            }
            Intent mIntent = new Intent(context, TLWebViewActivity.class);
            // The ad's content is passed as the page address under the "weburl" extra.
            mIntent.putExtra("weburl",adList.get(position).content);
            context.startActivity(mIntent);
        }
    }
}
