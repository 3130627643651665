/*
 * Holds one Gson-parsed page of comment data: a count read from the "total" key plus two separate
 * FunnyComment lists, "list" and "goodList". Getters return the parsed fields as they are, so a
 * missing key leaves its list null and the total at zero.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FunnyCommentListBean implements Serializable {

    private static final long serialVersionUID = 278330664778590273L;
    @SerializedName("total")
    private int total;//回复总数
    @SerializedName("list")
    private List<FunnyComment> list;
    @SerializedName("goodList")
    private List<FunnyComment> goodList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FunnyComment> getList() {
        return list;
    }

    public void setList(List<FunnyComment> list) {
        this.list = list;
    }

    public List<FunnyComment> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<FunnyComment> goodList) {
        this.goodList = goodList;
    }
}
