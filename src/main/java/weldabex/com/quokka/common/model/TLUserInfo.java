/*
 * Holds a user's full profile on top of TLUserChat. It can be filled from an HTTP
 * UserInfoResponse, a TLDBUserInfo row, a TLUserBase, or the retData object of a JSON reply
 * through getJsonInfo. createDBUserInfo and the TLDBUserInfo constructor form a round trip that
 * stores fields in columns with other names, for example uin in gender and city in signature.
 * updateLocalInfo copies an edited profile into a cached one, and checkUserInfoComplete reports
 * whether the required profile fields are set.
 */
package weldabex.com.quokka.common.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLUserInfo extends TLUserChat {

    private static final String TAG = "TLUserInfo";

    /**
     * Values of state; isFollowed compares only against STATE_FOLLOWED.
     */
    public static final int STATE_NOT_FOLLOWED = 0;
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_PRE_FOLLOWED = 2;

    public String profession = "";
    public String signature = "";
    public String birthdate = "";
    /**
     * -1 marks sex and emotion as not yet known; SEX_MAN and SEX_WOMAN are defined in TLUserBase.
     */
    public int sex = -1;
    public int emotion = -1;
    public String country = "";
    private String city = "";
    private String province = "";
    public String bind_taobao_url = "";
    public String bind_taobao = "";
    public String bind_weibo_url = "";
    public String bind_weibo = "";
    public String wallpaper = "";
    public int setGenderNum;
    public int state;
    public int blackFlag;//黑名单
    public int fansNum;

    private TLLiveEntity videoInfo;
    public int liveNum;
    public int priseNum;

    @SerializedName("medal")
    private List<String> medal;

    /**
     * blackFlag codes: BLACK = 1, BLACK_ME = 1 << 1 = 2, BLACK_EACH = 2 + 1 = 3 with both bits
     * set, and BLACK_NO = 0.
     */
    public static final int BLACK = 1;
    public static final int BLACK_ME = BLACK << 1;
    public static final int BLACK_EACH = BLACK_ME + BLACK;
    public static final int BLACK_NO = 0;

    public List<String> getMedal() {
        return medal;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }

    public String authority;

    public TLUserInfo() {
    }

    /**
     * setUin and setPlatformId(int) also fill identifier and platformId, so numUin and numPid need
     * no parsing afterwards.
     */
    public TLUserInfo(@NonNull UserInfoResponse resp) {
        setUin(resp.uin);
        setPlatformId(resp.pid);
        setCustomFace(resp.customface);
        setName(resp.onlynick);
        setCity(resp.city);
        setProvince(resp.province);
        setBirthdate(resp.birthdate);
        setEmotion(resp.emotion);
        setSex(resp.gender);
        setSignature(resp.signature);
        setLevel(resp.exp_level);
        setState(resp.status);
        setProfession(resp.profession);
        setRemark(resp.remark);
        setBlackFlag(resp.black_flag);

        setContactsName(resp.getContactsName());
        setAge(resp.age);
    }

    /**
     * Reads each value back from the column that createDBUserInfo writes it to, for example uin
     * from gender, pid from age and customFace from userId. A change to the pairing must be made
     * in both places.
     */
    public TLUserInfo(@NonNull TLDBUserInfo resp) {
        setUin(resp.getGender());
        setPlatformId(resp.getAge());
        setCustomFace(resp.getUserId());
        setName(resp.getNickname());
        setCity(resp.getSignature());
        setProvince(resp.getHometown());
        setBirthdate(resp.getAvatarUrl());
        setLevel(resp.getEducation());
        setEmotion(resp.getHeight());
        setSex(resp.getWeight());
        setSignature(resp.getOccupation());
        setState(resp.getDrinking());
        setProfession(resp.getHobbies());
        setVersion(resp.getHasChildren());
        setRemark(resp.getCity());
        setBlackFlag(resp.getSmoking());

        setContactsName(resp.getBio());
        setAge(resp.getIncome());
    }

    public static TLUserInfo create(@NonNull TLUserBase user) {
        TLUserInfo userInfo = new TLUserInfo();

        if (user == null) {
            TLLogger.debug(TAG, "create(). userBase is null.");
            return userInfo;
        }

        //setting values
        userInfo.customFace = user.customFace;
        userInfo.name = user.name;

        userInfo.identifier = user.identifier;
        userInfo.platformId = user.platformId;
        return userInfo;
    }

    /**
     * 修改本地数据之后，需要调用此方法，把相应的信息更新到缓存里面
     */
    public static void updateLocalInfo(TLUserInfo destUserInfo, TLUserInfo srcUserInfo) {
        // Copies only the listed fields; dest keeps its own uin, birthdate, emotion, profession
        // and the rest. Both arguments must be non-null, and afterwards both objects refer to the
        // same medal list.
        destUserInfo.name = srcUserInfo.name;
        destUserInfo.customFace = srcUserInfo.customFace;
        destUserInfo.wallpaper = srcUserInfo.wallpaper;
        destUserInfo.authority = srcUserInfo.authority;
        destUserInfo.bind_weibo = srcUserInfo.bind_weibo;
        destUserInfo.bind_weibo_url = srcUserInfo.bind_weibo_url;
        destUserInfo.bind_taobao = srcUserInfo.bind_taobao;
        destUserInfo.bind_taobao_url = srcUserInfo.bind_taobao_url;
        destUserInfo.province = srcUserInfo.province;
        destUserInfo.setCity(srcUserInfo.getCity());
        destUserInfo.signature = srcUserInfo.signature;
        destUserInfo.sex = srcUserInfo.sex;
        destUserInfo.blackFlag = srcUserInfo.blackFlag;
        destUserInfo.state = srcUserInfo.state;
        destUserInfo.rank = srcUserInfo.rank;
        destUserInfo.activeIdentify = srcUserInfo.activeIdentify;
        destUserInfo.activeType = srcUserInfo.activeType;
        destUserInfo.level = srcUserInfo.level;
        destUserInfo.roles = srcUserInfo.roles;
        destUserInfo.setMedal(srcUserInfo.getMedal());
    }

    /**
     * The two-argument form with false, which leaves videoInfo unchanged.
     */
    public void getJsonInfo(JSONObject response) {
        getJsonInfo(response, false);
    }

    /**
     * 可以传递视频信息
     */
    public void getJsonInfo(JSONObject response, boolean getVideoInfo) {
        try {
            // getString, getInt and getLong throw when a key is missing. Every read happens before
            // the first assignment, so a missing required key leaves this object unchanged. Only
            // exp_level, style_type, medal and videoInfo are optional.
            JSONObject retData = response.getJSONObject("retData");

            String jProfession = retData.getString("profession");
            String jSignature = retData.getString("signature");
            String jProvince = retData.getString("province");
            String jCity = retData.getString("city");
            String jAuthority = retData.getString("authority");
            String jBindTBUrl = retData.getString("bind_taobao_url");
            String jBindTB = retData.getString("bind_taobao");
            String jUrlBindWb = retData.getString("bind_weibo_url");
            String jBindWb = retData.getString("bind_weibo");
            String jName = retData.getString("onlynick");
            String jBirthdate = retData.getString("birthdate");
            int jEmotion = retData.getInt("emotion");
            int jSetnumGender = retData.getInt("setnum_gender");
            String jWallpaper = retData.getString("wallpaper");
            int jSex = retData.getInt("gender");
            int jCusFace = retData.getInt("customface");
            int jBlackFlag = retData.getInt("black_flag");
            // optInt and optString give 0 and an empty string when the key is absent, so level and
            // roles are overwritten rather than kept.
            int jLevel = retData.optInt("exp_level");
            String roles = retData.optString("style_type");
            List<String> jMedal = null;
            int jShowUin = retData.getInt("show_uin");
            JSONArray jMedal1 = retData.optJSONArray("medal");
            // The array is turned back into text and parsed by Gson as ArrayList<String>; when it
            // is absent, medal becomes null.
            if (jMedal1 != null) {
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                jMedal = GsonBinder.fromJson(jMedal1.toString(), listType);
            }
            JSONObject videoInfo = null;
            if (getVideoInfo) {
                videoInfo = retData.optJSONObject("videoInfo");
            }

            // userIdentify supplies the identity bits read by getUserIdType, getSortType and the
            // identity checks in TLUserBase.
            long userIdentify = retData.getLong("userIdentify");
            bind_taobao = jBindTB;
            bind_taobao_url = jBindTBUrl;
            name = jName;
            customFace = jCusFace;
            birthdate = jBirthdate;
            emotion = jEmotion;
            sex = jSex;
            profession = jProfession;
            signature = jSignature;
            city = jCity;
            province = jProvince;
            authority = jAuthority;
            bind_weibo = jBindWb;
            bind_weibo_url = jUrlBindWb;
            setGenderNum = jSetnumGender;
            wallpaper = jWallpaper;
            blackFlag = jBlackFlag;
            level = jLevel;
            this.roles = roles;
            medal = jMedal;
            setUserIdentify(userIdentify);
            setShow_uin(jShowUin);

            // videoInfo is replaced only when it was requested and is present; otherwise the old
            // value stays.
            if (videoInfo != null)
                this.videoInfo = TLLiveEntity.getTLLiveEntityFromJSONObject(videoInfo);
        } catch (JSONException e) {
            // The error is only printed, and the method returns normally either way.
            e.printStackTrace();
        }
    }

    public boolean isMale() {
        return sex == SEX_MAN;
    }

    public boolean isFemale() {
        return sex == SEX_WOMAN;
    }

    public boolean isFollowed() {
        return state == STATE_FOLLOWED;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public TLLiveEntity getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TLLiveEntity videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBlackFlag() {
        return blackFlag;
    }

    public void setBlackFlag(int blackFlag) {
        this.blackFlag = blackFlag;
    }

    private String contactsName;

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Visitors always pass. Otherwise name and birthdate must be non-empty and customFace nonzero,
     * while sex fails only when it is 0.
     */
    public boolean checkUserInfoComplete() {
        if (isVisitor()) {
            return true;
        }

        if (TextUtil.isEmpty(name)) {
            return false;
        }

        if (sex == 0) {
            return false;
        }

        if (TextUtil.isEmpty(birthdate)) {
            return false;
        }

        if (customFace == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns null for null input. Each field is written to the column that the TLDBUserInfo
     * constructor reads it back from, for example numUin into gender and getRemark into city.
     */
    public static TLDBUserInfo createDBUserInfo(TLUserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        TLDBUserInfo tlDBUserInfo = new TLDBUserInfo();
        tlDBUserInfo.setUserId(userInfo.getCustomFace());
        tlDBUserInfo.gender = userInfo.numUin();
        tlDBUserInfo.age = userInfo.numPid();
        tlDBUserInfo.nickname = userInfo.getName();
        tlDBUserInfo.signature = userInfo.getCity();
        tlDBUserInfo.hometown = userInfo.getProvince();
        tlDBUserInfo.avatarUrl = userInfo.birthdate;
        tlDBUserInfo.height = userInfo.emotion;
        tlDBUserInfo.weight = userInfo.sex;
        tlDBUserInfo.occupation = userInfo.signature;
        tlDBUserInfo.education = userInfo.getLevel();
        tlDBUserInfo.drinking = userInfo.state;
        tlDBUserInfo.hobbies = userInfo.profession;
        tlDBUserInfo.city = userInfo.getRemark();
        tlDBUserInfo.smoking = userInfo.getBlackFlag();
        tlDBUserInfo.drinking = userInfo.getState();
        tlDBUserInfo.hasChildren = userInfo.getVersion();
        tlDBUserInfo.hobbies = userInfo.getProfession();
        tlDBUserInfo.income = userInfo.getAge();
        tlDBUserInfo.bio = userInfo.getContactsName();
        return tlDBUserInfo;
    }

}
