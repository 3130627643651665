package weldabex.com.quokka.module.column;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;

public class TLColumnActivity extends TLParentActivity {

    private TLColumnFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

        // Without extras no fragment is added and the screen stays empty. A missing "id" reads as
        // 0.
        final Bundle bd = this.getIntent().getExtras();
        if(null!=bd){
            int id = bd.getInt("id");
            List<TLSpecialInfo> bannerList = (List<TLSpecialInfo>) bd.getSerializable("list");
            String special_title = bd.getString("title");
            String special_content = bd.getString("special_content");

            // A missing title or content becomes "" and a missing list an empty one, so the
            // fragment always receives non-null values.
            if (bannerList == null){
                bannerList = new ArrayList<>();
            }
            if (special_title == null){
                special_title = "";
            }
            if (special_content == null){
                special_content = "";
            }

            fragment = TLColumnFragment.newInstance(id, special_title, special_content, bannerList);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
        }
    }

}
