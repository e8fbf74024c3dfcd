/*
 * Drives lazy-loading and immersion callbacks for a fragment that implements LazyImmersionOwner.
 * It gates them on the fragment's user-visible hint and on whether onCreated has run. The host
 * fragment forwards its lifecycle events here. onCreatedBeforeView and onCreated run the one-shot
 * onLazyBeforeView and onLazyAfterView when the fragment is visible, and setUserVisible runs them
 * when visibility comes later. The flags created, lazyBeforeDone and lazyAfterDone are shared by
 * these calls, so each lazy callback fires at most once per helper.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 实现了懒加载的两个条件
 * 1.Fragment可见时
 * 2.状态，也就是该Fragment要已经完全初始化好了
 * ------------------------------
 * 其中涉及到几个Api
 * 1.onLazyBeforeView,保证当Fragment可见，这个方法只执行一次（懒加载部分操作）
 * 2.initImmersionBar,初始化沉浸式相关操作，检测沉浸式是否开启
 * 3.onLazyAfterView,保证当Fragment可见，这个方法只执行一次（懒加载部分操作）
 * 4.onVisible,当Fragment可见时执行
 * 5.onInvisible,不可见时的执行
 */
public class LazyImmersionHelper {
    /**
     * created is set by onCreated and lets setUserVisible run the after-view steps and onInvisible
     * only once the view exists; the two done flags make the lazy callbacks one-shot.
     */
    private boolean created, lazyBeforeDone, lazyAfterDone;
    private Fragment fragment;
    private LazyImmersionOwner owner;

    public LazyImmersionHelper(Fragment fragment) {
        this.fragment = fragment;
        // A fragment that does not implement the owner interface is rejected here, so owner is
        // non-null from construction until onDestroy.
        if (fragment instanceof LazyImmersionOwner) {
            owner = (LazyImmersionOwner) fragment;
        }else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    /**
     * 显示或隐藏时，可见与否随之改变（visible = !hidden）
     */
    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            // Turning hidden into the user-visible hint makes fragments switched by hide/show pass
            // the same visibility checks as ones whose hint is set directly.
            fragment.setUserVisibleHint(!hidden);
        }
    }

    public void onCreatedBeforeView(Bundle savedInstanceState) {
        // If the fragment is not yet visible here, onLazyBeforeView is left for setUserVisible to
        // run later.
        if (fragment != null && fragment.getUserVisibleHint() && !lazyBeforeDone) {
            owner.onLazyBeforeView();
            lazyBeforeDone = true;
        }
    }

    public void onCreated(Bundle savedInstanceState) {
        //标明该页面已经创建好了
        created = true;
        // Immersion setup runs on every visible creation, but onLazyAfterView only on the first
        // because of lazyAfterDone.
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                //配置沉浸式开启
                owner.initImmersionBar();
            }
            if (!lazyAfterDone) {
                owner.onLazyAfterView();
                lazyAfterDone = true;
            }
        }
    }

    /**
     * 这个阶段“可见”
     */
    public void onResumed() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            owner.onVisible();
        }
    }

    /**
     * 这个阶段“不可见”
     */
    public void onPaused() {
        if (fragment != null) {
            // Unlike onResumed, this does not check the visible hint, so onInvisible fires on
            // every pause while the fragment is attached.
            owner.onInvisible();
        }
    }

    public void onDestroy() {
        // Clearing both references releases the fragment, and the fragment null checks turn later
        // calls into no-ops.
        fragment = null;
        owner = null;
    }

    /**
     * 配置改变且可见时
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies immersion after a configuration change and reports visibility again; the lazy
        // flags are left untouched.
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                owner.initImmersionBar();
            }
            owner.onVisible();
        }
    }

    /**
     * Fragment可见时依次执行
     * 1.onLazyBeforeView
     *         懒加载的准备工作，Fragment可见时保证执行一次
     * 2.initImmersionBar
     *         启用immersionBar时初始化
     * 3.onLazyAfterView
     *         页面创建后的数据/UI懒加载的操作，只执行一次
     * 4.onVisible
     *         可见的时候执行
     * 不可见且页面已创建时执行onInvisible
     */
    public void setUserVisible(boolean visible) {
        // The visible argument is not read; the branch follows the fragment's current hint.
        // Example: a true hint before onCreated runs only onLazyBeforeView, and a later visible
        // onCreated then runs initImmersionBar and onLazyAfterView.
        if (fragment != null) {
            //可见的操作
            if (fragment.getUserVisibleHint()) {
                //可视化的时候执行一次
                if (!lazyBeforeDone) {
                    //初始化懒加载“准备”
                    owner.onLazyBeforeView();
                    lazyBeforeDone = true;
                }
                // Once the view exists, the full sequence runs: immersion setup, the one-time
                // after-view load, then onVisible.
                if (created && fragment.getUserVisibleHint()) {
                    if (owner.immersionBarEnabled()) {
                        //配置沉浸式开启
                        owner.initImmersionBar();
                    }
                    if (!lazyAfterDone) {
                        owner.onLazyAfterView();
                        lazyAfterDone = true;
                    }
                    owner.onVisible();
                }
            } else if (created) {
                //不可见的操作
                owner.onInvisible();
            }
        }
    }
}
