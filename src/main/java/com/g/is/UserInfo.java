package com.g.is;

/**
 * The user's facts that the host hands in through BaseInfoProvider.getUserInfo().
 */
public class UserInfo {

    private String userId;
    private String gender;
    private String createTime;
    private String yid;
    private boolean isTravel;
    private String age;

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
