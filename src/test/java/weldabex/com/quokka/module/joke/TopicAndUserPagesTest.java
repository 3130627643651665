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
import standin.api.PartEPaths;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.PartA;
import weldabex.com.quokka.module.PartD;
import weldabex.com.quokka.module.PartE;
import weldabex.com.quokka.module.joke.home.JokeTopicPageActivity;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.topic.JokeTopicSearchActivity;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * E10: the submit screen's topic button opens the topic search, which finds a topic by part of its
 * name or creates a new one; the pick goes into the text as "#name#" and is published with the
 * joke. E7: a topic in a feed row opens the topic page with its jokes, where the topic can be
 * followed; its older jokes load at a drag up at the page's end. E8: the author's avatar opens
 * his joke page with his jokes, his head's more button in Follow's place once he is followed, and
 * a way to message him; his older jokes load at a drag up at the page's end, and a pull down then
 * shows his newest.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAndUserPagesTest {

    @Test
    public void aTopicFoundOrCreatedInTheSearchIsPublishedWithTheJoke() throws Exception {
        PartE.post(PartE.user("13900000151", "Ann"), "/pmapi/funny/create/topic", "topicName=dogs");
        final Account hal = PartE.login("13900000152", "Hal");
        TLMainActivity main = PartE.main();
        TLJokeFragment feed = PartE.waitFor(main.getSupportFragmentManager(), TLJokeFragment.class);
        feed.getView().findViewById(R.id.iv_left).performClick();
        SubmitJokeActivity submit = Robolectric.buildActivity(SubmitJokeActivity.class,
                PartE.nextStarted(main, SubmitJokeActivity.class)).setup().get();
        final EditText text = submit.fragment.getView().findViewById(R.id.tv_joke);
        text.setText("about my pets ");
        text.setSelection(text.length());

        submit.fragment.getView().findViewById(R.id.iv_topic).performClick();
        JokeTopicSearchActivity search = Robolectric.buildActivity(JokeTopicSearchActivity.class,
                PartE.nextStarted(submit, JokeTopicSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("dog");
        final RecyclerView found = search.findViewById(R.id.rv_topic);
        PartA.waitUntil("the found topic", () -> PartE.rowCount(found) == 1);
        assertEquals("dogs", JokeFeedTest.text(PartE.row(found, 0), R.id.topic_title));

        ((EditText) search.findViewById(R.id.et_search)).setText("cats");
        final View newTopic = search.findViewById(R.id.my_topic);
        PartA.waitUntil("the new-topic row", () -> newTopic.getVisibility() == View.VISIBLE);
        newTopic.performClick();
        PartA.waitUntil("the topic in the text", () -> "about my pets #cats#".equals(text.getText().toString()));
        assertTrue(search.isFinishing());

        submit.findViewById(R.id.tv_right).performClick();
        PartE.dialog(TLCommonDialog.class).findViewById(R.id.confirm_dialog_positive_tv).performClick();
        final JsonObject cats = PartE.rows(PartEPaths.TOPIC).stream()
                .filter(row -> "cats".equals(row.get("name").getAsString())).findFirst().get();
        PartA.waitUntil("the joke with its topic", () -> PartE.rows(PartEPaths.FUNNY).stream().anyMatch(
                row -> row.get("uin").getAsInt() == hal.uin && row.get("attachInfo").getAsString()
                        .contains("\"postId\":" + cats.get("topicId").getAsInt())));
    }

    @Test
    public void aTopicOfARowOpensItsPageWhereItIsFollowed() throws Exception {
        Account ann = PartE.user("13900000153", "Ann");
        int topicId = PartE.post(ann, "/pmapi/funny/create/topic", "topicName=birds").getAsJsonObject().get("topicId").getAsInt();
        publishInTopic(ann, topicId, "birds", "see #birds#");
        final Account bob = PartE.login("13900000154", "Bob");
        final RecyclerView list = topicOfTheNewestRow(PartE.main());
        PartA.waitUntil("the topic and its joke", () -> PartE.rowCount(list) == 2);
        assertEquals("birds", JokeFeedTest.text(PartE.row(list, 0), R.id.tv_name));
        assertTrue(JokeFeedTest.text(PartE.row(list, 1), R.id.tv_desc).contains("see #birds#"));

        PartE.row(list, 0).findViewById(R.id.tv_follow).performClick();
        PartA.waitUntil("the topic follow", () -> PartE.rows(PartEPaths.FOLLOW).stream().anyMatch(
                row -> row.get("uin").getAsInt() == bob.uin && row.get("type").getAsInt() == 2
                        && row.get("dst").getAsInt() == topicId));
    }

    @Test
    public void theAuthorsAvatarOpensHisJokePage() {
        Account ann = PartE.user("13900000155", "Ann");
        PartE.joke(ann, "Ann's older joke");
        PartE.joke(ann, "Ann's newest joke");
        Account bob = PartE.login("13900000156", "Bob");
        PartE.post(bob, "/pmapi/funny/follow/update", "type=1&dst=" + ann.uin + "&status=1");
        TLMainActivity main = PartE.main();

        PartE.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.sriv_head).performClick();
        Intent toUser = PartE.nextStarted(main, JokeUserPageActivity.class);
        JokeUserPageActivity page = Robolectric.buildActivity(JokeUserPageActivity.class, toUser).setup().get();
        final RecyclerView list = page.findViewById(R.id.my_joke_rv);
        PartA.waitUntil("Ann and her jokes", () -> PartE.rowCount(list) == 3);
        assertEquals("Ann", JokeFeedTest.text(PartE.row(list, 0), R.id.tv_name));
        assertTrue(JokeFeedTest.text(PartE.row(list, 1), R.id.tv_desc).contains("Ann's newest joke"));
        ImageView more = PartE.row(list, 0).findViewById(R.id.iv_more_info);
        assertTrue("Ann followed: her head's more button draws", more.isShown() && more.getDrawable() != null);

        final View message = page.findViewById(R.id.rl_bottom);
        PartA.waitUntil("the message bar", () -> message.isShown() && message.getHeight() > 0);
        assertTrue(PartD.shows(message, page.getString(R.string.user_page_message)));
        message.performClick();
        PartE.nextStarted(page, TLMessageActivity.class);
    }

    /**
     * His page lists his 20 newest jokes; a finger's drag up at its end shows the footer and loads the older ones,
     * and then the footer goes, and a pull down shows a joke he told since.
     */
    @Test
    public void hisOlderJokesLoadByADragAtTheEndOfHisPage() {
        Account ann = PartE.user("13900000157", "Ann");
        for (int n = 1; n <= 24; n++) {
            PartE.joke(ann, "Ann's joke " + n);
        }
        PartE.login("13900000158", "Bob");
        TLMainActivity main = PartE.main();
        PartE.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.sriv_head).performClick();
        JokeUserPageActivity page = Robolectric.buildActivity(JokeUserPageActivity.class,
                PartE.nextStarted(main, JokeUserPageActivity.class)).setup().get();
        final RecyclerView list = page.findViewById(R.id.my_joke_rv);
        PartA.waitUntil("Ann and her 20 newest jokes", () -> PartE.rowCount(list) == 21);

        list.scrollToPosition(20);
        PartD.drag(list, -20);
        View footer = PartD.footerOnScreen(list);
        PartD.lift(list);
        PartA.waitUntil("her 4 older jokes", () -> PartE.rowCount(list) == 25);
        list.scrollToPosition(24);
        assertEquals("Ann's joke 1", JokeFeedTest.text(PartD.row(list, 24), R.id.tv_desc));
        assertFooterGone(list, footer);

        PartE.joke(ann, "Ann's joke told since");
        list.scrollToPosition(0);
        PartD.pull(list);
        PartA.waitUntil("her page again with her 20 newest", () -> PartE.rowCount(list) == 21);
        assertEquals("Ann's joke told since", JokeFeedTest.text(PartE.row(list, 1), R.id.tv_desc));
    }

    /** A topic's page lists its 20 newest jokes; a finger's drag up at its end shows the footer and loads the older ones. */
    @Test
    public void aTopicsOlderJokesLoadByADragAtTheEndOfItsPage() throws Exception {
        Account ann = PartE.user("13900000159", "Ann");
        int topicId = PartE.post(ann, "/pmapi/funny/create/topic", "topicName=owls").getAsJsonObject().get("topicId").getAsInt();
        for (int n = 1; n <= 26; n++) {
            publishInTopic(ann, topicId, "owls", "owl " + n + " #owls#");
        }
        PartE.login("13900000160", "Bob");
        final RecyclerView list = topicOfTheNewestRow(PartE.main());
        PartA.waitUntil("the topic and its 20 newest jokes", () -> PartE.rowCount(list) == 21);

        list.scrollToPosition(20);
        PartD.drag(list, -20);
        View footer = PartD.footerOnScreen(list);
        PartD.lift(list);
        PartA.waitUntil("its 6 older jokes", () -> PartE.rowCount(list) == 27);
        list.scrollToPosition(26);
        assertTrue(JokeFeedTest.text(PartD.row(list, 26), R.id.tv_desc).contains("owl 1 #owls#"));
        assertFooterGone(list, footer);
    }

    /** Publishes a joke of the author's whose text links the topic, as the submit screen attaches it. */
    private static void publishInTopic(Account author, int topicId, String topic, String content) throws Exception {
        String attach = "[{\"type\":2,\"postId\":" + topicId + ",\"clickText\":\"#" + topic + "#\"}]";
        PartE.post(author, "/pmapi/funny/publish", "type=3&content=" + URLEncoder.encode(content, "UTF-8")
                + "&attachInfo=" + URLEncoder.encode(attach, "UTF-8"));
    }

    /** The one topic link in the text of the recommended column's newest row opens its page; gives the page's list. */
    private static RecyclerView topicOfTheNewestRow(TLMainActivity main) {
        TextView desc = PartE.row(JokeFeedTest.recommended(main), 0).findViewById(R.id.tv_desc);
        Spanned linked = (Spanned) desc.getText();
        ClickableSpan[] links = linked.getSpans(0, linked.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(desc);
        Intent toTopic = PartE.nextStarted(main, JokeTopicPageActivity.class);
        return Robolectric.buildActivity(JokeTopicPageActivity.class, toTopic).setup().get().findViewById(R.id.my_joke_rv);
    }

    /** The load-more footer lies below the end of the refresh layout around the list, out of sight. */
    private static void assertFooterGone(RecyclerView list, View footer) {
        View layout = (View) list.getParent();
        PartD.layOut(layout.getRootView());
        assertTrue("the footer is gone", PartD.at(footer)[1] >= PartD.at(layout)[1] + layout.getHeight());
    }
}
