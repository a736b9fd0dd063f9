/*
 * Drives the router's four navigation entry points (path, URI, class and intent) from a
 * Robolectric activity and reads back what each one started through the shadow's started-activity
 * queue. Each test calls a navigation function and then pops the queue with next(); a null pop
 * shows that nothing was started. The lambdas passed to navigation configure the intent. They must
 * return Unit.INSTANCE because they are Kotlin functions called from Java.
 */
package com.vivo.casualgamecenter.routing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.vivo.casualgamecenter.page.main.MainGameActivity;
import com.vivo.casualgamecenter.page.study.MainStudyActivity;
import com.vivo.casualgamecenter.search.GameSearchActivity;
import com.vivo.casualgamecenter.api.solution.ClassSolutionKt;
import com.vivo.casualgamecenter.api.solution.IntentSolutionKt;
import com.vivo.casualgamecenter.api.solution.PathSolutionKt;
import com.vivo.casualgamecenter.api.solution.UriSolutionKt;
import com.vivo.game.account.JumpManager;
import com.vivo.game.account.VRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    private Activity from;

    @Before
    public void setUp() {
        // A fully set-up activity serves as the launching context for most calls in each test.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        // Pops the oldest intent started through this activity, or returns null when none is
        // waiting; each call consumes one entry.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pathResolvesThroughTheTablesInOrderAndRunsTheIntentSteps() {
        PathSolutionKt.navigation(VRouter.INSTANCE, from, "/maingame", s -> {
            s.configureIntent(i -> { i.putExtra("sourcePkg", "a"); return Unit.INSTANCE; });
            // The steps run in the order they were registered: this one reads the "a" stored by
            // the first step and appends "b", so sourceType becomes "ab".
            s.configureIntent(i -> { i.putExtra("sourceType", i.getStringExtra("sourcePkg") + "b"); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        Intent started = next();
        assertEquals(MainGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ab", started.getStringExtra("sourceType"));
        // a path only in the second table still resolves
        PathSolutionKt.navigation(VRouter.INSTANCE, from, "/search", s -> Unit.INSTANCE);
        assertEquals(GameSearchActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unknownPathStartsNothing() {
        // /main is a prefix of /maingame but is not accepted, so a path must match a table entry
        // as a whole.
        PathSolutionKt.navigation(VRouter.INSTANCE, from, "/main", s -> Unit.INSTANCE);
        assertNull(next());
    }

    @Test
    public void routerUriBecomesTheIntentDataAndDecodedExtras() {
        // The %20 in word is decoded to a space in the extra, while the raw URI, query included,
        // stays on the intent as its data.
        UriSolutionKt.navigation(VRouter.INSTANCE, from, Uri.parse("vcasual://vivo.com/mainstudy?sourcePkg=com.x&word=a%20b"), s -> Unit.INSTANCE);
        Intent started = next();
        assertEquals(MainStudyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("a b", started.getStringExtra("word"));
        assertEquals("com.x", started.getData().getQueryParameter("sourcePkg"));
        // another scheme or host is refused, as is a path no table has
        UriSolutionKt.navigation(VRouter.INSTANCE, from, Uri.parse("http://vivo.com/mainstudy"), s -> Unit.INSTANCE);
        UriSolutionKt.navigation(VRouter.INSTANCE, from, Uri.parse("vcasual://example.com/mainstudy"), s -> Unit.INSTANCE);
        JumpManager.jump(from, "vcasual://vivo.com/nowhere?a=1");
        // A single null pop after all three calls shows that none of them started anything.
        assertNull(next());
    }

    @Test
    public void classAndIntentSolutionsFromAContextThatIsNoActivityStartANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // An Application is no activity, so the started intent must carry FLAG_ACTIVITY_NEW_TASK;
        // it is read from the application's own shadow queue.
        ClassSolutionKt.navigation(VRouter.INSTANCE, app, MainGameActivity.class, s -> Unit.INSTANCE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        IntentSolutionKt.navigation(VRouter.INSTANCE, from, new Intent(from, MainStudyActivity.class), s -> Unit.INSTANCE);
        started = next();
        // When launched from an activity, the same flag stays clear.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
