/*
 * Turns a JSON object holding comma-separated icons and iconImgUrls strings into a list of
 * TLOptModel entries, where icon holds the item text and iconImgUrl its picture URL.
 */
package com.weldabex.web;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TLOptModel implements Serializable {

    private static final long serialVersionUID = 5608433764685010877L;
    public String icon;
    public String iconImgUrl;

    /**
     * One option: title is its text, iconUrl its picture (the selected picture is not shown).
     */
    public static TLOptModel createModel(String iconUrl, String selectedIconUrl, String title) {
        TLOptModel model = new TLOptModel();
        model.icon = title;
        model.iconImgUrl = iconUrl;
        return model;
    }

    /**
     * Returns null when the JSON can't be bound or either field is empty; otherwise entries are
     * paired by position up to the shorter list, so icons "A,B,C" with urls "u1,u2" give two
     * models.
     */
    public static List<TLOptModel> parseOptions(String obJ) {
        List<TLOptModel> datas = null;
        Opt opt = (Opt) GsonBinder.fromJson(obJ, Opt.class);
        if (opt == null) {
            return null;
        }
        if (TextUtil.isEmpty(opt.icons) || TextUtil.isEmpty(opt.iconImgUrls)) {
            return null;
        }
        datas = new ArrayList<TLOptModel>();
        String[] icons = opt.icons.split(",");
        String[] iconImgUrls = opt.iconImgUrls.split(",");
        for (int i = 0; i < icons.length && i < iconImgUrls.length; i++) {
            TLOptModel model = new TLOptModel();
            model.icon = icons[i];
            model.iconImgUrl = iconImgUrls[i];
            datas.add(model);
        }

        return datas;
    }

    /**
     * Gson binding target whose serialized names match the JSON keys.
     */
    private static class Opt implements Serializable {
        private static final long serialVersionUID = 6224762540869462178L;
        @SerializedName("icons")
        String icons;

        @SerializedName("iconImgUrls")
        String iconImgUrls;
    }
}
