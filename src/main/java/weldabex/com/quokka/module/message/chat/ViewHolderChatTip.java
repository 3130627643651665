/*
 * Renders group-event and red-packet tip messages in a chat list row. bindMessage records the
 * message in boundMessage and picks a renderer by the message's type code; unknown codes fall back
 * to the raw content. Each renderer reads its data from the message's attachment and builds the
 * text from string resources. Several renderers first resolve display names through the user info
 * repository, so contentView is filled in later from a callback. In several renderers, user names,
 * the red packet link and the invite confirm link become clickable spans that open other screens.
 * Only the kick tip callbacks check boundMessage before writing; showTime drives the separate time
 * label.
 */
package weldabex.com.quokka.module.message.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLClickSpan;
import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.network.im.event.GroupEventAttachInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.UserInfoRepository;
import weldabex.com.quokka.module.message.GroupInviteVerifyActivity;
import weldabex.com.quokka.module.message.RedDetailActivity;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

public class ViewHolderChatTip extends ViewHolderChatBase {


    /**
     * Holds the tip text; every renderer writes here, and span-bearing renderers also set its
     * movement method.
     */
    protected TextView contentView;
    /**
     * 显示的时间
     */
    private TextView timeView;

    /**
     * The message most recently bound to this holder.
     */
    private TLIMMessage boundMessage;

    /**
     * Java runs field initializers after super(view) returns, so getContext() here sees whatever
     * the base constructor set up. The one color is shared by every link span this holder creates.
     */
    private int linkColor = ContextCompat.getColor(getContext(), R.color.instead_primary);

