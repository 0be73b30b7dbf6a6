/*
 * Checks that the launcher intent starts the splash, which opens the menu, and that a new user's
 * menu shows 0 out of the total stars. Relax levels count one star each and the other packs three.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.SplashActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.model.GameLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentReachesMenuWithNoStarsOfAll() {
        // This is the intent a launcher would send for the app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();

        // relax levels count one star each, the other packs three
        int total = 0;
        // Packs 0 to 4, with pack 0 as the relax pack.
        for (int pack = 0; pack <= 4; pack++) {
            List<GameLevel> levels = DataManager.getInstance().getLevels().get(pack);
            total += pack == 0 ? levels.size() : 3 * levels.size();
        }
        // The packs hold 300 levels, so 780 = 900 − 2 × 60, which means the relax pack holds 60 of
        // them.
        assertEquals(780, total);
        assertEquals("0/" + total, ((TextView) menu.findViewById(R.id.menu_current_stars)).getText().toString());
    }
}
