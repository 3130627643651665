/*
 * Binds the text block of a video joke's detail view. The item view is itself a CollapsedTextView
 * and receives the post text, with marked phrases turned into links. When the post's original id
 * is positive, the text and attach info come from the original post instead. The attach info is
 * JSON listing clickable phrases; it is parsed, keyed by phrase and handed to
 * JokeTextUtil.linkify.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.CollapsedTextView;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

public class JokeDetailVideoContentViewBinder extends TLItemViewBinder {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindContent((JokeDetailVideoContentViewHolder) viewHolder, (FunnyVideoContent) o);
    }

    @NonNull
    protected JokeDetailVideoContentViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.joke_detail_video_content, viewGroup, false);
        JokeDetailVideoContentViewHolder holder = new JokeDetailVideoContentViewHolder(view);
        return holder;
    }

    protected void bindContent(@NonNull JokeDetailVideoContentViewHolder viewHolder, @NonNull FunnyVideoContent data) {
        viewHolder.bindContent(data);
    }

    /**
     * Casts the inflated root to CollapsedTextView, so the root of the joke_detail_video_content
     * layout must be one.
     */
    class JokeDetailVideoContentViewHolder extends TLViewHolder {
        CollapsedTextView contentView;
        private Funny funny;
        public JokeDetailVideoContentViewHolder(View itemView) {
            super(itemView);
            contentView = (CollapsedTextView) itemView;
        }

        public void bindContent(FunnyVideoContent videoContent) {
            funny = videoContent.getFunny();
            // With no post the view is left untouched and keeps the text from its previous bind.
            if (funny == null) {
                return;
            }
            CharSequence content = null;
            String attachInfoStr = null;
            // For example, a post with originalId 42 shows getOriginalContent and the original's
            // attach info, while originalId 0 shows the post's own content.
            if (funny.getOriginalId() > 0) {
                content = funny.getOriginalContent();
                attachInfoStr = funny.getOriginalAttachInfo();
            } else {
                content = funny.getContent();
                attachInfoStr = funny.getAttachInfo();
            }

            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds JokeClickableText elements rather than generic maps.
            Type atListType = new TypeToken<ArrayList<JokeClickableText>>(){}.getType();
            ArrayList<JokeClickableText> clickableTextList = GsonBinder.fromJson(attachInfoStr, atListType);
            if (!TLListUtils.isEmpty(clickableTextList)) {
                // Entries keep the JSON list order. When two entries share a click text, put keeps
                // the later entry in the earlier entry's slot.
                LinkedHashMap<String, JokeClickableText> atMap = new LinkedHashMap(clickableTextList.size());
                for (JokeClickableText clt : clickableTextList) {
                    atMap.put(clt.getClickText(), clt);
                }
                content = JokeTextUtil.linkify(getContext(), content, atMap);
            }
            // When the parsed list is empty, the text is set without links.
            contentView.setText(content);
        }
    }
}
