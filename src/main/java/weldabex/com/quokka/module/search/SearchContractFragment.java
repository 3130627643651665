/*
 * Searches the contacts stored locally. initData copies all contacts from the contact store into a
 * list and attaches the adapter. search filters that list by name or phone. Tapping a result sends
 * a text through the share platform looked up as "MSG", addressed to that contact's phone. The
 * text sent is the keyword stored through setKeyword, not the search input.
 */
package weldabex.com.quokka.module.search;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.tool.TLDBContactDaoTool;
import com.weldabex.share.SamplePlatformActionListener;
import com.weldabex.share.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人。<br>
 * <p>
 */
public class SearchContractFragment extends SearchBaseFragment implements SearchContractAdapter.OnContractSearchCallback {

    private SearchContractAdapter adapter;
    private List<TLDBContact> contacts;
    private String keyword;

    @Override
    void initData() {
        contacts = new ArrayList<>();
        List<TLDBContact> tlContacts = TLDBContactDaoTool.getInstance().getAllContacts();
        if (tlContacts != null) {
            contacts.addAll(tlContacts);
        }
        adapter = new SearchContractAdapter(getActivity());
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onContractSelected(TLDBContact contract) {
        Platform platform = ShareUtil.getPlatform("MSG");
        invite2(getActivity(), platform, contract);
    }

    @Override
    void search(String keyword) {

        // Matching is a case-sensitive substring test on name or phone. For example, keyword "12"
        // keeps a contact whose phone is "51234".
        if (TextUtil.isEmpty((CharSequence) keyword)) {
            return;
        }

        List<TLDBContact> list = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            TLDBContact contact = contacts.get(i);
            if (contact.getName().contains(keyword) || contact.getPhone().contains(keyword)) {
                list.add(contact);
            }
        }

        // When nothing matches, the adapter keeps its previous rows, but the content area is
        // hidden, so they are not visible.
        if (list.size() == 0) {
            showEmpty(true);
            showContent(false);
        } else {
            adapter.setContacts(list);
            showEmpty(false);
            showContent(true);
        }
    }

    private void invite2(Context context, Platform platform, TLDBContact contact) {
        if (platform == null) {
            TLLogger.debug(className, "invite() platform is null.");
            return;
        }
        String contractPhone = null;
        if (contact != null) {
            contractPhone = contact.phone;
        }
        // Shares the keyword given to setKeyword. contractPhone stays null when no contact is
        // passed.
        ShareUtil.shareText(context, platform, keyword, contractPhone, new SamplePlatformActionListener());
    }
}
