/*
 * Checks the lifecycle order of BaseViewFragment using a small Page that records its hooks. Adding
 * the page must bind the view once the root view exists, then call init while the presenter is
 * attached. Finishing the host activity is then expected to report the page as finishing.
 */
package com.vivo.game.account;

import androidx.fragment.app.FragmentActivity;

import com.vivo.casualgamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseViewFragmentTest {

    /**
     * Records each hook call together with the state it sees, so one list comparison checks both
     * order and state.
     */
    public static class Page extends BaseViewFragment<BaseMVPPresenter<Page>> implements IBaseView {
        final List<String> calls = new ArrayList<>();

        @Override
        public BaseMVPPresenter<Page> createPresenter() {
            // An empty anonymous subclass is enough to attach to this page.
            return new BaseMVPPresenter<Page>(requireContext(), this) {
            };
        }

        @Override
        public int provideViewLayoutId() {
            return R.layout.casual_splash_activity_layout;
        }

        @Override
        public void bindView() {
            calls.add("bindView " + (mRootView != null));
        }

        @Override
        public void init() {
            calls.add("init attached=" + presenter.isAttached());
        }
    }

    @Test
    public void theViewIsBoundThenStartedWhileThePageIsAttached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the fragment's creation synchronously, so both hooks have run before the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(List.of("bindView true", "init attached=true"), page.calls);
        activity.finish();
        assertTrue(page.isFinishing());
    }
}
