/*
 * Holds the Gson-parsed detail of one red packet: amounts and counts already drawn against the
 * packet totals, money type and name, status fields, and a list of Detail entries, one per
 * receiver. The string getters and getMemberList replace null with an empty string or a new empty
 * list, so callers can render the data without null checks. Fields with no SerializedName are
 * matched by their own names under Gson's default naming. Detail formats each receiver's ratio to
 * four decimals for display.
 */
package weldabex.com.quokka.module.message.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包详情
 */
public class RedReceive {
    public static final int RECEIVE_CODE_0 = 0;
    public static final int RECEIVE_CODE_1 = 1;
    public static final int RECEIVE_CODE_2 = 2;


    public static final int RECEIVE_FLAG_0 = 0;
    public static final int RECEIVE_FLAG_1 = 1;
    public static final int RECEIVE_FLAG_2 = 1;
    public static final int RECEIVE_FLAG_3 = 1;
    public static final int RECEIVE_FLAG_4 = 1;
    public static final int RECEIVE_FLAG_5 = 2;
    public static final int RECEIVE_FLAG_6 = 3;


    @SerializedName("money_type")
    private int moneyType;

    @SerializedName("ret_type")
    private int retType;

    /**
     * pending and sendAmount have no SerializedName, so Gson reads them under their field names.
     */
    private int pending;

    private float sendAmount;

    @SerializedName("money_name")
    private String moneyName;

    //已领取得金额
    @SerializedName("has_draw_amount")
    private float drawnAmount;

    //已获得个数
    @SerializedName("has_draw_num")
    private int drawnNum;

    //红包总金额
    @SerializedName("redpacket_amount")
    private float packetAmount;

    //红包总个数
    @SerializedName("redpacket_total")
    private int packetTotal;

    private String note;

    /**
     * This stays null when the JSON has no member_list; read it through getMemberList, which
     * substitutes an empty list.
     */
    @SerializedName("member_list")
    private List<Detail> memberList;

    @SerializedName("redpacket_type")
    private int packetType;

    @SerializedName("is_creator_look")
    private int creatorLook;

    @SerializedName("redpacket_status")
    private int packetStatus;

    @SerializedName("use_time")
    private String useTime;

    /**
     * Returns an empty string rather than null when use_time was absent.
     */
    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public int getCreatorLook() {
        return creatorLook;
    }

    public void setCreatorLook(int creatorLook) {
        this.creatorLook = creatorLook;
    }

    public int getPacketStatus() {
        return packetStatus;
    }

    public void setPacketStatus(int packetStatus) {
        this.packetStatus = packetStatus;
    }

    public void setRetType(int retType) {
        this.retType = retType;
    }

    public int getRetType() {
        return retType;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public float getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(float sendAmount) {
        this.sendAmount = sendAmount;
    }

    public String getMoneyName() {
        return moneyName == null ? "" : moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public float getDrawnAmount() {
        return drawnAmount;
    }

    public void setDrawnAmount(float drawnAmount) {
        this.drawnAmount = drawnAmount;
    }

    public int getDrawnNum() {
        return drawnNum;
    }

    public void setDrawnNum(int drawnNum) {
        this.drawnNum = drawnNum;
    }

    /**
     * Widens the stored float to double, so the float's rounding is kept: for example, 0.1f reads
     * back as 0.10000000149011612.
     */
    public double getPacketAmount() {
        return packetAmount;
    }

    public void setPacketAmount(float packetAmount) {
        this.packetAmount = packetAmount;
    }

    public int getPacketTotal() {
        return packetTotal;
    }

    public void setPacketTotal(int packetTotal) {
        this.packetTotal = packetTotal;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns a new empty ArrayList when memberList is null, and does not store it, so items added
     * to that list are lost and the next call returns another new list.
     */
    public List<Detail> getMemberList() {
        return memberList == null ? new ArrayList<Detail>() : memberList;
    }

    public void setMemberList(List<Detail> memberList) {
        this.memberList = memberList;
    }

    /**
     * One receiver's entry from member_list. As a non-static inner class, an instance built in
     * code needs an enclosing RedReceive.
     */
    public class Detail {

        @SerializedName("draw_time")
        private String drawTime;

        @SerializedName("ver_user_info")
        private String verUserInfo;

        /**
         * ratio and rank have no SerializedName, so Gson matches them by field name; formatRatio
         * renders ratio as text.
         */
        private float ratio;

        @SerializedName("money_type")
        private int moneyType;

        private int rank;

        //是否是本局最佳，1是，0否
        @SerializedName("is_max")
        private int isMax;

        public int getIsMax() {
            return isMax;
        }

        public void setIsMax(int isMax) {
            this.isMax = isMax;
        }

        @SerializedName("money_name")
        private String moneyName;

        /**
         * Returns an empty string instead of null, as verUserInfo and moneyName also do.
         */
        public String getDrawTime() {
            return drawTime == null ? "" : drawTime;
        }

        public void setDrawTime(String drawTime) {
            this.drawTime = drawTime;
        }

        public String getVerUserInfo() {
            return verUserInfo == null ? "" : verUserInfo;
        }

        public void setVerUserInfo(String verUserInfo) {
            this.verUserInfo = verUserInfo;
        }

        /**
         * Formats ratio with four decimals in the default locale, so 0.25f gives "0.2500", or
         * "0,2500" where the comma is the decimal separator; the trailing toString returns the
         * same string.
         */
        public String formatRatio() {
            return String.format("%.4f", ratio).toString();
        }

        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public int getMoneyType() {
            return moneyType;
        }

        public void setMoneyType(int moneyType) {
            this.moneyType = moneyType;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getMoneyName() {
            return moneyName == null ? "" : moneyName;
        }

        public void setMoneyName(String moneyName) {
            this.moneyName = moneyName;
        }

    }
}
