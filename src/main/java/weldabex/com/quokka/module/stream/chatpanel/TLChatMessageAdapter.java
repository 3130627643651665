/*
 * Binds chat messages from a shared list to RecyclerView rows, each of which is one TextView whose
 * styled text is built by message type. For a message with a user, up to three badge icons are
 * drawn into a bitmap, and that bitmap is placed as an image span over a five-character "level"
 * placeholder in the text. Clickable spans carry a MyOnClick, which sends each tap to the
 * registered listener as a user, notice or detail-URL callback, chosen by type. Holders are
 * reused, so each bind resets the text size and shadow before a type branch changes them.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ClickSpanWithoutLine;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.widgets.CenteredImageSpan;

/**
 * Description: 视频直播播放器聊天信息栏adapter
 */

public class TLChatMessageAdapter extends RecyclerView.Adapter {
    private final static String TAG = "TLChatMessageAdapter";

    /**
     * This is the caller's list, kept by reference. getItemCount and bindMessage both read it, so
     * the caller's additions and removals show up once the adapter is notified.
     */
    private ArrayList<TLMessage> messages;
    /**
     * Used to inflate views, read colors and strings, convert dp to pixels and build the image
     * spans.
     */
    private Activity activity;
    /**
     * Stays null until setClickListener is called, and until then every tap is ignored.
     */
    private UserMessageClickListener clickListener;

    public TLChatMessageAdapter(Activity activity, ArrayList<TLMessage> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((ViewHolder) holder, position);
    }

