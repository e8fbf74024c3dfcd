/*
 * Inflates each union list-item layout, builds the holder meant for it, and checks by reflection
 * that every View-typed field the holder declares, in its own class or in a superclass, was found.
 * A second test sets LotteryView's express width and measures it, expecting that width converted
 * to pixels and a height of one fifth.
 */
package com.lannevel.union.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.Function;

/** Every union layout inflates and its holder finds each of the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class AdViewHolderTest {
    /**
     * A resumed activity supplies an inflater with the app's resources and theme.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Fails with the message layoutName.fieldName for the first View field the holder left null;
     * fields of other types are not checked.
     */
    private void assertBound(int layout, Function<View, Object> holderOf) throws Exception {
        View view = LayoutInflater.from(activity).inflate(layout, null);
        Object holder = holderOf.apply(view);
        // Walks up to Object, so fields declared in a base holder are checked too.
        for (Class<?> type = holder.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(activity.getResources().getResourceEntryName(layout) + "." + field.getName(), field.get(holder));
                }
            }
        }
    }

    @Test
    public void feedTemplatesBindThroughTheirHolders() throws Exception {
        for (int layout : new int[]{R.layout.listitem_ad_large_pic, R.layout.listitem_ad_template_a, R.layout.listitem_ad_template_b,
                R.layout.listitem_ad_template_c, R.layout.listitem_ad_template_d}) {
            // One large-picture holder serves the large-picture layout and all four templates, so
            // each of them must contain every view it looks up.
            assertBound(layout, AdViewHolder.LargeAdViewHolder::new);
        }
        assertBound(R.layout.listitem_ad_group_pic, AdViewHolder.GroupAdViewHolder::new);
        assertBound(R.layout.listitem_ad_small_pic, AdViewHolder.SmallAdViewHolder::new);
        for (int layout : new int[]{R.layout.listitem_gdt_ad_large_pic, R.layout.listitem_gdt_ad_template_a, R.layout.listitem_gdt_ad_template_b,
                R.layout.listitem_gdt_ad_template_c, R.layout.listitem_gdt_ad_template_d}) {
            assertBound(layout, GDTAdViewHolder.LargeAdViewHolder::new);
        }
        assertBound(R.layout.listitem_gdt_ad_group_pic, GDTAdViewHolder.GroupAdViewHolder::new);
        assertBound(R.layout.listitem_gdt_ad_small_pic, GDTAdViewHolder.SmallAdViewHolder::new);
        assertBound(R.layout.listitem_gdt_ad_video, GDTAdViewHolder.VideoAdViewHolder::new);
        assertBound(R.layout.listitem_ad_draw_video, DrawVideoAdViewHolder::new);
        assertBound(R.layout.listitem_tt_ad_draw_video, TTDrawVideoAdViewHolder::new);
        assertBound(R.layout.listitem_gdt_ad_draw_video, GDTDrawVideoAdViewHolder::new);
    }

    @Test
    public void lotteryViewTakesTheTemplateWidth() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.listitem_ad_template_d, null);
        LotteryView lottery = view.findViewById(R.id.lottery);
        lottery.setExpressViewWidth(300);
        // An AT_MOST spec with an unspecified height lets the view choose its own size within 1000
        // px.
        lottery.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        // dp to px with rounding: at density 1.0, 300 + 0.5 gives 300; at 1.5, 450.5 gives 450.
        int px = (int) (300 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(px, lottery.getMeasuredWidth());
        // The height is a fifth of the width, so 300 px gives 60.
        assertEquals(px / 5, lottery.getMeasuredHeight());
    }
}
