/*
 * Callbacks SimpleImmersionHelper needs: the immersion setup and the switch that enables it.
 */
package com.gyf.immersionbar.components;

/**
 * 状态栏沉浸式SDK使用方式，不含懒加载回调
 */
public interface SimpleImmersionOwner {
    void initImmersionBar();
    boolean immersionBarEnabled();
}
