/*
 * Immutable holder for the user's id, gender, creation time, yid, travel flag and age. All of them
 * are set once in the constructor and are only read back through the getters.
 */
package com.g.is;

/**
 * The user's facts that the host hands in through BaseInfoProvider.getUserInfo().
 */
public class UserInfo {

    private final String userId;
    private final String gender;
    private final String createTime;
    private final String yid;
    /**
     * isTravel is the only primitive field, so it can't be null. Gender, creation time and age are
     * kept as strings exactly as they are passed in.
     */
    private final boolean isTravel;
    private final String age;

    public UserInfo(String userId, String gender, String createTime, String yid, boolean isTravel, String age) {
        this.userId = userId;
        this.gender = gender;
        this.createTime = createTime;
        this.yid = yid;
        this.isTravel = isTravel;
        this.age = age;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getYid() {
        return yid;
    }

    public boolean getIsTravel() {
        return isTravel;
    }

    public String getAge() {
        return age;
    }
}
