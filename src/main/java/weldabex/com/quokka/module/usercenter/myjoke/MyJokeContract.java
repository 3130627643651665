/*
 * MVP pair for the user's joke summary: the presenter loads counts and opens lists by type, and
 * the view displays an InfoBean.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

public interface MyJokeContract {
    interface View extends IMvpView<Presenter> {

        void showInfo(InfoBean infoBean);
    }

    interface Presenter extends IPresenter {
        void openTypeList(int type, Context context);

        void loadInfo();
    }
}
