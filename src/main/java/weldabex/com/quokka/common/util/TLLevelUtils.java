/*
 * Converts an experience value into a level by calling TLLevelConstant.findKey on one of five root
 * nodes, one root per getter. applyLevelAndRoles fills role icons on a TLHeadView from a
 * TLUserBase.
 */
package weldabex.com.quokka.common.util;

import android.text.TextUtils;

import weldabex.com.quokka.common.TLLevelConstant;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.TLLevelNode;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class TLLevelUtils {

    public static int getStarLevel(int exp) {
        // Any exception from the lookup is printed and level 0 is returned, so 0 is also the
        // failure value; the four getters below follow the same pattern.
        try {
            TLLevelNode root = TLLevelConstant.getInstance().getRootOne();
            return TLLevelConstant.getInstance().findKey(root, exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getWealthLevel(int exp) {
        try {
            TLLevelNode root = TLLevelConstant.getInstance().getRootTwo();
            return TLLevelConstant.getInstance().findKey(root, exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getCharmLevel(int exp) {
        try {
            TLLevelNode root = TLLevelConstant.getInstance().getRootThree();
            return TLLevelConstant.getInstance().findKey(root, exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getVipLevel(int exp) {
        try {
            TLLevelNode root = TLLevelConstant.getInstance().getRootFour();
            return TLLevelConstant.getInstance().findKey(root, exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getNobleLevel(int exp) {
        try {
            TLLevelNode root = TLLevelConstant.getInstance().getRootFive();
            return TLLevelConstant.getInstance().findKey(root, exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void applyLevelAndRoles(TLUserBase user, TLHeadView headView){
        // A null user or headView leaves the view untouched.
        if (user == null || headView == null) return;
        try {
            // The level image is always reset to 0 first. A roles string that is empty or exactly
            // "0" counts as no roles, and TLRoleConstant's extra for the user's identifier is used
            // instead.
            headView.setLevelImg(0);
            if (!TextUtils.isEmpty(user.roles) && !user.roles.equals("0"))
                headView.setIvHeadRoles(user.roles);
            else
                headView.setIvHeadRoles(TLRoleConstant.getInstance().getExtra(user.identifier));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
