package weldabex.com.quokka.module.joke;

import android.view.View;

class JokeNoticeActivity$3 implements View.OnClickListener {
    final JokeNoticeActivity activity;

    JokeNoticeActivity$3(JokeNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The top bar's right-hand text clears every notice.
        activity.refreshList();
    }
}
