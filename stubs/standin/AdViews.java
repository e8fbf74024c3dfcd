// Part of the ad-network stand-ins in stubs/ (no real SDK, no network): the plain views their ads show.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdViews {
    /**
     * A plain ad view showing the label; a click on it is the ad click, and the optional corner
     * label (skip or close) has its own action.
     */
    public static FrameLayout adView(Context context, String label, View.OnClickListener click,
            String cornerLabel, View.OnClickListener corner) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(label);
        body.setGravity(Gravity.CENTER);
        view.setOnClickListener(click);
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (cornerLabel != null) {
            TextView cornerView = new TextView(context);
            cornerView.setText(cornerLabel);
            cornerView.setOnClickListener(corner);
            view.addView(cornerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    /**
     * A plain ad view in the given colour: "AD " and the title, a tap calls onClick, a "×" control
     * onClose, and the first time it is on screen onShow is posted (each may be null).
     */
    public static FrameLayout tile(Context context, int color, String title, Runnable onShow, Runnable onClick, Runnable onClose) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText("AD " + title);
        text.setTextColor(Color.BLACK);
        view.addView(text);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.BLACK);
            close.setOnClickListener(v -> onClose.run());
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        if (onShow != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                boolean shown;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        new Handler(Looper.getMainLooper()).post(onShow);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
