/*
 * Supplies the avatar cells for the invite grid, one user per cell, each showing that user's
 * avatar. Each cell's padding depends on its row: first-row cells get extra top space and last-row
 * cells get a large bottom margin. The rows are worked out from the column count passed in, which
 * has to match the grid's own column setting.
 */
package weldabex.com.quokka.module.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class GroupInviteVerifyAdapter extends BaseAdapter {

    /**
     * May be null: the activity passes null when loading the user infos fails.
     */
    private List<TLUserBase> users;

    /**
     * Must equal the grid's numColumns, or the row math in getView marks the wrong cells as first
     * or last row.
     */
    private final int columnCount;

    public GroupInviteVerifyAdapter(List<TLUserBase> users, int columnCount) {
        this.users = users;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return TLListUtils.size(users);
    }

    @Override
    public Object getItem(int position) {
        return TLListUtils.getItem(users, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; their padding and avatar are reset further down
        // for every non-null user.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_verify_avatar, parent, false);
        }

        TLUserBase user = (TLUserBase) TLListUtils.getItem(users, position);
        // A position with no user returns the view without touching its padding or avatar.
        if (user == null) {
            return convertView;
        }

        // Worked example with 4 columns and 10 users: maxRow = 9 / 4 = 2, so positions 0 to 3 form
        // the first row and positions 8 and 9 form the last. With 4 or fewer users maxRow is 0,
        // and every cell is in both the first and the last row.
        boolean isFirstRow = position < columnCount;
        int size = TLListUtils.size(users);
        // index of the last row
        int maxRow = (size - 1) / columnCount;
        int column = position % columnCount;
        boolean isLastLine = ((position + 1) % columnCount == 0);
        boolean isLastRow = position >= columnCount * maxRow;

        int paddingLeft = PixelsUtils.dp2px(parent.getContext(), 8.5f);
        int paddingRight = PixelsUtils.dp2px(parent.getContext(), 8.5f);
        int paddingTop = PixelsUtils.dp2px(parent.getContext(), 5f);
        int paddingBottom = PixelsUtils.dp2px(parent.getContext(), 5f);
        // The first row gets 15dp on top instead of 5dp, separating it from the header.
        if (isFirstRow) {
            paddingTop = PixelsUtils.dp2px(parent.getContext(), 15f);
        }
        // The last row gets 60dp at the bottom instead of 5dp, leaving empty space below the final
        // avatars.
        if (isLastRow) {
            paddingBottom = PixelsUtils.dp2px(parent.getContext(), 60f);
        }
        convertView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        SelectableRoundedImageView avatarView = convertView.findViewById(R.id.sriv_avatar);
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarView, user.numUin());
        return convertView;
    }

}
