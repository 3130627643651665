/*
 * A shared-video record holding a vid and a time; equality and hash use only vid, so two records
 * with different times are the same set or map key.
 */
package weldabex.com.quokka.module.stream.liveuser;

import java.io.Serializable;

/**
 * 已分享的视频记录：视频 id 与分享时间。两条记录的 vid 相同即视为同一条。
 */
public class TLShareTimeAndVid implements Serializable {
    private static final long serialVersionUID = 1L;

    public String vid;

    public long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TLShareTimeAndVid)) {
            return false;
        }
        String other = ((TLShareTimeAndVid) o).vid;
        return vid == null ? other == null : vid.equals(other);
    }

    @Override
    public int hashCode() {
        // A null vid hashes to 0, which agrees with equals treating two null vids as equal.
        return vid == null ? 0 : vid.hashCode();
    }
}