    /**
     * initViews must run here, because showTime and every renderer dereference the two views
     * without null checks.
     */
    public ViewHolderChatTip(View view) {
        super(view);
        initViews();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden time label takes no space in the row.
     */
    @Override
    public void showTime(boolean showTime, String time) {
        if (showTime) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Both views are looked up once, in the row's own layout, by the tv_content and tv_time ids.
     */
    private void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
        timeView = (TextView) findView(R.id.tv_time);
    }

    /**
     * boundMessage is set before dispatch so that later async callbacks can tell whether the
     * holder still shows this message. Type codes 103 and 108 share the invite renderer. A
     * renderer that finds no matching attachment returns without writing, leaving contentView
     * unchanged.
     */
    public void bindMessage(@NonNull final TLIMMessage message) {
        boundMessage = message;
        if (message.getType() == 102) {
            showCreateTip(message);
        } else if (103 == message.getType()
                || 108 == message.getType()) {
            showInviteTip(message);
        } else if (104 == message.getType()) {
            showKickTip(message);
        } else if (106 == message.getType()) {
            showJoinTip(message);
        } else if (109 == message.getType()) {
            showRedPacketTip(message);
        } else if (107 == message.getType()) {
            showGroupUpdateTip(message);
        } else {
            // Any other type code shows the message content as plain text, with no spans added.
            contentView.setText(message.getContent());
        }
    }

    /**
     * Builds "head, highlight" and makes only the highlight clickable. The creator's profile is
     * fetched at click time, not at bind time. If there is no RedPacketCreator attachment, nothing
     * is written.
     */
    private void showRedPacketTip(@NonNull final TLIMMessage message) {
        final RedPacketCreator creator = getRedPacketCreator(message);
        if (creator == null) {
            return;
        }
        TLUserBase user = message.getSrcUser();
        String headContent;
        // Compares identifier strings, not uins. The sender being the current user selects a
        // phrasing that carries no name.
        if (user.identifier.equals(TLUserManager.getUserInfo().identifier)) {
            headContent = getContext().getString(R.string.group_tip_red_get_content_by_self);
        } else {
            String name = user.toDisplayName();
            headContent = getContext().getString(R.string.group_tip_red_get_content, name);
        }
        String highlight = getContext().getString(R.string.group_red_click_show);

        // For a 5-char head and a 4-char highlight, content is 11 chars, and the highlight sits at
        // 7..11 after the ", " separator.
        String content = String.format("%s, %s", headContent, highlight);

        final SpannableString span = new SpannableString(content);

        // indexOf returns the first match. The highlight is last in content, so it is found there
        // unless the head already contains the same text.
        int startPos = content.indexOf(highlight);
        int endPos = startPos + highlight.length();
        span.setSpan(new TLClickSpan(false, linkColor) {
            @Override
            public void onClick(View widget) {
                // On success, the detail screen gets the creator's display name and avatar, plus
                // the greeting and id from the attachment. On failure, the click does nothing.
                DataHelper.getUserInfoRepository().getUserInfo(creator.getCreator(), 0, new DataCallback<TLUserInfo>() {
                    @Override
                    public void onSuccess(@NonNull TLUserInfo data) {
                        String title = data.toDisplayName();
                        String imageAvatarUrl = data.getAvatarUrl();
                        RedDetailActivity.start(getContext(), imageAvatarUrl, title,
                                creator.getGreet(), creator.getRedpacketId());
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errMsg) {

                    }
                });
            }
        }, startPos, endPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView would not reach the span's onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(span);
    }

    /**
     * 展示群信息更新
     */
    private void showGroupUpdateTip(@NonNull TLIMMessage message) {
        // Only two info types produce text. 5 picks the open or close string from isMasterAgree,
        // and 2 formats the new group name. Any other info type leaves contentView unchanged.
        GroupEventAttachInfo eventAttachInfo = getGroupEventInfo(message);
        if (eventAttachInfo == null) {
            return;
        }
        if (5 == eventAttachInfo.getInfoType()) {
            if (eventAttachInfo.isMasterAgree()) {
                contentView.setText(R.string.group_tip_master_agree_open);
            } else {
                contentView.setText(R.string.group_tip_master_agree_close);
            }
        } else if (2 == eventAttachInfo.getInfoType()) {
            String newName = eventAttachInfo.getGroupName();
            String content = getContext().getString(R.string.group_tip_update_name, newName);
            contentView.setText(content);
        }
    }

    /**
     * The members who joined are the attachment's member list (one message names all whom a member
     * adds); the current user among them reads "you". If the current user is the inviter, he reads
     * "you" there too and the text has no clickable spans. Otherwise it appears only after the
     * inviter lookup succeeds, and nothing is set on failure.
     */
    private void showJoinTip(@NonNull final TLIMMessage message) {
        // No attachment or an empty member list means no lookup and no text.
        final GroupEventAttachInfo joinInviteInfo = getGroupEventInfo(message);
        if (joinInviteInfo == null || TLListUtils.isEmpty(joinInviteInfo.getMemberList())) {
            return;
        }
        DataHelper.getUserInfoRepository().getUserInfos(joinInviteInfo.getMemberList(), new DataCallback<List<TLUserInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLUserInfo> data) {
                // The copy into a List<VerUser> compiles only because TLUserInfo is a VerUser
                // subtype. The failure branch passes the attachment's own unresolved members
                // instead.
                showJoinTip(joinInviteInfo.getInviterUin(), new ArrayList<VerUser>(data));
            }

            @Override
            public void onFailure(int code, @Nullable String errMsg) {
                showJoinTip(joinInviteInfo.getInviterUin(), joinInviteInfo.getMemberList());
            }
        });
    }

