/*
 * Applies immersion setup for a fragment implementing SimpleImmersionOwner when three things hold:
 * the view has been created, the user-visible hint is true and the owner enables immersion.
 * onCreated, onConfigurationChanged and setUserVisible all funnel into immersionIfReady, so the
 * setup can run many times. onHiddenChanged only updates the hint, and onDestroy clears the
 * references so later calls do nothing.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 尝试初始化状态栏和导航栏
 * 1.该页面实现可视化时、显示区域可见后
 * 2.该页面配置修改时
 */
public class SimpleImmersionHelper {
    private boolean created;
    private Fragment fragment;
    private SimpleImmersionOwner owner;

    public SimpleImmersionHelper(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof SimpleImmersionOwner) {
            owner = (SimpleImmersionOwner) fragment;
        }else {
            //owner使用就必须实现此接口。
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    /**
     * 显示或隐藏时，可见与否随之改变（visible = !hidden）
     */
    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
    }

    /**
     * 该页面实现可视化且显示区域可见后
     */
    public void onCreated(Bundle savedInstanceState) {
        created = true;
        immersionIfReady();
    }

    public void onDestroy() {
        fragment = null;
        owner = null;
    }

    /**
     * 该页面配置修改时
     */
    public void onConfigurationChanged(Configuration newConfig) {
        immersionIfReady();
    }

    /**
     * 当该页面可见时
     */
    public void setUserVisible(boolean visible) {
        // The visible argument is not read; readiness comes from the fragment's hint.
        immersionIfReady();
    }

    private void immersionIfReady() {
        // Checking fragment first keeps owner from being touched after onDestroy has nulled both.
        if (fragment != null && created && fragment.getUserVisibleHint()
                && owner.immersionBarEnabled())
            owner.initImmersionBar();
    }
}
