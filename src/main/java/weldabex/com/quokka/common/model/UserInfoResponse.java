/*
 * Holds a user's profile on top of the uin, version and remark inherited from VerUser. It can be
 * filled from TLUserInfo, TLUserBase or a TLDBUserInfo row, and written back to TLDBUserInfo. Each
 * filling constructor sets the fields and then calls init. init turns the name from getName into
 * full pinyin and an upper-case first letter, or '#'. compareTo sorts on those cached values,
 * putting '#' entries last, while equals and hashCode use only uin. getType maps a field name to a
 * display value, using localized placeholder text for empty strings and unknown codes.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.util.Cn2Spell;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 个人信息
 */
@Deprecated
public class UserInfoResponse extends VerUser implements java.lang.Comparable<UserInfoResponse>{
    public  int customface;//头像标志
    public  String onlynick;//昵称
    public  String city;//城市
    public  String province;//省份
    public  String birthdate;//出生日期
    /**
     * 0：保密
     * 1：单身
     * 2：恋爱中
     * 3：已婚
     */
    public  int emotion;//情感
    /**
     * 1：男
     * 2：女
     */
    public  int gender;//性别
    public  String signature;//签名
    public  int age;//年龄
    public  int exp_level;//经验等级
    public  int black_flag;//黑名单标志
    public  int status;//状态
    public  String profession;//职业
    /**
     * Cache filled by init from getName; the no-argument constructor leaves it null until
     * getFirstLetter or getPinyin triggers init.
     */
    private String pinyin;//拼音
    /**
     * Holds either one upper-case letter from A to Z or '#'. Once it is non-empty, getFirstLetter
     * and getPinyin stop calling init, so init must be called again after changing remark,
     * onlynick or uin.
     */
    private String firstLetter;//首字母
    private int friendState;
    private String addInfo;//好友申请信息
    public  int pid;

    /**
     * Codes compared against gender in getType; any other value, including the default 0, shows
     * the no_edit text.
     */
    public static int SEX_TYPE_MAN = 1;
    public static int SEX_TYPE_WOMAN = 2;

    /**
     * Codes compared against emotion in getType; values outside 0 to 3 fall through to the no_edit
     * text.
     */
    public static int EMOTION_TYPE_SECRET =  0;//保密
    public static int EMOTION_TYPE_SINGLE = 1;//单身
    public static int EMOTION_TYPE_LOVING = 2;//恋爱中
    public static int EMOTION_TYPE_MARRIED = 3;//已婚

    private String contactsName;

    public UserInfoResponse(){
    }

    /**
     * Sets only the nickname, so getName returns content when it is non-empty and otherwise the
     * text form of uin, which is 0 here.
     */
    public UserInfoResponse(String content) {
        this.onlynick = content;
        init();
    }
    /**
     * Copies the profile fields from the TLUserInfo. init must stay last because getName reads the
     * onlynick and uin set above it.
     */
    public UserInfoResponse(final TLUserInfo tlUserInfo){
        customface = tlUserInfo.getCustomFace();
        uin = tlUserInfo.numUin();
        pid = tlUserInfo.numPid();
        onlynick = tlUserInfo.getName();
        city = tlUserInfo.getCity();
        province = tlUserInfo.getProvince();
        birthdate = tlUserInfo.birthdate;
        emotion = tlUserInfo.emotion;
        gender = tlUserInfo.sex;
        signature = tlUserInfo.signature;
        exp_level = tlUserInfo.getLevel();
        status = tlUserInfo.state;
        profession = tlUserInfo.profession;
        setUserType(tlUserInfo.getUserType());
        init();
    }

    /**
     * Fills only the id, avatar flag, name, level and user type. Text fields stay null and read as
     * no_edit in getType, while emotion stays 0 and reads as the secret text.
     */
    public UserInfoResponse(TLUserBase tlUserBase) {
        customface = tlUserBase.getCustomFace();
        uin = tlUserBase.numUin();
        pid = tlUserBase.numPid();
        onlynick = tlUserBase.getName();
        exp_level = tlUserBase.getLevel();
        setUserType(tlUserBase.getUserType());
        init();
    }

