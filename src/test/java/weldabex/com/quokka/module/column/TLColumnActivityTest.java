package weldabex.com.quokka.module.column;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartE;

/**
 * E13: a column banner of the live home (type 2) opens the column screen with its title and
 * description, listing the lives on now, fetched with the column's id.
 */
@RunWith(RobolectricTestRunner.class)
public class TLColumnActivityTest {

    @Test
    public void theColumnListsTheLivesOnNow() {
        Account ann = PartE.user("13900000181", "Ann");
        PartE.post(ann, "/mapi/video/update.html", "vid=column-live&flag=1&v_flag=3&title=Ann+sings");
        PartE.login("13900000182", "Bob");

        // the extras TLTopListAdapter gives a column banner
        Intent intent = new Intent(PartE.main(), TLColumnActivity.class);
        intent.putExtra("title", "Singers");
        intent.putExtra("special_content", "Who sings tonight");
        intent.putExtra("list", new ArrayList<TLSpecialInfo>());
        intent.putExtra("id", 7);
        TLColumnActivity column = Robolectric.buildActivity(TLColumnActivity.class, intent).setup().get();

        assertEquals("Singers", ((TextView) column.findViewById(R.id.tv_title)).getText().toString());
        final RecyclerView list = column.findViewById(R.id.rv_special);
        PartA.waitUntil("the lives", () -> PartE.rowCount(list) > 1);
        assertEquals("Who sings tonight", ((TextView) PartE.row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Ann", ((TextView) PartE.row(list, 1).findViewById(R.id.tv_name)).getText().toString());
    }
}
