/*
 * Presents the "my joke" summary screen. The constructor binds to the view and calls an empty
 * start(). loadInfo fetches data through the repository's fetchDefault, parses it into an InfoBean
 * and hands it to the view. openTypeList turns a clicked view id into a MyJokeItemActivity launch
 * that carries a numeric type extra.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.R;
import weldabex.com.quokka.data.source.JokeRepository;

public class MyJokePresenter implements MyJokeContract.Presenter {
    private final JokeRepository repository;
    MyJokeContract.View view;

    public MyJokePresenter(@NonNull JokeRepository repository, @NonNull MyJokeContract.View view) {
        this.repository = Preconditions.checkNotNull(repository);
        this.view = Preconditions.checkNotNull(view);
        this.view.bindData(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo() {
        // The handler's parseData turns the body into an InfoBean first, and onData then casts
        // that object back for handleInfo.
        repository.fetchDefault(new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String dataString) {
                return parseInfo(dataString);
            }

            @Override
            protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
                handleInfo(dataString, response, (InfoBean) dataObject);
            }

            protected InfoBean parseInfo(String dataString) {
                return GsonBinder.fromJson(dataString, InfoBean.class);
            }

            protected void handleInfo(@NonNull String dataString, @NonNull TLApiResponse response, InfoBean bean) {
               // bean comes straight from GsonBinder and is passed on unchecked, so the view's
               // showInfo gets whatever the parser returned.
               view.showInfo(bean);
            }
        });
    }

    @Override
    public void openTypeList(int id,Context context) {
        // Each of the four row ids starts MyJokeItemActivity with its own "my joke type" value
        // (comment 3, forward 1, praise 2, submit 4); any other id does nothing.
        switch (id) {
            case R.id.ll_my_comment:
                Intent intent = new Intent(context, MyJokeItemActivity.class);
                intent.putExtra("my joke type",3);
                context.startActivity(intent);
                break;
            case R.id.ll_my_forward:
                intent = new Intent(context, MyJokeItemActivity.class);
                intent.putExtra("my joke type",1);
                context.startActivity(intent);
                break;
            case R.id.ll_my_praise:
                intent = new Intent(context, MyJokeItemActivity.class);
                intent.putExtra("my joke type",2);
                context.startActivity(intent);
                break;
            case R.id.ll_my_submit:
                intent = new Intent(context, MyJokeItemActivity.class);
                intent.putExtra("my joke type",4);
                context.startActivity(intent);
                break;
            default:
                break;
        }

    }
}
