/*
 * Maps one identify entry (an id, a sort score and an int name) and parses lists of them from
 * org.json objects. Each entry is turned back into text and handed to Gson through GsonBinder, so
 * the @SerializedName keys decide which JSON fields are read.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.json.GsonBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentifyListBean implements Serializable {

    public int getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(int identifyId) {
        this.identifyId = identifyId;
    }

    public int getSortScore() {
        return sortScore;
    }

    public void setSortScore(int sortScore) {
        this.sortScore = sortScore;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    @SerializedName("identifyId")
    private int identifyId;
    @SerializedName("sortScore")
    private int sortScore;
    @SerializedName("name")
    private int name;

    public static List<IdentifyListBean> parseList(JSONObject obj) {
        List<IdentifyListBean> identifyList = new ArrayList<>();
        if (obj != null) {
            JSONArray array = obj.optJSONArray("identifyList");
            if (array != null) {
                // optJSONObject returns null for an element that is not an object, and parse
                // returns null for that, so the result keeps one slot per array element, nulls
                // included. For example, [{...}, 5] gives a list of size 2 whose second entry is
                // null.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    IdentifyListBean identifyListBean = parse(o);
                    identifyList.add(identifyListBean);
                }
            }
        }
        // Empty, never null, when obj is null or has no identifyList array.
        return identifyList;
    }

    /**
     * 描述：用json对象先得到json字符串，然后使用gson来解析。
     */

    public static IdentifyListBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The string round trip lets Gson apply the annotations, at the cost of serializing and
        // then parsing each entry.
        IdentifyListBean identity = (IdentifyListBean) GsonBinder.fromJson(json.toString(),
                IdentifyListBean.class);

        return identity;
    }
}
