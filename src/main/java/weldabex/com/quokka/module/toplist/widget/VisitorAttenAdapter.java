/*
 * An adapter that always shows a single login prompt for visitors. The holder picks the tip text
 * and login source from type when it is constructed, and onBindViewHolder does nothing. type must
 * therefore be set before the row is created, and changing it later leaves existing rows as they
 * are. The login button starts a forced login only while the current user is a visitor, passing 16
 * for TYPE_JOKE and 9 for any other type.
 */
package weldabex.com.quokka.module.toplist.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;

public class VisitorAttenAdapter extends TLRecyclerAdapter {
    /**
     * Compared only against TYPE_JOKE; any other value, including the default 0, gives the visitor
     * tip.
     */
    int type;
    public static final int TYPE_JOKE = 0x00020000;
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_visitor, parent, false);
        return new VisitorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    public void setType(int type){
        this.type = type;
    }
    /**
     * A non-static inner class, so its constructor and click handler read the enclosing adapter's
     * current type.
     */
    public class VisitorViewHolder extends TLViewHolder{
        protected ImageView emptyImage;
        protected TextView tipText;
        protected TextView loginButton;
        protected RelativeLayout noDataLayout;
        protected View emptyView;
        protected RelativeLayout container;


        public VisitorViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
            if(type == TYPE_JOKE){
                tipText.setText(R.string.joke_list_atten_tips);
            }
            else{
                tipText.setText(R.string.live_visitor_tip);
            }
            loginButton.setText(R.string.login);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks from logged-in users do nothing.
                    if (TLUserManager.isVisitor()) {
                        if(type == TYPE_JOKE)
                            LoginHelper.startForceLogin(getContext(), 16);
                        else{
                            LoginHelper.startForceLogin(getContext(), 9);
                        }
                    }
                }
            });
        }

        /**
         * The casts throw if the live_item_visitor layout gives these ids other view types.
         */
        private void initViews(View view) {
            emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
            tipText = (TextView) view.findViewById(R.id.tv_msg);
            loginButton = (TextView) view.findViewById(R.id.tv_go_square);
            noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
            emptyView = (View) view.findViewById(R.id.v_empty);
            container = (RelativeLayout) view.findViewById(R.id.fl_container);
        }
    }

    @Override
    public int getItemCount(){
        // One row no matter what data exists, because the single row is the prompt itself.
        return 1;
    }
}
