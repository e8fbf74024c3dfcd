package com.gyf.immersionbar.components;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Owners wired as the helpers expect: the fragment's own setUserVisibleHint and onHiddenChanged
 * hand on to the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionHelperTest {

    public static class LazyFragment extends Fragment implements LazyImmersionOwner {
        final List<String> calls = new ArrayList<>();
        final LazyImmersionHelper helper = new LazyImmersionHelper(this);

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            helper.setUserVisible(isVisibleToUser);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            helper.onHiddenChanged(hidden);
        }

        @Override
        public void initImmersionBar() {
            calls.add("immersion");
        }

        @Override
        public boolean immersionBarEnabled() {
            return true;
        }

        @Override
        public void onLazyBeforeView() {
            calls.add("before");
        }

        @Override
        public void onLazyAfterView() {
            calls.add("after");
        }

        @Override
        public void onVisible() {
            calls.add("visible");
        }

        @Override
        public void onInvisible() {
            calls.add("invisible");
        }
    }

    public static class SimpleFragment extends Fragment implements SimpleImmersionOwner {
        int immersions;
        final SimpleImmersionHelper helper = new SimpleImmersionHelper(this);

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            helper.setUserVisible(isVisibleToUser);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            helper.onHiddenChanged(hidden);
        }

        @Override
        public void initImmersionBar() {
            immersions++;
        }

        @Override
        public boolean immersionBarEnabled() {
            return true;
        }
    }

    @Test
    public void lazyHelperLoadsOnceWhenFirstShownAndFollowsVisibility() {
        LazyFragment fragment = new LazyFragment();
        fragment.setUserVisibleHint(false);
        fragment.helper.onCreatedBeforeView(new Bundle());
        fragment.helper.onCreated(new Bundle());
        assertEquals(List.of(), fragment.calls);

        fragment.setUserVisibleHint(true);
        fragment.onHiddenChanged(true);
        fragment.onHiddenChanged(false);
        assertEquals(List.of("before", "immersion", "after", "visible", "invisible", "immersion", "visible"),
                fragment.calls);
    }

    @Test
    public void simpleHelperSetsUpImmersionEachTimeItIsShown() {
        SimpleFragment fragment = new SimpleFragment();
        fragment.setUserVisibleHint(false);
        fragment.helper.onCreated(new Bundle());
        fragment.setUserVisibleHint(true);
        fragment.onHiddenChanged(true);
        fragment.onHiddenChanged(false);
        assertEquals(2, fragment.immersions);
    }
}
