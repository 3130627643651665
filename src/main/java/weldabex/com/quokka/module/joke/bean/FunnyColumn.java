/*
 * A feed column with a type code, a display name and a topic id, filled by Gson or built by
 * createDefaultColumns. Equality compares all three fields. hashCode uses only type and topicId,
 * which still agrees with equals because equal columns share both.
 */
package weldabex.com.quokka.module.joke.bean;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.weldabex.common.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 糗事分类
 */
public class FunnyColumn implements Serializable {

    /**
     * Matches the type given to the "附近" column in createDefaultColumns.
     */
    public static final int COLUMN_TYPE_NEARBY = -1;
    public static final int COLUMN_TYPE_EXTRA = 7;
    private static final long serialVersionUID = 852907277428887515L;

    @SerializedName("type")
    private int type;

    @SerializedName("name")
    private String name;

    @SerializedName("topicId")
    private int topicId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    @NonNull
    public static List<FunnyColumn> createDefaultColumns() {
        // Builds a fixed list of four columns: 关注 (type 6), 推荐 (0), 图文 (2) and 附近 (-1). All four
        // have topicId 0. A new list is returned on every call.
        List<FunnyColumn> columns = new ArrayList<>(3);

        FunnyColumn attenColumn = new FunnyColumn();
        attenColumn.setName("关注");
        attenColumn.setType(6);// 关注
        columns.add(attenColumn);

        FunnyColumn recommendColumn = new FunnyColumn();
        recommendColumn.setName("推荐");
        recommendColumn.setType(0);
        columns.add(recommendColumn);

        FunnyColumn imageTextColumn = new FunnyColumn();
        imageTextColumn.setName("图文");
        imageTextColumn.setType(2);
        columns.add(imageTextColumn);

        FunnyColumn videoVideo = new FunnyColumn();
        videoVideo.setName("附近");
        videoVideo.setType(-1);
        columns.add(videoVideo);

        return columns;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof FunnyColumn) {
            FunnyColumn anotherColumn = (FunnyColumn) o;
            // Equal only when type, topicId and name all match; names are compared through
            // TextUtil.contentEquals.
            return !(type != anotherColumn.type || topicId != anotherColumn.topicId || !(TextUtil.contentEquals(name, anotherColumn.name)));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Name is left out, so columns differing only by name share a bucket. For example, type 2
        // with topicId 5 gives 31*2+5 = 67.
        return 31 * type + topicId;
    }
}