    /**
     * Reads each TLDBUserInfo member into the field paired with it here, and takes the user type
     * from the sort order. toTLDBUserInfo writes the same pairs back, so the two methods must be
     * changed together.
     */
    public UserInfoResponse(TLDBUserInfo tlDBUserInfo) {
        customface = tlDBUserInfo.userId;
        uin = tlDBUserInfo.gender;
        pid = tlDBUserInfo.age;
        onlynick = tlDBUserInfo.nickname;
        city = tlDBUserInfo.getSignature();
        province = tlDBUserInfo.hometown;
        birthdate = tlDBUserInfo.avatarUrl;
        emotion = tlDBUserInfo.height;
        gender = tlDBUserInfo.weight;
        signature = tlDBUserInfo.occupation;
        age = tlDBUserInfo.income;
        exp_level = tlDBUserInfo.education;
        remark = tlDBUserInfo.city;
        black_flag = tlDBUserInfo.smoking;
        status = tlDBUserInfo.drinking;
        version = tlDBUserInfo.hasChildren;
        profession = tlDBUserInfo.hobbies;
        contactsName = tlDBUserInfo.getBio();
        setUserType(tlDBUserInfo.getSortOrder());
        init();
    }


    /**
     * Mirrors the TLDBUserInfo constructor pair by pair and stores userType as the sort order.
     * contactsName, pinyin, firstLetter, friendState and addInfo are not written out.
     */
    public TLDBUserInfo toTLDBUserInfo(){
        TLDBUserInfo user = new TLDBUserInfo();
        user.userId = customface;
        user.gender = uin;
        user.age = pid;
        user.nickname = onlynick;
        user.signature = city;
        user.hometown = province;
        user.avatarUrl = birthdate;
        user.height = emotion;
        user.weight = gender;
        user.occupation = signature;
        user.income = age;
        user.education = exp_level;
        user.city = remark;
        user.smoking = black_flag;
        user.drinking = status;
        user.hasChildren = version;
        user.hobbies = profession;
        user.setSortOrder(userType);
        return user;
    }

    public void init() {
        // Uses getName, so the remark takes precedence over the nickname, with uin as the last
        // fallback.
        pinyin = Cn2Spell.toPinyinFull(getName());
        if (TextUtil.isEmpty(pinyin)) {
            firstLetter = "#";
        } else {
            // Takes the first pinyin character in upper case; pinyin starting with '7' gives '7',
            // which fails the A to Z test below and becomes '#'.
            firstLetter = pinyin.substring(0, 1).toUpperCase();

            // If it's not a letter, use the # symbol
            if (!firstLetter.matches("[A-Z]")) {
                firstLetter = "#";
            }
        }
    }

    public String getAvatarUrl() {
        // Passes uin, not pid, together with the customface flag to the URL builder.
        return TLUrlManager.getAvatarUrlForPid(uin, customface, false);
    }

