package weldabex.com.quokka.module.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.Account;
import standin.api.JokePaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.AppFixture;
import weldabex.com.quokka.module.SocialFixture;
import weldabex.com.quokka.module.JokeFixture;
import weldabex.com.quokka.module.joke.home.JokeTopicPageActivity;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.topic.JokeTopicSearchActivity;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * The submit screen's topic button opens the topic search, which finds a topic by part of its
 * name or creates a new one; the pick goes into the text as "#name#" and is published with the
 * joke. A topic in a feed row opens the topic page with its jokes, where the topic can be
 * followed; its older jokes load at a drag up at the page's end. The author's avatar opens
 * his joke page with his jokes, his head's more button in Follow's place once he is followed, and
 * a way to message him; his older jokes load at a drag up at the page's end, and a pull down then
 * shows his newest.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAndUserPagesTest {

    @Test
    public void aTopicFoundOrCreatedInTheSearchIsPublishedWithTheJoke() throws Exception {
        JokeFixture.post(JokeFixture.user("13900000151", "Ann"), "/pmapi/funny/create/topic", "topicName=dogs");
        final Account hal = JokeFixture.login("13900000152", "Hal");
        TLMainActivity main = JokeFixture.main();
        TLJokeFragment feed = JokeFixture.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        feed.getView().findViewById(R.id.iv_left).performClick();
        SubmitJokeActivity submit = Robolectric.buildActivity(SubmitJokeActivity.class,
                JokeFixture.nextStarted(main, SubmitJokeActivity.class)).setup().get();
        final EditText text = submit.fragment.getView().findViewById(R.id.tv_joke);
        text.setText("about my pets ");
        text.setSelection(text.length());

        submit.fragment.getView().findViewById(R.id.iv_topic).performClick();
        JokeTopicSearchActivity search = Robolectric.buildActivity(JokeTopicSearchActivity.class,
                JokeFixture.nextStarted(submit, JokeTopicSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("dog");
        final RecyclerView found = search.findViewById(R.id.rv_topic);
        AppFixture.waitUntil("the found topic", () -> JokeFixture.rowCount(found) == 1);
        assertEquals("dogs", JokeFeedTest.text(JokeFixture.row(found, 0), R.id.topic_title));

        ((EditText) search.findViewById(R.id.et_search)).setText("cats");
        final View newTopic = search.findViewById(R.id.my_topic);
        AppFixture.waitUntil("the new-topic row", () -> newTopic.getVisibility() == View.VISIBLE);
        newTopic.performClick();
        AppFixture.waitUntil("the topic in the text", () -> "about my pets #cats#".equals(text.getText().toString()));
        assertTrue(search.isFinishing());

        submit.findViewById(R.id.tv_right).performClick();
        JokeFixture.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_positive_tv).performClick();
        final JsonObject cats = JokeFixture.rows(JokePaths.TOPIC).stream()
                .filter(row -> "cats".equals(row.get("name").getAsString())).findFirst().get();
        AppFixture.waitUntil("the joke with its topic", () -> JokeFixture.rows(JokePaths.FUNNY).stream().anyMatch(
                row -> row.get("uin").getAsInt() == hal.uin && row.get("attachInfo").getAsString()
                        .contains("\"postId\":" + cats.get("topicId").getAsInt())));
    }

    @Test
    public void aTopicOfARowOpensItsPageWhereItIsFollowed() throws Exception {
        Account ann = JokeFixture.user("13900000153", "Ann");
        int topicId = JokeFixture.post(ann, "/pmapi/funny/create/topic", "topicName=birds").getAsJsonObject().get("topicId").getAsInt();
        publishInTopic(ann, topicId, "birds", "see #birds#");
        final Account bob = JokeFixture.login("13900000154", "Bob");
        final RecyclerView list = topicOfTheNewestRow(JokeFixture.main());
        AppFixture.waitUntil("the topic and its joke", () -> JokeFixture.rowCount(list) == 2);
        assertEquals("birds", JokeFeedTest.text(JokeFixture.row(list, 0), R.id.tv_name));
        assertTrue(JokeFeedTest.text(JokeFixture.row(list, 1), R.id.tv_desc).contains("see #birds#"));

        JokeFixture.row(list, 0).findViewById(R.id.tv_follow).performClick();
        AppFixture.waitUntil("the topic follow", () -> JokeFixture.rows(JokePaths.FOLLOW).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("type").getAsInt() == 2
                        && row.get("dst").getAsInt() == topicId));
    }

    @Test
    public void theAuthorsAvatarOpensHisJokePage() {
        Account ann = JokeFixture.user("13900000155", "Ann");
        JokeFixture.joke(ann, "Ann's older joke");
        JokeFixture.joke(ann, "Ann's newest joke");
        Account bob = JokeFixture.login("13900000156", "Bob");
        JokeFixture.post(bob, "/pmapi/funny/follow/update", "type=1&dst=" + ann.uin + "&status=1");
        TLMainActivity main = JokeFixture.main();

        JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.sriv_head).performClick();
        Intent toUser = JokeFixture.nextStarted(main, JokeUserPageActivity.class);
        JokeUserPageActivity page = Robolectric.buildActivity(JokeUserPageActivity.class, toUser).setup().get();
        final RecyclerView list = page.findViewById(R.id.my_joke_rv);
        AppFixture.waitUntil("Ann and her jokes", () -> JokeFixture.rowCount(list) == 3);
        assertEquals("Ann", JokeFeedTest.text(JokeFixture.row(list, 0), R.id.tv_name));
        assertTrue(JokeFeedTest.text(JokeFixture.row(list, 1), R.id.tv_desc).contains("Ann's newest joke"));
        ImageView more = JokeFixture.row(list, 0).findViewById(R.id.iv_more_info);
        assertTrue("Ann followed: her head's more button draws", more.isShown() && more.getDrawable() != null);

        final View message = page.findViewById(R.id.rl_bottom);
        AppFixture.waitUntil("the message bar", () -> message.isShown() && message.getHeight() > 0);
        assertTrue(SocialFixture.shows(message, page.getString(R.string.user_page_message)));
        message.performClick();
        JokeFixture.nextStarted(page, TLMessageActivity.class);
    }

    /**
     * His page lists his 20 newest jokes; a finger's drag up at its end shows the footer and loads the older ones,
     * and then the footer goes, and a pull down shows a joke he told since.
     */
    @Test
    public void hisOlderJokesLoadByADragAtTheEndOfHisPage() {
        Account ann = JokeFixture.user("13900000157", "Ann");
        for (int n = 1; n <= 24; n++) {
            JokeFixture.joke(ann, "Ann's joke " + n);
        }
        JokeFixture.login("13900000158", "Bob");
        TLMainActivity main = JokeFixture.main();
        JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.sriv_head).performClick();
        JokeUserPageActivity page = Robolectric.buildActivity(JokeUserPageActivity.class,
                JokeFixture.nextStarted(main, JokeUserPageActivity.class)).setup().get();
        final RecyclerView list = page.findViewById(R.id.my_joke_rv);
        AppFixture.waitUntil("Ann and her 20 newest jokes", () -> JokeFixture.rowCount(list) == 21);

        list.scrollToPosition(20);
        SocialFixture.drag(list, -20);
        View footer = SocialFixture.footerOnScreen(list);
        SocialFixture.lift(list);
        AppFixture.waitUntil("her 4 older jokes", () -> JokeFixture.rowCount(list) == 25);
        list.scrollToPosition(24);
        assertEquals("Ann's joke 1", JokeFeedTest.text(SocialFixture.row(list, 24), R.id.tv_desc));
        assertFooterGone(list, footer);

        JokeFixture.joke(ann, "Ann's joke told since");
        list.scrollToPosition(0);
        SocialFixture.pull(list);
        AppFixture.waitUntil("her page again with her 20 newest", () -> JokeFixture.rowCount(list) == 21);
        assertEquals("Ann's joke told since", JokeFeedTest.text(JokeFixture.row(list, 1), R.id.tv_desc));
    }

    /** A topic's page lists its 20 newest jokes; a finger's drag up at its end shows the footer and loads the older ones. */
    @Test
    public void aTopicsOlderJokesLoadByADragAtTheEndOfItsPage() throws Exception {
        Account ann = JokeFixture.user("13900000159", "Ann");
        int topicId = JokeFixture.post(ann, "/pmapi/funny/create/topic", "topicName=owls").getAsJsonObject().get("topicId").getAsInt();
        for (int n = 1; n <= 26; n++) {
            publishInTopic(ann, topicId, "owls", "owl " + n + " #owls#");
        }
        JokeFixture.login("13900000160", "Bob");
        final RecyclerView list = topicOfTheNewestRow(JokeFixture.main());
        AppFixture.waitUntil("the topic and its 20 newest jokes", () -> JokeFixture.rowCount(list) == 21);

        list.scrollToPosition(20);
        SocialFixture.drag(list, -20);
        View footer = SocialFixture.footerOnScreen(list);
        SocialFixture.lift(list);
        AppFixture.waitUntil("its 6 older jokes", () -> JokeFixture.rowCount(list) == 27);
        list.scrollToPosition(26);
        assertTrue(JokeFeedTest.text(SocialFixture.row(list, 26), R.id.tv_desc).contains("owl 1 #owls#"));
        assertFooterGone(list, footer);
    }

    /** Publishes a joke of the author's whose text links the topic, as the submit screen attaches it. */
    private static void publishInTopic(Account author, int topicId, String topic, String content) throws Exception {
        String attach = "[{\"type\":2,\"postId\":" + topicId + ",\"clickText\":\"#" + topic + "#\"}]";
        JokeFixture.post(author, "/pmapi/funny/publish", "type=3&content=" + URLEncoder.encode(content, "UTF-8")
                + "&attachInfo=" + URLEncoder.encode(attach, "UTF-8"));
    }

    /** The one topic link in the text of the recommended column's newest row opens its page; gives the page's list. */
    private static RecyclerView topicOfTheNewestRow(TLMainActivity main) {
        TextView desc = JokeFixture.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.tv_desc);
        Spanned linked = (Spanned) desc.getText();
        ClickableSpan[] links = linked.getSpans(0, linked.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(desc);
        Intent toTopic = JokeFixture.nextStarted(main, JokeTopicPageActivity.class);
        return Robolectric.buildActivity(JokeTopicPageActivity.class, toTopic).setup().get().findViewById(R.id.my_joke_rv);
    }

    /** The load-more footer lies below the end of the refresh layout around the list, out of sight. */
    private static void assertFooterGone(RecyclerView list, View footer) {
        View layout = (View) list.getParent();
        SocialFixture.layOut(layout.getRootView());
        assertTrue("the footer is gone", SocialFixture.at(footer)[1] >= SocialFixture.at(layout)[1] + layout.getHeight());
    }
}
