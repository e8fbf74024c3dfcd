package com.g.is;

/**
 * Every hook defaults to null or a no-op, so subclasses override only what they supply.
 */
public abstract class BaseInfoProvider {

    /**
     * 返回用户信息
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        return null;
    }

    /**
     * 返回当前title
     */
    public String getLabel() {
        return null;
    }

    /**
     * Returns the id sent as sm_id.
     */
    public String getSmId() {
        return null;
    }

    /**
     * 返回描述语
     */
    public String getDescription(){
        return null;
    }

    /**
     * Called with an ad result; does nothing unless overridden.
     */
    public void onResult(int result, int adId, String from, String adResult){

    }
}
