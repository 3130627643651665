/*
 * Completes group member picking by posting the chosen users as a TLUserSelectEvent and closing
 * the activity. The top bar's complete text shows the current count. The candidate list gets
 * recent chat targets added to its front, each marked with "*" as its first letter.
 */
package weldabex.com.quokka.module.chat;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class GroupUserSelectFragment extends GroupUserBaseFragment {

    private TLAppTopBar topBar5;

    @Override
    protected void setupTopBar(TLAppTopBar topBar) {
        // The bar is kept because onSelectCountChanged writes to it, so this method has to run
        // before any count change. Starting at 0 shows the plain grey text.
        topBar5 = topBar;
        onSelectCountChanged(0);
        topBar5.setRightClickListener(this::onCompleteClicked);
    }

    private void onCompleteClicked(View view) {
        // Tapping complete with nothing selected does nothing, because loadData returns early.
        loadData();
    }

    @Override
    protected void onSelectCountChanged(int total) {
        // The selected count is appended when at least one user is chosen. For example, 2 gives
        // "<complete text>(2)" in the right-text colour. Zero gives the plain text in grey.
        String textFormat = getString(R.string.im_complete);
        if (total >= 1) {
            textFormat = String.format(Locale.getDefault(), "%s(%d)", textFormat, total);
            topBar5.setRightTextColor(ContextCompat.getColor(activity, R.color.weldabex_base_title_right_text_color));
        } else {
            topBar5.setRightTextColor(ContextCompat.getColor(activity, R.color.cl_999999));
        }
        topBar5.setRightText(textFormat);
    }

    @NonNull
    @Override
    protected List<UserInfoResponse> convertToResponses(List<TLUserBase> tlUserBases) {
        List<UserInfoResponse> responses = super.convertToResponses(tlUserBases);

        TLListMessageDaoTool daoTool = TLListMessageDaoTool.getInstance();
        // Builds recent entries from messages of chat mode 1 whose target user has user type 0, in
        // the order the DAO returns them.
        ArrayList<TLIMMessage> imMessages = daoTool.getMessagesByChatMode(1);
        List<UserInfoResponse> recentChatList = new ArrayList<>();
        for (TLIMMessage imMessage : imMessages) {
            TLUserBase targetUser = imMessage.getTargetUser();
            if (targetUser != null && targetUser.getUserType() == 0) {
                UserInfoResponse recentChat = new UserInfoResponse(targetUser);
                recentChat.setFirstLetter("*");
                recentChatList.add(recentChat);
            }
        }
        //加入最近联系人
        responses.addAll(0, recentChatList);
        return responses;
    }

    private void loadData() {
        // Returns without posting or finishing, so the screen stays open.
        if (TLListUtils.isEmpty(selectedUsers)) {
            //没有选任何人
            return;
        }
        ArrayList<TLUserBase> tlUserBases = new ArrayList<TLUserBase>(TLListUtils.size(selectedUsers));
        for (UserInfoResponse user : selectedUsers) {
            TLUserBase tlUserBase = TLUserBase.create(user);
            // Users that TLUserBase.create cannot convert are left out of the event.
            if (tlUserBase == null) {
                continue;
            }
            tlUserBases.add(tlUserBase);
        }
        // selectCode from the base class becomes the event's select type. The activity is finished
        // right after posting.
        EventBus.getDefault().post(new TLUserSelectEvent(selectCode, tlUserBases));
        activity.finish();
    }
}
