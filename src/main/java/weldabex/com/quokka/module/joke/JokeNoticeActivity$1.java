package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

class JokeNoticeActivity$1 implements TLItemViewBinder.OnItemClickListener
{
    final JokeNoticeActivity activity;

    JokeNoticeActivity$1(JokeNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, @NonNull Object item)
    {
        // The adapter only registers FunnyMsg, so every item is one.
        openDetail(position, (FunnyMsg) item);
    }

    public void openDetail(int position, @NonNull FunnyMsg item)
    {
        // The position is not used; only the item's funny content is passed on.
        JokeDetailActivity.startWithFunny(activity, item.getFunny());
    }
}