    /**
     * Every row inflates message_item whatever viewType is. attachToRoot is false, so RecyclerView
     * adds the view itself.
     */
    public TLChatMessageAdapter.ViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Works in three stages: the badge span and the level and role fallbacks from message.user,
     * then the shared color spans, then a switch on message.type. Each branch either finishes the
     * row and returns, or falls through to a shared tail that adds one click span over the badge
     * placeholder and the name.
     */
    public void bindMessage(ViewHolder holder, int position) {
        TLMessage message = TLListUtils.getItem(messages, position);
        // When the lookup yields null, the holder and position are logged and the row keeps
        // whatever it showed when it was last bound.
        if (message == null) {
            TLLogger.log(TAG, "onBindViewHolder(). holder:" + holder
                    + ".position:" + position + ". message is null.", 6);
            return;
        }
        int levelNum = 0;
        String role = "";
        CenteredImageSpan is = null;
        if (message.user != null) {
            // A level of 0 is treated as 1. Any other value is used as is.
            if (message.user.level == 0) levelNum = 1;
            else levelNum = message.user.level;
            // A roles string that is empty or "0" counts as no role, and the role then comes from
            // TLRoleConstant by the user's identifier. A null result becomes "" on the next line.
            if (!TextUtils.isEmpty(message.user.roles) && !message.user.roles.equals("0"))
                role = message.user.roles;
            else role = TLRoleConstant.getInstance().getExtra(message.user.identifier);
            if (role == null) role = "";
            // Inflated without a parent only so it can be drawn into a bitmap. It is never added
            // to the row.
            View view = LayoutInflater.from(activity).inflate(R.layout.level_layout, null, false);
            ImageView iv_level = (ImageView) view.findViewById(R.id.iv_level);
            ImageView iv_liang = (ImageView) view.findViewById(R.id.iv_liang);
            ImageView iv_super = (ImageView) view.findViewById(R.id.iv_super);
            int levelNumber = 0;//记录显示的标识数量
            // The two optional icons start hidden, so only the ones switched on below are drawn
            // and counted.
            iv_liang.setVisibility(View.GONE);
            iv_super.setVisibility(View.GONE);
            // Id types 5 through 19 each set one badge drawable on iv_level and add one to the
            // count. Any other value hides that icon. With the two flags below, the count
            // therefore ranges from 0 to 3.
            switch (message.user.getUserIdType()) {
                case 19:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_knight_1);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 18:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_knight_2);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 17:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_knight_3);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 16:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_knight_4);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 15:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_baron_1);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 14:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_baron_2);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 13:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_baron_3);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 12:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_viscount_1);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 11:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_viscount_2);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 10:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_viscount_3);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 9:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_count_1);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 8:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_count_2);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 7:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_marquis);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 6:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_duke);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                case 5:
                    iv_level.setBackgroundResource(R.drawable.badge_icon_king);
                    iv_level.setVisibility(View.VISIBLE);
                    levelNumber += 1;
                    break;
                default:
                    iv_level.setVisibility(View.GONE);
                    break;
            }
            // These two icons don't depend on the id type, so one user can show all three.
            if (message.user.isUserIdLiang()) {
                iv_liang.setBackgroundResource(R.drawable.badge_icon_liang);
                iv_liang.setVisibility(View.VISIBLE);
                levelNumber += 1;
            }
            if (message.user.isSuperManager()) {//超管显示标识
                iv_super.setBackgroundResource(R.drawable.noble_popup_superadministrator);
                iv_super.setVisibility(View.VISIBLE);
                levelNumber += 1;
            }
            // A count of 0 gives a null bitmap. For example, id type 9 plus the liang flag gives a
            // count of 2, which makes a bitmap 48 dp wide and 22 dp high.
            Bitmap bitmap = viewToBitmap(view, levelNumber);
            is = new CenteredImageSpan(activity, bitmap);//得到包装的ImageSpan
        }
        //管理员
        CenteredImageSpan adminControllerIs = new CenteredImageSpan(activity, R.drawable.studio_icon_card_manage);
        // The test is a bitwise AND, so a rank with the USER_RANK_SUPERMAN bit set gets the superm
        // icon whatever its other bits are.
        if (null != message.user && (message.user.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
            adminControllerIs = new CenteredImageSpan(activity, R.drawable.studio_icon_card_superm);
        }
        String userName = "";
        // A null or empty nickname becomes "", so the offset arithmetic below treats the name as
        // zero length.
        if (!TextUtils.isEmpty(message.userName)) userName = message.userName;
        ForegroundColorSpan colorSpanName =
                new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_name));
        //进入房间
        ForegroundColorSpan colorSpanCome =
                new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_come));
        //赠送礼物
        ForegroundColorSpan colorSpanGift =
                new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_gift));
        ForegroundColorSpan colorSpanWhite =
                new ForegroundColorSpan(activity.getResources().getColor(R.color.white));
        ForegroundColorSpan colorSpanSys =
                new ForegroundColorSpan(activity.getResources().getColor(R.color.message_sys));
        // Starts as the raw text. Types 2 and 5 replace it with a copy that has the placeholder in
        // front, while type 3 and unlisted types keep it as is.
        SpannableStringBuilder builder = new SpannableStringBuilder(message.text);
        // This is reset on every bind because type 10 turns the shadow off and uses 14 sp. Without
        // the reset, a recycled holder would keep that styling.
        holder.contentView.setShadowLayer(1, 1, 2, 0xE0000000);
        holder.contentView.setTextSize(15.5f);//设置聊天文字大小
        switch (message.type) {
            case 0:
            case 4:
                // Types 0 and 4 put the placeholder just before the nickname where it occurs in
                // the text. For example, "Welcome Amy!" with the name "Amy" gives index 8, str1
                // "Welcome ", str2 "!", msg "Welcome levelAmy!" and baseSpanIndex 8.
                int index = message.text.indexOf(userName);
                String str1 = index < 0 ? message.text : message.text.substring(0, index);
                String str2 = index < 0 ? "" : message.text.substring(index + userName.length());
                // If the name isn't found, the whole text becomes str1 and str2 is "", so the
                // placeholder and name are appended at the end. An empty name matches at 0, so the
                // placeholder comes first.
                if (index < 0) index = str1.length();
                if (message.user != null) {
                    // These types take the id-type background and padding from
                    // applyBadgeBackground, not applyLevelBackground.
                    applyBadgeBackground(holder.contentView, message.user.getUserIdType());
                    if (message.user.isUserIdLiang()) {
                        // The number is appended after the raw text was split, so the search above
                        // used the bare name and the number in brackets lands between the name and
                        // str2.
                        userName += "(" + message.user.getShow_uin() + ")";
                    }
                }
                String msg = str1 + "level" + userName + str2;
                int baseSpanIndex = msg.indexOf("level");
                holder.contentView.setTextColor(activity.getResources().getColor
                        (R.color.message_user_come));
                SpannableStringBuilder messageBuilder = new SpannableStringBuilder(msg);
                // Five is the length of "level", which the image span draws over. In the example
                // above, the click span below then covers 8 to 16: the placeholder plus "Amy".
                messageBuilder.setSpan(is, baseSpanIndex, baseSpanIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                messageBuilder.setSpan(colorSpanName, index, index + userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""),
                                activity.getResources().getColor(R.color.message_user_name)),
                        baseSpanIndex, baseSpanIndex + 5 + 0 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets the clickable spans in the text receive taps.
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(messageBuilder);
                return;

            case 2:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                // The name is expected right after the placeholder, at offset 5, and the rest of
                // the text takes the gift color. For example, "levelAmy sent a rose" gets the
                // badge over 0 to 5, the name color over 5 to 8 and the gift color over 8 to 20.
                builder = new SpannableStringBuilder("level" + message.text);
                builder.setSpan(is, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(adminControllerIs, 5, 5 + 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                //用户名
                builder.setSpan(colorSpanName, 5, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(colorSpanGift, 5 + userName.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case 3:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                builder.setSpan(colorSpanName, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Type 3 expects the text to begin with the nickname. The first userName.length()
                // characters take the name color and the rest take the arrival color.
                builder.setSpan(colorSpanCome, userName.length(), message.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;

            case 5:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                builder = new SpannableStringBuilder("level" + message.text);
                builder.setSpan(is, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(adminControllerIs, 5, 5 + 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(colorSpanName, 5, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Same layout as type 2, except the text after the name takes the arrival color.
                builder.setSpan(colorSpanCome, 5 + userName.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //可点击的链接文字
                if (!TextUtils.isEmpty(message.getLinkText())) {
                    // Only the first occurrence of the link text in the built string is styled.
                    // Its click span uses type 11, so a tap calls onNoticeClicked rather than
                    // onUserClicked. Nothing is added if there is no color or the text isn't
                    // found.
                    int linkIndex = builder.toString().indexOf(message.getLinkText());
                    String linkColorStr = message.getTextColor();
                    if (!TextUtils.isEmpty(linkColorStr) && linkIndex >= 0) {
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names, and
                        // throws IllegalArgumentException for anything else.
                        int linkColor = Color.parseColor(linkColorStr);
                        builder.setSpan(new ForegroundColorSpan(linkColor), linkIndex,
                                linkIndex + message.getLinkText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ClickSpanWithoutLine(new MyOnClick(11, message.user, ""), linkColor),
                                linkIndex, linkIndex + message.getLinkText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;

            case 6:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                // Uses the raw nickname, not the empty-string fallback. The name color starts one
                // character before the name, so the nickname is looked for after the first
                // character, past a leading word that the name begins like ("Lucky Lu ...").
                String name = message.userName;
                // Base color for the whole row. The name span overrides it over the name.
                holder.contentView.setTextColor(activity.getResources().getColor(R.color.message_user_red));
                int nameIndex = message.text.indexOf(name, 1);
                builder.setSpan(colorSpanName, nameIndex - 1, nameIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The click range covers only the name, while the color range above starts one
                // character earlier.
                builder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""),
                                activity.getResources().getColor(R.color.message_user_name)),
                        nameIndex, nameIndex + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(builder);
                return;

            case 7:
                // Type 7 adds no spans and no clicks, only the arrival color over the whole text.
                applyLevelBackground(holder.contentView, levelNum, false, role);
                holder.contentView.setTextColor(activity.getResources().getColor(R.color.message_user_come));
                holder.contentView.setText(builder);
                return;

            case 9:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                String textColorStr = message.getTextColor();
                // A null or empty color falls back to the arrival color. Any other value goes
                // straight to Color.parseColor.
                ForegroundColorSpan colorSpanText =
                        !TextUtils.isEmpty(textColorStr) ? new ForegroundColorSpan(Color.parseColor(textColorStr)) : colorSpanCome;
                // For example, "levelAmy joined" gets the badge over 0 to 5, the name color over 5
                // to 8 and the text color over 8 to 15. The click covers 0 to 8, the badge plus
                // the name.
                SpannableStringBuilder textBuilder = new SpannableStringBuilder("level" + userName + message.text);
                textBuilder.setSpan(is, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textBuilder.setSpan(adminControllerIs, 5, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textBuilder.setSpan(colorSpanName, 5, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.setSpan(colorSpanText, 5 + userName.length(), textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""),
                                activity.getResources().getColor(R.color.message_user_name)),
                        0, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(textBuilder);
                return;

            case 1:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                // Type 1 puts chat_msg_sys and a space in front unless the display mode is 1,
                // which shows the text alone. It is set as plain text, so it has no clicks. Its
                // color is the arrival color unless the message carries its own.
                String sys = activity.getString(R.string.chat_msg_sys) + " " + message.text;
                if (message.getDisplayMode() == 1) {
                    sys = message.text;
                }
                holder.contentView.setText(sys);
                int color = activity.getResources().getColor(R.color.message_user_come);
                String colorStr = message.getTextColor();
                if (!TextUtils.isEmpty(colorStr)) {
                    color = Color.parseColor(colorStr);
                }
                holder.contentView.setTextColor(color);
                return;

            case 10:
                // A shadow color of 0 is fully transparent, so the shadow disappears. Type 10 then
                // sets its own padding, size, background and white text. The text is laid out as
                // in types 0 and 4, but without the number suffix.
                holder.contentView.setShadowLayer(1, 1, 2, 0);
                holder.contentView.setPadding(PixelsUtils.dip2px(activity, 5), 0,
                        PixelsUtils.dip2px(activity, 8), PixelsUtils.dip2px(activity, 5));
                holder.contentView.setTextSize(14f);
                holder.contentView.setBackgroundResource(R.drawable.real_user_enter);
                int realIndex = message.text.indexOf(userName);
                String realSysStr1 = realIndex < 0 ? message.text : message.text.substring(0, realIndex);
                String realSysStr2 = realIndex < 0 ? "" : message.text.substring(realIndex + userName.length());
                if (realIndex < 0) realIndex = realSysStr1.length();
                String realMsg = realSysStr1 + "level" + userName + realSysStr2;
                int realBaseSpanIndex = realMsg.indexOf("level");
                holder.contentView.setTextColor(activity.getResources().getColor
                        (R.color.white));
                SpannableStringBuilder realMessageBuilder = new SpannableStringBuilder(realMsg);
                realMessageBuilder.setSpan(is, realBaseSpanIndex, realBaseSpanIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                realMessageBuilder.setSpan(adminControllerIs, realBaseSpanIndex + 5, realBaseSpanIndex + 5 + 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                realMessageBuilder.setSpan(colorSpanName, realIndex, realIndex + userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realMessageBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""),
                                activity.getResources().getColor(R.color.message_user_name)),
                        realBaseSpanIndex, realBaseSpanIndex + 5 + 0 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(realMessageBuilder);
                return;

            case 8:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                // The prefix and the text are joined, and every "\n" is removed before the detail
                // tail is chosen.
                String sysStr = activity.getString(R.string.chat_msg_sys) + " " + message.text;

                /**
                 * 去掉换行符
                 */
                String sysMentctStr = sysStr.replace("\n", "");
                String sysTail = "";
                if (TextUtils.isEmpty(message.detailUrl)) {
                    sysTail = "";
                } else {
                    sysTail = "【点击查看详情】";
                }
                String tmp = sysMentctStr + sysTail;
                SpannableStringBuilder sysBuilder = new SpannableStringBuilder(tmp);
                // With no tail, the whole text is one click span in the arrival color. With a
                // tail, the body and the tail get separate spans, the tail in the detail color.
                // For example, a 20-character body and the 8-character tail give 0 to 20 and 20 to
                // 28. Both spans pass detailUrl, so any tap calls onDetailClicked.
                if (TextUtils.isEmpty(sysTail)) {
                    sysBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, message.detailUrl),
                                    activity.getResources().getColor(R.color.message_user_come)),
                            0,
                            sysBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                } else {
                    // indexOf finds the first occurrence of the tail text in the joined string.
                    int beginIndex = tmp.indexOf(sysTail);
                    // Logs the joined string, the split offset and the tail, so the span
                    // boundaries can be checked.
                    TLLogger.debug("SpanLog", tmp + "\n" + beginIndex + "\n" + tmp.substring(beginIndex));
                    sysBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, message.detailUrl),
                                    activity.getResources().getColor(R.color.message_user_come)),
                            0,
                            beginIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    sysBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user,
                                            message.detailUrl),
                                    activity.getResources().getColor(R.color.message_sys_detail)),
                            beginIndex,
                            sysBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.contentView.setText(sysBuilder);
                return;

            case 12:
                applyLevelBackground(holder.contentView, levelNum, false, role);
                String richText = message.text;
                SpannableStringBuilder richTextBuilder = new SpannableStringBuilder(richText);
                // With dip set to true, AbsoluteSizeSpan makes the whole text 17 dp, overriding
                // the 15.5 sp set on the view.
                richTextBuilder.setSpan(new AbsoluteSizeSpan(17, true), 0, richTextBuilder.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体大小
                int rich_red = Color.parseColor("#FA4C84");//红色
                ForegroundColorSpan colorRed = new ForegroundColorSpan(rich_red);
                String rich_red_content = activity.getString(R.string.chat_msg_send);
                // Red runs from the start to the end of the first occurrence of chat_msg_send, and
                // green runs from there to the end. For example, a 2-character string found at 4
                // gives red over 0 to 6 and green from 6 on.
                int red_index_end = richText.indexOf(rich_red_content)+rich_red_content.length();
                richTextBuilder.setSpan(colorRed, 0, red_index_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                int rich_green = Color.rgb(43, 253, 149);//绿色
                ForegroundColorSpan colorGreen = new ForegroundColorSpan(rich_green);
                int green_index_start = red_index_end;
                int green_index_end = richText.length();
                richTextBuilder.setSpan(colorGreen, green_index_start, green_index_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.contentView.setText(richTextBuilder);
                return;

            default:
                break;
        }
        // Shared tail for types 2, 3, 5 and any unlisted type. The badge placeholder, where the
        // type adds one, plus the name become a click that reports the user.
        builder.setSpan(new ClickSpanWithoutLine
                (new MyOnClick(message.type, message.user, ""),
                        activity.getResources().getColor(R.color.message_user_name)),
                0,
                Math.min(builder.length() - message.text.length() + userName.length(), builder.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Sets the view's default link color. The click span above also passes its own color.
        holder.contentView.setLinkTextColor(activity.getResources().getColor
                (R.color.message_user_name));
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentView.setText(builder);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list as it is now, so the count follows the caller's edits.
        return messages.size();
    }

    /**
     * MyOnClick reads this field at tap time, so a new listener also receives taps on rows that
     * were already bound.
     */
    public void setClickListener(UserMessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Draws the badge view into a bitmap. The icon count picks an exact width of 23, 48 or 73 dp
     * (25 dp more for each extra icon) at a height of 22 dp, and the view is laid out and drawn
     * onto an ARGB_8888 canvas. A null view or a count of 0 returns null.
     */
    public Bitmap viewToBitmap(View view, int levelNumber) {
        if (view == null) {
            return null;
        }
        if (levelNumber == 0) {
            return null;
        } else if (levelNumber == 1) {
            view.measure(View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 23), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 22), View.MeasureSpec.EXACTLY));
        } else if (levelNumber == 2) {
            view.measure(View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 48), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 22), View.MeasureSpec.EXACTLY));
        } else if (levelNumber == 3) {
            view.measure(View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 73), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(PixelsUtils.dip2px(activity, 22), View.MeasureSpec.EXACTLY));
        }
        // Layout is what gives getWidth and getHeight the measured size. Without it they stay 0,
        // and Bitmap.createBitmap throws on a zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //利用bitmap生成画布
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * @param useIsLevel 表示是否使用等级来表示
     * @param Role       用户角色
     */
    private void applyLevelBackground(TextView view, int levelNum, boolean useIsLevel, String Role) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // When useIsLevel is true, the VIP tier from TLLevelUtils picks the low, middle or high
        // background, any other tier clears it and sets padding, and then the role nine-patch is
        // applied. Otherwise the background is cleared and the padding set to 5, 0, 5, 1 dp. Every
        // call in this adapter passes false.
        if (useIsLevel) {
            switch (TLLevelUtils.getVipLevel(levelNum)) {
                case 1:
                    view.setBackgroundResource(R.drawable.low);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.middle);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.high);
                    break;
                default:
                    view.setBackgroundResource(0);
                    view.setPadding(PixelsUtils.dip2px(activity, 5), PixelsUtils.dip2px(activity, 0),
                            PixelsUtils.dip2px(activity, 5), PixelsUtils.dip2px(activity, 1));
                    break;
            }
            TLRoleUtil.setRoleNinePatchBackground(activity, Role, view);
        } else {
            view.setBackgroundResource(0);
            view.setPadding(PixelsUtils.dip2px(activity, 5), PixelsUtils.dip2px(activity, 0),
                    PixelsUtils.dip2px(activity, 5), PixelsUtils.dip2px(activity, 1));
        }
        // Logs the text and the four paddings, so the padding each branch leaves can be checked.
        TLLogger.debug("JCCPadding", view.getText().toString() + " " +
                view.getPaddingLeft() + " " + view.getPaddingTop() + " " +
                view.getPaddingRight() + " " + view.getPaddingBottom());
    }

    /**
     * Only types 0 and 4 call this. Id types 5, 6 and 7 pick the kingimbg, dukeimbg and
     * marquisimbg backgrounds, and any other value clears the background. The padding is set to 6,
     * 0, 6, 4 dp in every case.
     */
    private void applyBadgeBackground(TextView view, int type) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        switch (type) {
            case 5:
                view.setBackgroundResource(R.drawable.kingimbg);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.dukeimbg);
                break;
            case 7:
                view.setBackgroundResource(R.drawable.marquisimbg);
                break;
            default:
                view.setBackgroundResource(0);
                break;
        }
        view.setPadding(PixelsUtils.dip2px(activity, 6), PixelsUtils.dip2px(activity, 0),
                PixelsUtils.dip2px(activity, 6), PixelsUtils.dip2px(activity, 4));
    }

    /**
     * 创建ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The only view bindMessage writes to. All of a row's text and styling go here.
         */
        TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * onUserClicked receives the message's user, which can be null. onDetailClicked receives the
     * detail URL, and onNoticeClicked takes no arguments.
     */
    public interface UserMessageClickListener {
        void onUserClicked(TLUserChat user);

        void onDetailClicked(String url);

        void onNoticeClicked();
    }

    /**
     * 处理消息的点击
     */
    public class MyOnClick implements View.OnClickListener {
        /**
         * The message's type when the span was built, or 11 for the link text of type 5. It
         * chooses the callback.
         */
        int type;
        TLUserChat user;
        /**
         * Holds the detail URL for type 8. Every other span passes "".
         */
        String extra = "";

        public MyOnClick(int type, TLUserChat user, String url) {
            this.type = type;
            this.user = user;
            extra = url;
        }

        @Override
        public void onClick(View v) {
            // Types 1, 12 and any other value not listed do nothing. If no listener is set, no
            // case does anything.
            switch (type) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                    if (clickListener != null) {
                        clickListener.onUserClicked(user);
                    }
                    break;

                case 11://公告
                    if (clickListener != null) clickListener.onNoticeClicked();
                    break;
                case 8:
                    if (clickListener != null) clickListener.onDetailClicked(extra);
                    break;
            }
        }
    }
}
