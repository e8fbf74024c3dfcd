/*
 * Checks, under Robolectric, that the lazy and simple immersion helpers drive their owners'
 * callbacks as fragments are added to, hidden in and shown again in a real container of a
 * FragmentActivity. Each test fragment passes its lifecycle, setUserVisibleHint and
 * onHiddenChanged calls on to its own helper and records what the helper calls back. The lazy
 * fragment appends callback names to a list, and the simple one counts initImmersionBar calls. The
 * single test runs one FragmentManager through adding, hiding and showing. It then adds a third
 * fragment marked not visible to the user and flips its hint.
 */
package com.gyf.immersionbar.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Owners with a view, hosted in a FragmentActivity's container and wired as the helpers expect: the
 * fragment's lifecycle, setUserVisibleHint and onHiddenChanged hand on to the helper.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionHelperTest {

    /**
     * Records each owner callback the lazy helper makes, in order, so the test can compare the
     * exact sequence. The helper is built in a field initializer with this fragment as its owner,
     * so it exists before any lifecycle call reaches it.
     */
    public static class LazyFragment extends Fragment implements LazyImmersionOwner {
        final List<String> calls = new ArrayList<>();
        final LazyImmersionHelper helper = new LazyImmersionHelper(this);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Gives the saved state to the helper before any view exists, and after super.onCreate
            // so the fragment is already created when the helper sees it.
            helper.onCreatedBeforeView(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough, because the test only needs the FragmentManager to attach
            // some view to the container.
            return new View(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Tells the helper the view now exists, after onCreateView has returned it.
            helper.onCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Called after super.onResume so the helper sees an already resumed fragment.
            helper.onResumed();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // super runs first, so getUserVisibleHint already holds the new value if the helper
            // reads it.
            helper.setUserVisible(isVisibleToUser);
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            // Hiding and showing reach the helper here; the test expects a hide to yield
            // invisible, and a show to yield immersion then visible.
            helper.onHiddenChanged(hidden);
        }

        @Override
        public void initImmersionBar() {
            calls.add("immersion");
        }

        @Override
        public boolean immersionBarEnabled() {
            // Returning true is what lets the test expect initImmersionBar calls at all.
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

    /**
     * Only counts initImmersionBar calls; it passes just the view-created, visibility and
     * hidden-state calls to its helper.
     */
    public static class SimpleFragment extends Fragment implements SimpleImmersionOwner {
        int immersions;
        final SimpleImmersionHelper helper = new SimpleImmersionHelper(this);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            helper.onCreated(savedInstanceState);
        }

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
    public void ownersWithAViewFollowAddingHidingAndShowingInAContainer() {
        // setupActivity takes the activity through create, start and resume, so the fragments
        // added below go straight up to resumed.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // add(int, Fragment) finds the container by its id among the activity's views, so the
        // container needs a real id.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        FragmentManager fragments = activity.getSupportFragmentManager();
        LazyFragment lazy = new LazyFragment();
        SimpleFragment simple = new SimpleFragment();

        // commitNow runs the transaction synchronously, so both fragments are attached and resumed
        // before the asserts.
        fragments.beginTransaction().add(container.getId(), lazy).add(container.getId(), simple).commitNow();
        assertSame(container, lazy.requireView().getParent());
        assertSame(container, simple.requireView().getParent());
        // A visible lazy fragment gets the full load sequence exactly once: before, immersion,
        // after, then visible. The simple fragment inits once.
        assertEquals(List.of("before", "immersion", "after", "visible"), lazy.calls);
        assertEquals(1, simple.immersions);

        // Hiding and showing are separate commits, so each fragment gets onHiddenChanged(true) and
        // then onHiddenChanged(false).
        fragments.beginTransaction().hide(lazy).hide(simple).commitNow();
        fragments.beginTransaction().show(lazy).show(simple).commitNow();
        // The hide adds only invisible, and the show adds immersion and visible without repeating
        // before or after, so the lazy load is not redone. The simple owner inits once more on
        // show, reaching 2.
        assertEquals(List.of("before", "immersion", "after", "visible", "invisible", "immersion", "visible"),
                lazy.calls);
        assertEquals(2, simple.immersions);

        // a lazy owner added while not visible to the user (a pager's other page) loads only once it is
        LazyFragment later = new LazyFragment();
        // Set before adding, so the fragment enters the lifecycle already marked not visible to
        // the user.
        later.setUserVisibleHint(false);
        fragments.beginTransaction().add(container.getId(), later).commitNow();
        // The list stays empty, not even containing before, while the hint is false, even though
        // the fragment has been resumed.
        assertEquals(List.of(), later.calls);
        later.setUserVisibleHint(true);
        // Setting the hint to true reaches the helper outside any transaction and yields the same
        // four calls that a visible add does.
        assertEquals(List.of("before", "immersion", "after", "visible"), later.calls);
    }
}
