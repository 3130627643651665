/*
 * Holds one user profile row in twenty-one public fields: a boxed Long rowId followed by ints and
 * strings. Each field has a getter and setter that only read or write it, plus one extra writer,
 * setUin. Because the fields are public, callers can also bypass the accessors. The field names do
 * not describe what is stored, so a maintainer must go by which field a mapper reads and writes.
 */
package com.weldabex.db;

/**
 * A user profile. The columns keep the profile names (UIN, PID, NAME, CITY...), the fields
 * and accessors the names TLUserInfo and UserInfoResponse pair them with:
 * gender is the uin, age the pid, userId the face, nickname the name, signature
 * the city, hometown the province, avatarUrl the birth date, education the level,
 * height the emotion, weight the sex, occupation the signature, drinking the
 * state, hobbies the profession, hasChildren the version, city the remark,
 * smoking the black flag, bio the contacts name, income the age and sortOrder
 * the user type.
 */
public class TLDBUserInfo {

    /**
     * rowId is the only boxed field and is null until assigned; every other field defaults to 0 or
     * null.
     */
    public Long rowId;
    public int gender;
    public int age;
    public int userId;
    public String nickname;
    public String signature;
    public String hometown;
    public String avatarUrl;
    public int education;
    public int height;
    public int weight;
    public String occupation;
    public int drinking;
    public String hobbies;
    public int hasChildren;
    public String city;
    public int smoking;
    public String bio;
    public int income;
    public int sortOrder;
    public int flag;

    public TLDBUserInfo() {
    }

    /**
     * All twenty-one parameters are assigned in field order. Swapping two ints or two strings
     * still compiles, so callers must keep the order exact, and a new field must take the same
     * position in both the field list and this constructor.
     */
    public TLDBUserInfo(Long rowId, int gender, int age, int userId, String nickname, String signature, String hometown, String avatarUrl, int education, int height, int weight, String occupation, int drinking, String hobbies, int hasChildren, String city, int smoking, String bio, int income, int sortOrder, int flag) {
        this.rowId = rowId;
        this.gender = gender;
        this.age = age;
        this.userId = userId;
        this.nickname = nickname;
        this.signature = signature;
        this.hometown = hometown;
        this.avatarUrl = avatarUrl;
        this.education = education;
        this.height = height;
        this.weight = weight;
        this.occupation = occupation;
        this.drinking = drinking;
        this.hobbies = hobbies;
        this.hasChildren = hasChildren;
        this.city = city;
        this.smoking = smoking;
        this.bio = bio;
        this.income = income;
        this.sortOrder = sortOrder;
        this.flag = flag;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Reads the same field that setUin writes, so a value stored by either setter comes back here;
     * the class has no getUin.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /** The uin is kept in gender. */
    public void setUin(int uin) {
        this.gender = uin;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * userId is separate from the value stored in gender, and writing one leaves the other
     * unchanged.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    /**
     * Stored as given; no string field in this class is parsed or checked.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public int getDrinking() {
        return drinking;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public int getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(int hasChildren) {
        this.hasChildren = hasChildren;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSmoking() {
        return smoking;
    }

    public void setSmoking(int smoking) {
        this.smoking = smoking;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    /**
     * Like flag below, this int is 0 when built through the no-argument constructor and left
     * unset.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
