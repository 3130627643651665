/*
 * Opens the report screen with a snapshot file and a room id in its extras, waits for the
 * snapshot's upload to add a row to the API store's d_emotions table, then picks a reason, types a
 * description and submits. The sent row is then found in room_report by the user's uin and checked
 * for room id, reason, text and upload address.
 */
package weldabex.com.quokka.module.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.module.AppFixture;

/**
 * A user reports a party room with a snapshot of it (the screen's extras: filepath, roomid);
 * the snapshot is uploaded and the report reaches /pmapi/multiple/room/report with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRoomTest {

    @Test
    public void aRoomIsReportedWithItsSnapshotAndReason() throws Exception {
        Account user = AppFixture.login("13900000151", "pw1");
        File snapshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "room.png");
        // A blank 320×240 PNG in the cache dir gives the screen a real image file to upload.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", snapshot);
        // The wait below compares against this count, so it sees the row this upload adds even
        // when the table already holds rows.
        final int uploads = AppFixture.standins().api.store().table("d_emotions").size();
        TLReportActivity report = Robolectric.buildActivity(TLReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TLReportActivity.class)
                        .putExtra("filepath", snapshot.getPath()).putExtra("roomid", "200777")).setup().get();
        AppFixture.waitUntil("the snapshot uploaded", () -> AppFixture.standins().api.store().table("d_emotions").size() > uploads);
        AppFixture.idleFor(1000);

        assertNotNull("the close button draws", ((ImageView) report.findViewById(R.id.report_close)).getDrawable());
        assertEquals("Describe the problem", ((EditText) report.findViewById(R.id.report_name)).getHint().toString());
        assertEquals("Sexual content", ((TextView) report.findViewById(R.id.report_sexy)).getText().toString());
        assertEquals("Inappropriate content", ((TextView) report.findViewById(R.id.report_improper)).getText().toString());
        assertEquals("Cheating", ((TextView) report.findViewById(R.id.report_cheat)).getText().toString());
        assertEquals("Submit", ((TextView) report.findViewById(R.id.report_ok)).getText().toString());
        // The reason is picked by a click before the description is typed and submitted.
        report.findViewById(R.id.report_cheat).performClick();
        ((EditText) report.findViewById(R.id.report_name)).setText("Fake prizes");
        report.findViewById(R.id.report_ok).performClick();
        // The screen finishing is taken as the sign that the report went out.
        AppFixture.waitUntil("the report sent", report::isFinishing);
        JsonObject sent = null;
        for (JsonObject row : AppFixture.standins().api.store().table("room_report")) {
            // Keeps the last row with this user's uin, so the latest report wins; sent stays null
            // when no row matches.
            sent = row.get("uin").getAsInt() == user.uin ? row : sent;
        }
        assertEquals("200777", sent.get("roomid").getAsString());
        // msgType is checked against a fixed stored label, not against the English text of the
        // button that was tapped.
        assertEquals("作弊", sent.get("msgType").getAsString());
        assertEquals("Fake prizes", sent.get("msg").getAsString());
        // The url must point into the upload path, which ties the report to the uploaded snapshot.
        assertTrue(sent.get("url").getAsString().contains("/upload/emoji/"));
    }
}
