/*
 * Counts keyboard openings by watching global layout changes of the current activity's window.
 * Start resets the session count and attaches one listener to the decor view, which stays until
 * stop removes it. The process-wide count only grows. Both counters rise only when the keyboard
 * goes from hidden to shown.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 广告展示期间检测软键盘弹出的次数：getShowKeyboardNum 为本次检测以来，getShowKeyboardNum2 为进程启动以来
 */
public class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();

    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown;
    private int showKeyboardNum;
    private int showKeyboardNum2;

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public int getShowKeyboardNum() {
        return showKeyboardNum;
    }

    public int getShowKeyboardNum2() {
        return showKeyboardNum2;
    }

    /** Watches the current activity's window: a visible area a quarter smaller than the screen is a keyboard. */
    public void startCheckKeyboardStatus() {
        // Removing any previous listener first keeps a repeated start from counting each opening
        // twice.
        stopCheckKeyboardStatus();
        showKeyboardNum = 0;
        keyboardShown = false;
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no activity, nothing is watched and the session count stays zero.
        if (activity == null) {
            return;
        }
        final View view = activity.getWindow().getDecorView();
        layoutListener = () -> {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int screenHeight = view.getRootView().getHeight();
            // Example: a root height of 2400 px and a visible frame of 1500 px leave 900 px
            // hidden, which is more than 600, so the keyboard counts as shown.
            boolean shown = screenHeight > 0 && screenHeight - frame.height() > screenHeight / 4;
            if (shown && !keyboardShown) {
                showKeyboardNum++;
                showKeyboardNum2++;
            }
            keyboardShown = shown;
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        decorView = view;
    }

    public void stopCheckKeyboardStatus() {
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
    }
}