    /**
     * Returns an Integer for customface, uin, age and exp_level and a String for every other key,
     * with an empty string for keys not listed, so callers must check the type before casting.
     */
    public Object getType(String type){
        switch (type){
            case "customface":
                return customface;
            case "uin":
                return uin;
            case "onlynick":
                if(TextUtil.isEmpty(onlynick)){
                    // Localized placeholder for an empty nickname; the same resource replaces the
                    // other empty text fields below.
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return onlynick;
            case "city":
                if(TextUtil.isEmpty(city)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return city;
            case "province":
                if(TextUtil.isEmpty(province)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return province;
            case "birthdate":
                if(TextUtil.isEmpty(birthdate)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return birthdate;
            case "emotion":
                if(emotion == EMOTION_TYPE_SECRET){
                    return QuokkaApp.initOnMainProcess().getString(R.string.secret);
                }else if(emotion == EMOTION_TYPE_SINGLE){
                    return QuokkaApp.initOnMainProcess().getString(R.string.single);
                }else if(emotion ==EMOTION_TYPE_LOVING){
                    return QuokkaApp.initOnMainProcess().getString(R.string.loving);
                }else if(emotion ==EMOTION_TYPE_MARRIED){
                    return QuokkaApp.initOnMainProcess().getString(R.string.married);
                }
                // Reached for emotion codes outside 0 to 3.
                return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
            case "gender":
                if(gender == SEX_TYPE_MAN){
                    return QuokkaApp.initOnMainProcess().getString(R.string.nearby_male);
                }else if(gender == SEX_TYPE_WOMAN){
                    return QuokkaApp.initOnMainProcess().getString(R.string.nearby_female);
                }
                // Reached for gender codes other than 1 and 2.
                return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
            case "signature":
                if(TextUtil.isEmpty(signature)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return signature;
            case "age":
                return age;
            case "exp_level":
                return exp_level;
            case "remark":
                if(TextUtil.isEmpty(remark)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return remark;
            case "profession":
                if(TextUtil.isEmpty(profession)){
                    return QuokkaApp.initOnMainProcess().getString(R.string.no_edit);
                }
                return profession;
            default:return "";
        }
    }

    /**
     * Priority is remark, then onlynick, then uin as text; for uin 1001 with both strings empty
     * the name is "1001".
     */
    public String getName(){
        if (!TextUtil.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtil.isEmpty(onlynick)) {
            return onlynick;
        }
        return String.valueOf(uin);
    }

    public void setFirstLetter(String firstLetter){
        this.firstLetter = firstLetter;
    }

    public String getFirstLetter() {
        // Runs init lazily for objects built without it, such as through the no-argument
        // constructor.
        if (TextUtil.isEmpty(firstLetter)) {
          init();
        }
        return firstLetter;
    }

    public String getPinyin(){
        // Checks firstLetter rather than pinyin, so once setFirstLetter stores a non-empty value,
        // init is skipped and pinyin keeps whatever it held before.
        if (TextUtil.isEmpty(firstLetter)) {
            init();
        }
        return pinyin;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }


    @Override
    public int compareTo(UserInfoResponse another) {
        // Entries whose first letter is '#' sort after lettered ones: '#' against 'A' returns 1
        // and 'A' against '#' returns -1. Two lettered entries, or two '#' entries, fall back to
        // case-insensitive pinyin order.
        if (getFirstLetter().equals("#") && !another.getFirstLetter().equals("#")) {
            return 1; // This is bigger than anything else
        } else if (!getFirstLetter().equals("#") && another.getFirstLetter().equals("#")) {
            return -1; // This is smaller than anything else
        } else {
            return getPinyin().compareToIgnoreCase(another.getPinyin());
        }
    }
    public String getContactsName(){
        return contactsName;
    }

    public void setContactsName(String contactsName){
        this.contactsName = contactsName;
    }


    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if (other instanceof UserInfoResponse) {
            UserInfoResponse userResponse = (UserInfoResponse) other;
            // Identity is the uin alone, matching hashCode and VerUser, so two responses with the
            // same uin are equal even if their profile fields differ.
            return userResponse.uin == this.uin;
        }
        return false;
    }
    @Override
    public int hashCode(){
        return uin;
    }

    /**
     * Transient, so it is left out of Java serialization and out of Gson's default field mapping.
     */
    private transient boolean mSelected;
    public boolean isSelected(){
        return mSelected;
    }
    public void setSelected(boolean selected){
        mSelected = selected;
    }

    /**
     * Set by each converting constructor through setUserType and written to TLDBUserInfo as its
     * sort order.
     */
    private int userType;
    public int getUserType(){
        return userType;
    }
    public void setUserType(int userType){
        this.userType = userType;
    }
}
