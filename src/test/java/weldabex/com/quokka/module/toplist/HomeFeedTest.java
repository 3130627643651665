package weldabex.com.quokka.module.toplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.api.Account;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.http.upload.GUploader;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.LiveFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.main.SuiboMainFragment;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.TLWaitFragment;
import weldabex.com.quokka.module.toplist.fragment.TLHomeFragment;
import weldabex.com.quokka.module.toplist.widget.TLHomeAttenView;
import weldabex.com.quokka.module.toplist.widget.TLHomeNearView;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;

/**
 * The live tab takes its tabs from /mapi/nav/index.html; its hot page lists the live
 * another user started, with the host's name on the card, and its following page only the lives
 * of the hosts the viewer follows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void liveTabHasTheServersTabsAndTheStartedLive() {
        LiveFixture.startedLive("13900000311", "Host311", "v311");
        Account followed = LiveFixture.startedLive("13900000313", "Host313", "v313");
        Account viewer = AppFixture.login("13900000312", "viewer312");
        JsonObject follow = new JsonObject();
        follow.addProperty("srcuin", viewer.uin);
        follow.addProperty("dstuin", followed.uin);
        AppFixture.standins().api.store().insert("f_follows", follow);

        TLHomeFragment home = LiveFixture.openLiveTab();
        LinearLayout tabs = home.getView().findViewById(R.id.ll_tab);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Nearby", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The picked column's words and the others' read on the bar, and are told apart.
        int picked = ((TextView) tabs.getChildAt(0)).getCurrentTextColor(), other = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        int bar = Color.WHITE;
        for (View v = tabs; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable) {
                bar = ((ColorDrawable) v.getBackground()).getColor();
                break;
            }
        }
        assertTrue(picked != other && ColorUtils.calculateContrast(picked, bar) >= 4.5 && ColorUtils.calculateContrast(other, bar) >= 4.5);

        assertTrue("the host's name reads on his card", namedOnBand(LiveFixture.hotCard(home, "Host311")));

        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        pager.setCurrentItem(0);
        View following = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            following = pager.getChildAt(i) instanceof TLHomeAttenView ? pager.getChildAt(i) : following;
        }
        final RecyclerView list = following.findViewById(R.id.lv);
        AppFixture.waitUntil("the followed host's live", () -> SocialFixture.shows(list, "Host313"));
        assertFalse(SocialFixture.shows(list, "Host311"));
        assertTrue("the followed host's name reads on his card", namedOnBand(SocialFixture.rowWith(list, "Host313")));
    }

    /**
     * A live card's name against its band, the band over a white picture, and its "Live" label on
     * its own, each at 4.5:1 or more; a host without a picture gets a placeholder behind it that
     * the name reads on too.
     */
    private static boolean namedOnBand(View card) {
        TextView name = card.findViewById(R.id.item_live_name_tv);
        TextView state = card.findViewById(R.id.item_live_state_tv);
        int band = ((ColorDrawable) ((View) name.getParent().getParent()).getBackground()).getColor();
        int placeholder = ((ColorDrawable) card.findViewById(R.id.item_live_hot_bg).getBackground()).getColor();
        return ColorUtils.calculateContrast(name.getCurrentTextColor(), ColorUtils.compositeColors(band, Color.WHITE)) >= 4.5
                && ColorUtils.calculateContrast(name.getCurrentTextColor(), ColorUtils.compositeColors(band, placeholder)) >= 4.5
                && ColorUtils.calculateContrast(state.getCurrentTextColor(),
                        ColorUtils.compositeColors(((ColorDrawable) state.getBackground()).getColor(), Color.WHITE)) >= 4.5;
    }

    /**
     * The main screen has the phone's Baidu fix converted back to GPS (through Baidu's
     * conversion service), asks the city of it and keeps it; the nearby page sends it and shows a
     * live's distance from it, the host's name reading on the card's band.
     */
    @Test
    public void nearbyPageMeasuresFromTheConvertedFix() {
        LiveFixture.startedLive("13900000316", "Host316", "v316");
        SocialFixture.login("13900000317", "viewer317");
        JsonObject beijing = new JsonObject();
        beijing.addProperty("lat", 39.9);
        beijing.addProperty("lon", 116.4);
        for (String key : new String[]{"country", "province", "city"}) {
            beijing.addProperty(key, "Beijing");
        }
        AppFixture.standins().api.store().insert("d_places", beijing);
        SocialFixture.main();
        AppFixture.waitUntil("the kept location", () -> !TLCommonVariables.getInstance().getString("location_lng", "").isEmpty());
        // The fix, 39.9087 and 116.3975 in Baidu's coordinates, less Baidu's offset there.
        double lat = Double.parseDouble(TLCommonVariables.getInstance().getString("location_lat", ""));
        double lon = Double.parseDouble(TLCommonVariables.getInstance().getString("location_lng", ""));
        assertEquals(39.900957, lat, 0.000002);
        assertEquals(116.384883, lon, 0.000002);

        // The live is 0.1 degree (11.1 km) north of the kept location.
        JsonObject live = AppFixture.standins().api.store().table("live").stream()
                .filter(row -> "v316".equals(row.get("vid").getAsString())).findFirst().get();
        live.addProperty("latitude", String.valueOf(lat + 0.1));
        live.addProperty("longitude", String.valueOf(lon));
        TLHomeFragment home = LiveFixture.openLiveTab();
        ViewPager pager = home.getView().findViewById(R.id.vp_top);
        // From the hot page, where the app moves itself, the user picks Nearby once its lives are
        // there (only a page picked with its lives shows distances).
        pager.setCurrentItem(1);
        TLHomeNearView nearby = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            nearby = pager.getChildAt(i) instanceof TLHomeNearView ? (TLHomeNearView) pager.getChildAt(i) : nearby;
        }
        AppFixture.waitUntil("the nearby lives", nearby::hasData);
        pager.setCurrentItem(2);
        RecyclerView list = nearby.findViewById(R.id.rlv_nearby);
        AppFixture.waitUntil("the live 11 km away", () -> SocialFixture.shows(list, "Host316") && SocialFixture.shows(list, "11km"));
        View card = SocialFixture.rowWith(list, "Host316");
        TextView name = card.findViewById(R.id.tv_near_name);
        int band = ((ColorDrawable) ((View) name.getParent()).getBackground()).getColor();
        int placeholder = ((ColorDrawable) card.findViewById(R.id.iv_near_card).getBackground()).getColor();
        assertTrue("the host's name reads on his nearby card", ColorUtils.calculateContrast(name.getCurrentTextColor(), ColorUtils.compositeColors(band, Color.WHITE)) >= 4.5
                && ColorUtils.calculateContrast(name.getCurrentTextColor(), ColorUtils.compositeColors(band, placeholder)) >= 4.5);
    }

    /**
     * From the live edition's home list: a user with three faces taps the list's go-live button
     * (drawn over the list) and the host's stream screen opens.
     */
    @Test
    public void theGoLiveButtonOpensTheHostsStreamScreen() {
        AppFixture.registerPhone("13900000318", "host318").customFace = 3;
        AppFixture.login("13900000318", "host318");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        ImageView goLive = liveHome(main).getChildFragmentManager().findFragmentByTag("top").getView().findViewById(R.id.toplist_live_btn);
        assertNotNull("the go-live button draws an image", goLive.getDrawable());
        goLive.performClick();
        AppFixture.nextStarted(main, TLStreamActivity.class);
    }

    /**
     * In the seek edition: a user with three faces taps Go live on the Live tab and his stream
     * screen opens on its wait screen.
     */
    @Test
    public void theSeekEditionsGoLiveReachesTheWaitScreen() {
        AppFixture.registerPhone("13900004101", "host4101").customFace = 3;
        AppFixture.login("13900004101", "host4101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TLHomeFragment home = LiveFixture.openLiveTab();
        home.getView().findViewById(R.id.toplist_live_btn).performClick();
        ActivityController<TLStreamActivity> room = Robolectric.buildActivity(TLStreamActivity.class,
                AppFixture.nextStarted(home.getActivity(), TLStreamActivity.class)).setup();
        AppFixture.waitUntil("the wait screen", () -> room.get().getSupportFragmentManager().findFragmentById(R.id.fl_container_wait) instanceof TLWaitFragment
                && room.get().getSupportFragmentManager().findFragmentById(R.id.fl_container_wait).getView() != null);
        room.pause().stop().destroy();
        AppFixture.idleFor(500);
    }

    /**
     * A new host is refused going live for his avatar and sent to change it; after one
     * upload going live opens the host's stream screen, and his head on the Me tab is his picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterOneAvatarUploadMyHeadIsMyPictureAndICanGoLive() throws Exception {
        final Account me = AppFixture.login("13900003501", "secret");
        AppFixture.galleryApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppFixture.setMetaData("TL_PRODUCT_MODE", "live");
        TLMainActivity main = Robolectric.buildActivity(TLMainActivity.class).setup().get();
        Fragment shell = liveHome(main);
        View goLive = shell.getChildFragmentManager().findFragmentByTag("top").getView().findViewById(R.id.toplist_live_btn);
        goLive.performClick();
        AppFixture.waitUntil("the avatar refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityController<TLUserHeadActivity> head = Robolectric.buildActivity(TLUserHeadActivity.class,
                AppFixture.nextStarted(main, TLUserHeadActivity.class)).setup();
        head.get().findViewById(R.id.tv_album).performClick();
        AppFixture.pickPicture("mine.png", 1200);
        AppFixture.waitUntil("the avatar uploaded", () -> me.customFace > 0 && TLUserManager.getUserInfo().customFace == me.customFace);
        head.pause().stop().destroy();

        goLive.performClick();
        AppFixture.nextStarted(main, TLStreamActivity.class);
        shell.getView().findViewById(R.id.rl_live_user_center).performClick();
        AppFixture.waitUntil("my centre", () -> shell.getChildFragmentManager().findFragmentByTag("live_user") != null
                && shell.getChildFragmentManager().findFragmentByTag("live_user").getView() != null);
        ImageView face = shell.getChildFragmentManager().findFragmentByTag("live_user").getView().findViewById(R.id.tl_head).findViewById(R.id.civ_head);
        AppFixture.waitUntil("my own picture, not the default head", () -> face.getDrawable() instanceof BitmapDrawable
                && shadowOf(face.getDrawable()).getCreatedFromResId() != TLHeadUtil.getDefaultAvatar(me.uin));
    }

    /**
     * A host uploads his picture and goes live; his card on the hot page has that
     * picture as its cover, as his wait screen shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHostsPictureIsHisLivesCoverOnTheHotPage() throws Exception {
        // The host's picture goes up as the head screen sends it (that screen's file provider keeps
        // the first test's folders, so a second upload screen in this class can't open).
        final Account host = AppFixture.login("13900003801", "host3801");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "host3801.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        GUploader.uploadFileWithoutType(picture.getPath(), new GUploadCallBack.EmptyUploadCallBack());
        AppFixture.waitUntil("the host's picture uploaded", () -> host.customFace >= 3);
        LiveFixture.startedLive("13900003801", "Host3801", "v3801");
        AppFixture.login("13900003802", "viewer3802");

        ImageView cover = LiveFixture.hotCard(LiveFixture.openLiveTab(), "Host3801").findViewById(R.id.item_live_hot_bg);
        AppFixture.waitUntil("the host's picture as the cover", () -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(TLUrlManager.getAvatarUrlForIds(1, host.uin, host.customFace, true), cover.getTag(R.id.tag_glide));
    }

    /** The live edition's main shell, once its home tab's list is shown. */
    private static Fragment liveHome(TLMainActivity main) {
        AppFixture.waitUntil("the live main fragment", () -> main.getSupportFragmentManager().findFragmentById(R.id.rl_content) instanceof SuiboMainFragment);
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.rl_content);
        shell.getView().findViewById(R.id.rl_live_home).performClick();
        AppFixture.waitUntil("the home list", () -> shell.getChildFragmentManager().findFragmentByTag("top") != null
                && shell.getChildFragmentManager().findFragmentByTag("top").getView() != null);
        return shell;
    }
}
