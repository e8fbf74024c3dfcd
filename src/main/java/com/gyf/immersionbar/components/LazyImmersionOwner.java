package com.gyf.immersionbar.components;

/**
 * 状态栏沉浸式SDK使用方式，适用与可视化Fragment
 * 1.可视化的条件，fragment的userVisible为true
 * 2.进行初始化初始化bar栏
 * 3.当Fragment切换可见状态的时候响应，onVisible；不可见的响应，onInvisible
 */
public interface LazyImmersionOwner {
    /**
     * 初始化和immersionBar有关的参数与方法配置
     */
    void initImmersionBar();

    /**
     * 标识当前沉浸式是否打开
     */
    boolean immersionBarEnabled();

    /**
     * 可视时执行，如果fragment不可见，该方法可能不会被调用
     * 保证执行一次，在该流程中应开始实现各view的设置
     */
    void onLazyBeforeView();

    /**
     * 页面创建后可视时执行，如果fragment不可见，该方法可能不会被调用
     * 设置数据填充各view
     */
    void onLazyAfterView();


    /**
     * when the fragment visible
     */
    void onVisible();

    /**
     * when the fragment invisible
     */
    void onInvisible();


}