    /**
     * Names are joined with a comma before every name but the first. For members A, the current
     * user and B, builder holds "A,you,B" (with "you" being the localized string).
     */
    private void showJoinTip(int inviter, final List<VerUser> members) {
        final StringBuilder builder = new StringBuilder();
        for (VerUser member : members) {
            builder.append(builder.length() == 0 ? "" : ",").append(TLUserManager.isCurrentUin(member.numUin())
                    ? getContext().getString(R.string.you) : member.toDisplayName());
        }
        if (TLUserManager.isCurrentUin(inviter)) {
            String dstName = getContext().getString(R.string.you);
            contentView.setText(getContext().getString(R.string.group_tip_join_content, builder, dstName));
        } else {
            // The inviter's name is resolved before anything is shown, so the row stays as it was
            // until this callback runs.
            DataHelper.getUserInfoRepository().getUserInfo(inviter, 0, new DataCallback<TLUserInfo>() {
                @Override
                public void onSuccess(@NonNull TLUserInfo data) {
                    String dstName = data.toDisplayName();
                    String content = getContext().getString(R.string.group_tip_join_content, builder, dstName);

                    SpannableString span = new SpannableString(content);

                    // Spans are placed at the first occurrence of each name, so if two names are
                    // equal, their spans cover the same range. The current user ("you") gets none.
                    for (VerUser member : members) {
                        if (!TLUserManager.isCurrentUin(member.numUin())) {
                            int startPos = content.indexOf(member.toDisplayName());
                            int endPos = startPos + member.toDisplayName().length();
                            span.setSpan(new ClickUserSpan(member.numUin()), startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }

                    // The inviter's span also goes on the first occurrence of dstName. If a member
                    // shares that name or it appears earlier in the formatted string, the span
                    // lands on that earlier text.
                    int startPos = content.indexOf(dstName);
                    int endPos = startPos + dstName.length();
                    span.setSpan(new ClickUserSpan(data.numUin()), startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // Required here because this branch adds spans; the plain-text branch above
                    // never sets a movement method.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentView.setText(span);
                }

                @Override
                public void onFailure(int code, @Nullable String errMsg) {

                }
            });
        }
    }

    /**
     * An inner, non-static class so it can read the holder's linkColor and getContext(). A tap
     * opens the user detail screen for the stored uin.
     */
    class ClickUserSpan extends TLClickSpan {


        private int uin;

        public ClickUserSpan(int uin) {
            super(false, linkColor);
            this.uin = uin;
        }

        @Override
        public void onClick(View widget) {
            TLDetailInfoActivity.start(getContext(), uin);
        }
    }

    /**
     * If the current user sent the message, it lists the removed members by resolved name.
     * Otherwise it shows the sender's name in the other string. Neither branch adds spans.
     */
    private void showKickTip(@NonNull final TLIMMessage message) {
        GroupEventAttachInfo inviteInfo = getGroupEventInfo(message);
        if (inviteInfo == null) {
            return;
        }
        if (TLUserManager.isCurrentUser(message.getSrcUser())) {
            final List<VerUser> confirmUsers = inviteInfo.getMemberList();
            if (TLListUtils.isEmpty(confirmUsers)) {
                return;
            }
            DataHelper.getUserInfoRepository().getUserInfos(confirmUsers, new DataCallback<List<TLUserInfo>>() {
                @Override
                public void onSuccess(@NonNull List<TLUserInfo> data) {
                    // The holder may have been rebound to another message while the lookup ran.
                    // Writing then would put this message's text on the wrong row.
                    if (boundMessage != message) {
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (TLUserInfo user : data) {
                        builder.append(user.toDisplayName()).append(",");
                    }
                    String userNames = builder.toString();
                    // Drops the comma appended after the last name, so "A,B," becomes "A,B".
                    userNames = userNames.substring(0, userNames.length() - 1);

                    contentView.setText(getContext().getString(R.string.group_tip_kick_src_content, userNames));
                }

                @Override
                public void onFailure(int code, @Nullable String errMsg) {
                    if (boundMessage != message) {
                        return;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (VerUser user : confirmUsers) {
                        builder.append(user.toDisplayName()).append(",");
                    }
                    String userNames = builder.toString();
                    // Same trimming as on success, applied to the attachment's unresolved member
                    // names.
                    userNames = userNames.substring(0, userNames.length() - 1);

                    contentView.setText(getContext().getString(R.string.group_tip_kick_src_content, userNames));
                }
            });

        } else {
            // The sender's name is read directly from the message, with no lookup.
            String srcName = message.getSrcUser().toDisplayName();
            contentView.setText(getContext().getString(R.string.group_tip_kick_dst_content, srcName));
        }
    }

    /***
     * 显示邀请提示消息
     */
    private void showInviteTip(@NonNull final TLIMMessage message) {
        GroupEventAttachInfo inviteInfo = getGroupEventInfo(message);
        if (inviteInfo == null) {
            return;
        }
        // A copy is taken because the non-inviter path may remove the current user from it, and
        // the attachment's own list must stay intact.
        final List<VerUser> confirmUsers = inviteInfo.getMemberList() == null
                ? null : new ArrayList<VerUser>(inviteInfo.getMemberList());
        if (TLListUtils.isEmpty(confirmUsers)) {
            return;
        }
        // A non-empty invite reason selects the request-to-confirm text. This branch shows text
        // only when the current user's uin equals the attachment's creator; for anyone else,
        // contentView is unchanged.
        if (TextUtil.isNotEmpty((CharSequence) inviteInfo.getInviteReason())) {
            if (!TLUserManager.isCurrentUin(inviteInfo.getCreator())) {
                return;
            }

            TLUserBase srcUser = message.getSrcUser();
            int dstCount = TLListUtils.size(confirmUsers);
            String srcName = srcUser.toDisplayName();
            String confirmStr = getContext().getString(R.string.group_tip_confirm);
            // The format gets the sender's name, the number of invitees (3 for a three-member
            // list) and the confirm label.
            String content = getContext().getString(R.string.group_tip_master_deal_invite, srcName, dstCount, confirmStr);

            SpannableString span = new SpannableString(content);

            // Both spans are placed by first occurrence. The sender's name opens their detail
            // screen, and the confirm label opens the verify screen for the message's real group
            // id.
            int startPos = content.indexOf(srcName);
            int endPos = startPos + srcName.length();
            span.setSpan(new ClickUserSpan(srcUser.numUin()), startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            startPos = content.indexOf(confirmStr);
            endPos = startPos + confirmStr.length();
            span.setSpan(new TLClickSpan(false, linkColor) {
                @Override
                public void onClick(View widget) {
                    GroupInviteVerifyActivity.launch(getContext(), message.getRealGroupId(), message);
                }
            }, startPos, endPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(span);
            // Returns so the ordinary invite text below is not also built.
            return;
        }
        final int inviterUin = inviteInfo.getInviterUin();
        final UserInfoRepository userInfoRepository = DataHelper.getUserInfoRepository();
        // When the current user invited, the text reads "you" in the head and lists the invitees
        // as plain text, with no spans.
        if (TLUserManager.isCurrentUin(inviterUin)) {
            final String inviterName = getContext().getString(R.string.you);
            final String head = getContext().getString(R.string.group_tip_invite_head, inviterName);
            final String tail = getContext().getString(R.string.group_tip_invite_tail);
            userInfoRepository.getUserInfos(confirmUsers, new DataCallback<List<TLUserInfo>>() {

                @Override
                public void onSuccess(@NonNull List<TLUserInfo> data) {
                    List<VerUser> userBases = new ArrayList<>(data);
                    showUserNames(userBases);
                }

                @Override
                public void onFailure(int code, @Nullable String errMsg) {
                    showUserNames(confirmUsers);
                }

                // Shared by both outcomes. It drops the final comma, so invitees A and B give head
                // + "A,B" + tail.
                public void showUserNames(List<VerUser> users) {
                    StringBuilder builder = new StringBuilder();
                    for (VerUser user : users) {
                        builder.append(user.toDisplayName()).append(",");
                    }
                    String userNames = builder.toString();
                    userNames = userNames.substring(0, userNames.length() - 1);
                    contentView.setText(String.format("%s%s%s", head, userNames, tail));
                }
            });
        } else {
            userInfoRepository.getUserInfo(inviterUin, 0, new DataCallback<TLUserInfo>() {
                @Override
                public void onSuccess(@NonNull TLUserInfo data) {
                    showInviteText(inviterUin, data.toDisplayName());
                }

                @Override
                public void onFailure(int code, @Nullable String errMsg) {
                    // If the lookup fails, the inviter is shown by their uin as a decimal string.
                    showInviteText(inviterUin, String.valueOf(inviterUin));
                }

                // The builders below start with head, so offsets computed inside head stay valid
                // in the final text. The inviter's range is always the first entry in spanIndexes.
                private void showInviteText(int inviter, String name) {
                    String head = getContext().getString(R.string.group_tip_invite_head, name);
                    String tail = getContext().getString(R.string.group_tip_invite_tail);

                    final ArrayList<SpanIndex> spanIndexes = new ArrayList<>();

                    // For a head of "Tom invited " and the name "Tom", the inviter range is 0..3.
                    int startPos = head.indexOf(name);
                    int endPos = startPos + name.length();
                    spanIndexes.add(new SpanIndex(startPos, endPos, inviter));

                    // Matching relies on equals between the list elements and the current user's
                    // info. A match is removed from confirmUsers (a copy of the message's list),
                    // so the current user is shown once, as "you", right after head.
                    int selfIndex = confirmUsers.indexOf(TLUserManager.getUserInfo());
                    if (selfIndex >= 0) {
                        confirmUsers.remove(selfIndex);
                        userInfoRepository.getUserInfos(confirmUsers, new DataCallback<List<TLUserInfo>>() {
                            @Override
                            public void onSuccess(@NonNull List<TLUserInfo> data) {
                                List<VerUser> userBases = new ArrayList<>(data);
                                showUsersWithSpans(userBases);
                            }

                            @Override
                            public void onFailure(int code, @Nullable String errMsg) {
                                showUsersWithSpans(confirmUsers);
                            }

                            // The text is head, then "you", then ",name" for each other invitee.
                            // The span start skips the comma: if builder is 13 chars long, ",Ann"
                            // gives a range of 14..17.
                            public void showUsersWithSpans(List<VerUser> users) {
                                String you = getContext().getString(R.string.you);
                                SpannableStringBuilder builder = new SpannableStringBuilder(head);
                                builder.append(you);
                                for (VerUser member : users) {
                                    String name = member.toDisplayName();
                                    int startPos = builder.length() + 1;
                                    builder.append(",").append(name);
                                    int endPos = builder.length();
                                    int uin = member.numUin();
                                    spanIndexes.add(new SpanIndex(startPos, endPos, uin));
                                }
                                // Spans are applied only after tail is appended. A
                                // SPAN_INCLUSIVE_INCLUSIVE span ending at the builder's end would
                                // grow over any text appended after it.
                                builder.append(tail);

                                for (SpanIndex spanIndex : spanIndexes) {
                                    builder.setSpan(
                                            new ClickUserSpan(spanIndex.getUin()),
                                            spanIndex.getStart(),
                                            spanIndex.getEnd(),
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    );
                                }
                                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                                contentView.setText(builder);
                            }
                        });
                    } else {
                        userInfoRepository.getUserInfos(confirmUsers, new DataCallback<List<TLUserInfo>>() {

                            @Override
                            public void onSuccess(@NonNull List<TLUserInfo> data) {
                                List<VerUser> userBases = new ArrayList<>(data);
                                showUsersWithSpans(userBases);
                            }

                            @Override
                            public void onFailure(int code, @Nullable String errMsg) {
                                showUsersWithSpans(confirmUsers);
                            }

                            // Here the current user is not among the invitees, so names are joined
                            // with commas only between them. With a 10-char head, "Ann" and "Bo"
                            // get ranges 10..13 and 14..16.
                            public void showUsersWithSpans(List<VerUser> users) {
                                SpannableStringBuilder builder = new SpannableStringBuilder(head);
                                Iterator<VerUser> iterator = users.iterator();
                                while (iterator.hasNext()) {
                                    VerUser member = iterator.next();
                                    int startPos = builder.length();
                                    builder.append(member.toDisplayName());
                                    int endPos = builder.length();
                                    int uin = member.numUin();
                                    spanIndexes.add(new SpanIndex(startPos, endPos, uin));

                                    if (iterator.hasNext()) {
                                        builder.append(",");
                                    }
                                }
                                builder.append(tail);

                                for (SpanIndex spanIndex : spanIndexes) {
                                    builder.setSpan(
                                            new ClickUserSpan(spanIndex.getUin()),
                                            spanIndex.getStart(),
                                            spanIndex.getEnd(),
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                    );
                                }
                                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                                contentView.setText(builder);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Records a start offset (inclusive), an end offset (exclusive) and the user's uin, so spans
     * can be set after the full text is built.
     */
    static class SpanIndex {
        int start;
        int end;
        int uin;

        public SpanIndex(int start, int end, int uin) {
            this.start = start;
            this.end = end;
            this.uin = uin;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getUin() {
            return uin;
        }

        public void setUin(int uin) {
            this.uin = uin;
        }
    }

    /**
     * If the current user created the group, invitees are listed as plain text after a "you" head.
     * Otherwise the creator's name heads the text, "you" follows, and the other members get
     * clickable spans. An empty member list writes nothing.
     */
    private void showCreateTip(@NonNull final TLIMMessage message) {
        GroupEventAttachInfo createInfo = getGroupEventInfo(message);
        if (createInfo == null) {
            return;
        }

        if (TLUserManager.isCurrentUser(message.getSrcUser())) {
            String confirmStr = getContext().getString(R.string.you);
            // Reuses the invite head string, with the create tail string appended.
            final String head = getContext().getString(R.string.group_tip_invite_head, confirmStr);
            final String tail = getContext().getString(R.string.group_tip_create_tail);
            if (!TLListUtils.isEmpty(createInfo.getMemberList())) {
                final List<VerUser> users = createInfo.getMemberList();
                DataHelper.getUserInfoRepository().getUserInfos(users, new DataCallback<List<TLUserInfo>>() {
                    @Override
                    public void onSuccess(@NonNull List<TLUserInfo> data) {
                        // Commas are placed only between names, so no trimming is needed on this
                        // path.
                        SpannableStringBuilder builder = new SpannableStringBuilder(head);
                        Iterator<TLUserInfo> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            builder.append(iterator.next().toDisplayName());
                            if (iterator.hasNext()) {
                                builder.append(",");
                            }
                        }
                        builder.append(tail);
                        contentView.setText(builder);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errMsg) {
                        StringBuilder builder = new StringBuilder();
                        for (VerUser user : users) {
                            builder.append(user.toDisplayName()).append(",");
                        }
                        String userNames = builder.toString();
                        // On failure, the comma after the last unresolved name is removed here
                        // instead.
                        userNames = userNames.substring(0, userNames.length() - 1);
                        contentView.setText(String.format("%s%s%s", head, userNames, tail));
                    }
                });
            }
        } else {
            String confirmStr = message.getSrcUser().toDisplayName();
            final String head = getContext().getString(R.string.group_tip_invite_head, confirmStr);
            final String tail = getContext().getString(R.string.group_tip_create_tail);
            // This is the attachment's own list, not a copy, so the removal below changes it for
            // any later reader of that attachment.
            final List<VerUser> members = createInfo.getMemberList();
            if (!TLListUtils.isEmpty(members)) {
                int selfIndex = members.indexOf(TLUserManager.getUserInfo());
                if (selfIndex >= 0) {
                    members.remove(selfIndex);
                }
                final String you = getContext().getString(R.string.you);
                DataHelper.getUserInfoRepository().getUserInfos(members, new DataCallback<List<TLUserInfo>>() {
                    @Override
                    public void onSuccess(@NonNull List<TLUserInfo> data) {
                        List<VerUser> list = new ArrayList<>(data);
                        showUsersWithSpans(list);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String errMsg) {
                        showUsersWithSpans(members);
                    }

                    // Uses the same layout and offsets as the invite renderer. endPos is computed
                    // as startPos plus the name length, which equals builder.length() after the
                    // append.
                    public void showUsersWithSpans(List<VerUser> users) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(head);
                        builder.append(you);

                        ArrayList<SpanIndex> spanIndexes = new ArrayList<>(TLListUtils.size(users));

                        int startPos;
                        int endPos;
                        for (VerUser member : users) {
                            startPos = builder.length() + 1;
                            String name = member.toDisplayName();
                            builder.append(",").append(name);
                            endPos = startPos + name.length();
                            int uin = member.numUin();
                            spanIndexes.add(new SpanIndex(startPos, endPos, uin));
                        }

                        // As in the invite path, spans are set only after tail is appended, so
                        // inclusive spans cannot stretch over it.
                        builder.append(tail);

                        for (SpanIndex spanIndex : spanIndexes) {
                            builder.setSpan(
                                    new ClickUserSpan(spanIndex.getUin()),
                                    spanIndex.getStart(),
                                    spanIndex.getEnd(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            );
                        }
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        contentView.setText(builder);
                    }
                });
            }

        }
    }

    /**
     * Returns null when the attachment is absent or of another type, since instanceof is false for
     * null. Every group renderer returns early on that null.
     */
    private GroupEventAttachInfo getGroupEventInfo(@NonNull TLIMMessage message) {
        if (message.getAttachData() instanceof GroupEventAttachInfo) {
            return (GroupEventAttachInfo) message.getAttachData();
        } else {
            return null;
        }
    }

    /**
     * Same check for red packet attachments; a null result makes showRedPacketTip write nothing.
     */
    private RedPacketCreator getRedPacketCreator(@NonNull TLIMMessage message) {
        if (message.getAttachData() instanceof RedPacketCreator) {
            return (RedPacketCreator) message.getAttachData();
        } else {
            return null;
        }
    }

}
