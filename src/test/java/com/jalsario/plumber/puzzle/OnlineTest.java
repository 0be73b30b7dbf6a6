/*
 * Checks the app's signed-in work against a GameServer started fresh for each test on the port of
 * server_base_url. Assertions cover both the app's local records and what the server returns
 * through APIService calls made by the test itself. A sign-in is simulated by writing a Facebook
 * token of the form "id:name" onto the local user. The register helper sends the same kind of
 * token, the way a second device would. Tests wait in two ways: with await, which polls a
 * condition, and with awaitSyncs, which finishes after every sync task queued so far. stopServer
 * drains queued syncs before stopping and skips a server that a test already stopped.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalsario.plumber.puzzle.activity.DailyMissionMenuActivity;
import com.jalsario.plumber.puzzle.activity.DailyMissionTopActivity;
import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.adapter.MissionTopAdapter;
import com.jalsario.plumber.puzzle.api.local.DailyMissionManager;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalGame;
import com.jalsario.plumber.puzzle.api.local.model.LocalUser;
import com.jalsario.plumber.puzzle.api.network.APIService;
import com.jalsario.plumber.puzzle.api.network.ServiceGenerator;
import com.jalsario.plumber.puzzle.api.network.SyncDataAsyncTask;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.api.network.model.SynchronizationInfo;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionResultBody;
import com.jalsario.plumber.puzzle.api.network.model.body.RegistrationBody;
import com.jalsario.plumber.puzzle.api.network.model.body.UserBody;
import com.jalsario.plumber.puzzle.dialog.DialogEndLevel;
import com.jalsario.plumber.puzzle.dialog.DialogGifts;
import com.jalsario.plumber.puzzle.games.ExtraGameActivity;
import com.jalsario.plumber.puzzle.games.NormalGameActivity;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;
import com.jalsario.plumber.puzzle.ui.LoadingDialog;

import com.activeandroid.query.Select;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The signed-in jobs against the game-server stand-in: sync, friends' progress, the daily mission
 * and its tops. The server and AsyncTask work on real threads, so waits run the main looper until
 * the answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * Dates in this pattern, such as 2024-03-05, are sent with mission results and day tops;
     * Locale.ENGLISH keeps the digits ASCII whatever the default locale.
     */
    private static final String DAY = "yyyy-MM-dd";

    /**
     * Set to null by a test that stops the server itself, which stopServer checks.
     */
    private GameServer server;

    @Before
    public void startServer() throws IOException {
        // Taking the port from the app's own base URL means the app's requests reach this server;
        // Uri.getPort returns -1 when the URL names no port.
        server = GameServer.start(Uri.parse(App.getInstance().getString(R.string.server_base_url)).getPort());
    }

    @After
    public void stopServer() throws InterruptedException {
        // runs ButterKnife's re-arming of clicks, which the next test needs
        Play.idle(100);
        // Waiting for queued syncs first lets them finish against the running server instead of
        // failing after it stops.
        awaitSyncs();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void starsChangeRegistersAndUploadsProfileAndGames() throws Exception {
        signIn("1001", "Ann");
        int gems = user().gems;
        RelaxGameActivity game = Play.start(RelaxGameActivity.class, Play.levelIntent(RelaxGameActivity.class, 0, 2));
        Play.solve(game, Play.level(0, 2));
        // The 3000 ms idle lets the end-of-level work run, which changes the stars and queues a
        // sync.
        Play.idle(3000);

        // Once the queued syncs finish, the player must hold a server token, be marked uploaded
        // and have no games left to upload.
        awaitSyncs();
        assertTrue(App.getInstance().isTokenAvailable());
        assertTrue(user().isUploaded);
        assertTrue(DataManager.getInstance().getGamesToUpload().isEmpty());
        // a new player gets 30 gems on registering
        assertEquals(gems + 30, user().gems);
        // the player's other device finds the profile and the game on the server
        SynchronizationInfo other = register("1001:Ann");
        // Registering the same token again returns the existing profile, not a new one.
        assertFalse(other.isNew());
        assertEquals(gems + 30, other.getGems());
        assertEquals(1, other.getGames().size());
        GameBody won = other.getGames().get(0);
        // Pack id, level number and stars are joined so one comparison checks all three: pack 0,
        // level 2, one star.
        assertEquals("0/2/1", won.getPackId() + "/" + won.getLevelNumber() + "/" + won.getStars());
    }

    @Test
    public void registeringMergesTheServersProgress() throws Exception {
        // the player's other device has played simple level 7 and holds 500 gems and 9 hints
        APIService other = service(register("1001:Ann").getToken());
        // and a game of a pack this build has no level file for
        other.addGames(Arrays.asList(game(1, 7, 3), game(5, 1, 2))).execute();
        // These profile values are expected to replace the local ones once this device syncs.
        UserBody profile = new UserBody();
        profile.setGems(500);
        profile.setHintCount(9);
        other.updateProfile(profile).execute();

        signIn("1001", "Ann");
        // a hint used in a level is a change that syncs
        RelaxGameActivity game = Play.start(RelaxGameActivity.class, Play.levelIntent(RelaxGameActivity.class, 0, 3));
        // Using a hint is the local change that queues the sync performing the merge.
        game.findViewById(R.id.menu_hint_container).performClick();
        awaitSyncs();

        // After the merge the local user holds the server's 500 gems and 9 hints.
        assertEquals(500, user().gems);
        assertEquals(9, user().hints);
        // The server's pack 1, level 7 game is stored locally with its 3 stars and marked
        // uploaded, so it will not be sent back; pack 1 then totals 3 stars.
        LocalGame merged = new Select().from(LocalGame.class).where("pack = 1 AND level_number = 7").executeSingle();
        assertEquals(3, merged.stars);
        assertTrue(merged.isUploaded);
        assertEquals(3, DataManager.getInstance().getPackStars(1));
    }

    @Test
    public void levelMapCachesFriendsProgressPerPack() throws Exception {
        // Bob, a second player, has a game on pack 2, level 4 on the server.
        service(register("2002:Bob").getToken()).addGames(Collections.singletonList(game(2, 4, 2))).execute();
        signIn("1001", "Ann");
        // as a sign-in would, register for a server token
        SyncDataAsyncTask.getNewToken();

        // Opening the map for pack 2 makes the app fetch friends' progress for that pack only.
        Play.start(LevelsActivity.class, new Intent(App.getInstance(), LevelsActivity.class).putExtra("play_level_pack", 2));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The friends are cached under a preference key that ends in the pack number, here
        // facebook_friends2.
        await(() -> prefs.contains("facebook_friends2"));
        // The cache maps each level number to the friends at it: level 4 lists Bob with his id,
        // name and level.
        assertEquals("{\"4\":[{\"id\":\"2002\",\"name\":\"Bob\",\"levelNumber\":4}]}",
                new Gson().toJson(DataManager.getInstance().getFacebookFriends(App.getInstance(), 2)));
        // No other pack was opened, so pack 1 has no cache entry.
        assertFalse(prefs.contains("facebook_friends1"));
    }

    @Test
    public void dailyMissionIsWonWithGiftThreeStarsResultAndTops() throws Exception {
        // The server gets today's missions before the menu asks for them.
        postMissions();
        signIn("1001", "Ann");
        SyncDataAsyncTask.getNewToken();
        LocalUser before = user();
        DailyMissionMenuActivity menu = startMissionMenu();
        menu.findViewById(R.id.mission_menu_play_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows while the mission is fetched; the menu finishes once the game
        // starts, and by then the dialog is closed.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        await(menu::isFinishing);
        assertFalse(loading.isShowing());

        Activity game = Play.next(menu);
        int pack = DailyMissionManager.getInstance().getCurrentPack();
        // Mission pack 3 is played in ExtraGameActivity, and every other pack in
        // NormalGameActivity.
        assertEquals(pack == 3 ? ExtraGameActivity.class : NormalGameActivity.class, game.getClass());
        // The number of taps the solve took is the score that must reach the server.
        int taps = Play.solve(game, Play.level(pack, DailyMissionManager.getInstance().getCurrentMission().getLevelNumber()));
        Play.idle(3000);

        // the gift shows what it credited
        DialogGifts gift = (DialogGifts) ShadowDialog.getLatestDialog();
        // The credit is measured as the difference from before the mission and checked against the
        // plural gems label; the hints label is visible only when hints were given.
        int gems = user().gems - before.gems;
        int hints = user().hints - before.hints;
        assertEquals(game.getResources().getQuantityString(R.plurals.dialog_gifts_gems, gems, gems),
                ((TextView) gift.findViewById(R.id.dialog_gifts_gems_label)).getText().toString());
        assertEquals(hints > 0, gift.findViewById(R.id.dialog_gifts_hints_label).getVisibility() == View.VISIBLE);
        // Collecting closes the gift; the 2000 ms idle lets the end-of-level dialog appear next.
        gift.findViewById(R.id.dialog_gifts_collect).performClick();
        Play.idle(2000);

        DialogEndLevel end = (DialogEndLevel) ShadowDialog.getLatestDialog();
        // A solved mission shows the three-star message and the daily-mission board label.
        assertEquals(game.getString(R.string.win_message_3), text(end, R.id.dialog_end_level_message));
        assertEquals(game.getString(R.string.daily_mission_board_text), text(end, R.id.dialog_end_level_label));
        // Next from the end dialog opens the mission tops.
        end.findViewById(R.id.dialog_end_level_next_icon).performClick();
        assertEquals(DailyMissionTopActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // the result reached the server
        List<MissionUserTop> top = topDay("1001");
        // Today's top holds exactly one result, Ann's, and its score equals her taps.
        assertEquals(1, top.size());
        assertEquals(taps, top.get(0).getUserScore());

        // done today: Play only says so
        startMissionMenu().findViewById(R.id.mission_menu_play_button).performClick();
        // A finished mission only shows a toast when Play is tapped again.
        assertEquals(game.getString(R.string.mission_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missionLoadingClosesWithoutSignInOrServer() throws Exception {
        // Without a sign-in, the loading dialog is created but is already closed right after the
        // click.
        DailyMissionMenuActivity menu = startMissionMenu();
        menu.findViewById(R.id.mission_menu_play_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && !loading.isShowing());

        signIn("1001", "Ann");
        // Nulling the field stops stopServer from stopping the server a second time.
        server.stop();
        server = null;
        Play.idle(100);
        menu.findViewById(R.id.mission_menu_play_button).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        // A new dialog shows for the attempt against the stopped server and closes when that
        // attempt fails, and the menu stays open.
        assertTrue(retry != loading && retry.isShowing());
        await(() -> !retry.isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void topsShowTodayAndAllTimeWithOwnRowMarked() throws Exception {
        // Ann, the player, played today; Bob and Cid yesterday and today
        String today = new SimpleDateFormat(DAY, Locale.ENGLISH).format(new Date());
        // Yesterday is taken as now minus 86,400,000 ms.
        String yesterday = new SimpleDateFormat(DAY, Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 86400000L));
        register("2002:Bob");
        register("3003:Cid");
        signIn("1001", "Ann");
        SyncDataAsyncTask.getNewToken();
        // Results are submitted out of ranking order, so the order of the rows comes from the
        // ranking itself.
        submit("2002", today, 5);
        submit("1001", today, 9);
        submit("3003", today, 12);
        submit("2002", yesterday, 7);
        submit("3003", yesterday, 3);

        DailyMissionMenuActivity menu = startMissionMenu();
        menu.findViewById(R.id.mission_menu_top).performClick();
        assertTrue(menu.isFinishing());
        DailyMissionTopActivity tops = (DailyMissionTopActivity) Play.next(menu);
        RecyclerView list = tops.findViewById(R.id.mission_recycler_view);
        // today: fewest turns first, Ann's row (position 1) on the player's background
        awaitRows(list, "1 Bob 5", "2 Ann 9", "3 Cid 12");
        // Row position 1 is Ann's, so it gets the player background.
        awaitBackground(list, 1, R.drawable.userboard_rate_player2);

        tops.findViewById(R.id.top_all).performClick();
        // all time: most missions done first
        awaitRows(list, "1 Bob 2", "2 Cid 2", "3 Ann 1");
        // In the all-time list Ann is third, at position 2, with the player background; Cid's
        // second row shows the rank background.
        awaitBackground(list, 2, R.drawable.userboard_rate_player);
        awaitBackground(list, 1, R.drawable.userboard_rate_1);

        // a recycled top row bound to another player's sixth place, with no country, drops the
        // top background and the flag it showed
        List<MissionUserTop> six = new ArrayList<>();
        // Six entries, so that position 5 is sixth place.
        for (int i = 1; i <= 6; i++) {
            six.add(new MissionUserTop(i, "P" + i, i, String.valueOf(i), null));
        }
        // A separate adapter lets a single view holder be bound twice, the way a recycled row is.
        RecyclerView.Adapter adapter = new MissionTopAdapter(tops, six);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        // Binding the first place loads a bitmap background, which is awaited before the
        // rebinding.
        adapter.bindViewHolder(row, 0);
        ImageView background = row.itemView.findViewById(R.id.item_background);
        await(() -> background.getDrawable() instanceof BitmapDrawable);
        // the flag a country's row showed
        ImageView flag = row.itemView.findViewById(R.id.flag);
        // A red placeholder stands for the flag, so the rebinding can be seen to replace it.
        Drawable shownFlag = new ColorDrawable(Color.RED);
        flag.setImageDrawable(shownFlag);
        adapter.bindViewHolder(row, 5);
        // Idling 500 ms lets any load still pending for the holder finish before the checks.
        Play.idle(500);
        assertNull(background.getDrawable());
        assertNotSame(shownFlag, flag.getDrawable());
    }

    /** Stores the sign-in a Facebook login would have: the token "id:name" and the user id. */
    private static void signIn(String id, String name) {
        // Edits and saves the stored local user; the token has the same "id:name" form that
        // register sends.
        LocalUser user = user();
        user.facebookToken = id + ":" + name;
        user.facebookUserId = id;
        user.facebookUserName = name;
        user.save();
    }

    private static LocalUser user() {
        return DataManager.getInstance().getLocalUser();
    }

    private static DailyMissionMenuActivity startMissionMenu() {
        return Play.start(DailyMissionMenuActivity.class, new Intent(App.getInstance(), DailyMissionMenuActivity.class));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first idle, so one that already holds returns at
        // once; the 20 ms sleep gives the background threads time between polls.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Failing inside the loop reports "timed out" instead of hanging the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Play.idle(50);
            Thread.sleep(20);
        }
    }

    /** Waits for the sync tasks queued so far: AsyncTask runs them in turn on a real thread. */
    private static void awaitSyncs() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order they were queued, so the latch
        // opens only after every earlier task; tasks queued after this call are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("sync timed out", done.await(10, TimeUnit.SECONDS));
    }

    private static void awaitRows(RecyclerView list, String... rows) throws InterruptedException {
        List<String> expected = Arrays.asList(rows);
        // The comparison is on the whole list, so an extra, missing or reordered row keeps the
        // wait going until the timeout.
        await(() -> rows(list).equals(expected));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only laid-out child views are read, each as "rank name score", for example "1 Bob 5".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.mission_rank)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mission_username)).getText() + " "
                    + ((TextView) row.findViewById(R.id.mission_score)).getText());
        }
        return rows;
    }

    /** Picasso loads the row backgrounds on its own threads. */
    private static void awaitBackground(RecyclerView list, int position, int drawable) throws InterruptedException {
        await(() -> {
            // getChildAt takes a child index, so the position counts from the first visible row;
            // pixels are compared with sameAs against the decoded resource on each poll.
            ImageView background = list.getChildAt(position).findViewById(R.id.item_background);
            return background.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) background.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeResource(list.getResources(), drawable));
        });
    }

    private static void postMissions() throws IOException {
        // Every level the app holds is sent as a daily mission, and the request must succeed.
        assertTrue(App.getInstance().getService().setDailyMissions(DataManager.getInstance().getLevels()).execute().isSuccessful());
    }

    /** Registers a Facebook token "id:name" as another device would. */
    private static SynchronizationInfo register(String facebookToken) throws IOException {
        RegistrationBody body = new RegistrationBody();
        body.setFacebookToken(facebookToken);
        // body() is null when the call fails, which would make callers fail as soon as they read
        // the result.
        return App.getInstance().getService().register(body).execute().body();
    }

    private static APIService service(String serverToken) {
        // A client signed with another device's server token lets the test act as that device.
        return ServiceGenerator.createService(APIService.class, serverToken);
    }

    private static GameBody game(int pack, int level, int stars) {
        GameBody game = new GameBody();
        game.setPackId(pack);
        game.setLevelNumber(level);
        game.setStars(stars);
        return game;
    }

    private static void submit(String id, String date, int turns) throws IOException {
        MissionResultBody body = new MissionResultBody();
        body.setFacebookUserId(id);
        body.setDate(date);
        body.setTurns(turns);
        // The request must succeed so later rankings include this result.
        assertTrue(App.getInstance().getService().submitDailyMission(body).execute().isSuccessful());
    }

    private static List<MissionUserTop> topDay(String id) throws IOException {
        MissionResultBody body = new MissionResultBody();
        body.setFacebookUserId(id);
        // Today's date in the DAY pattern selects today's top.
        body.setDate(new SimpleDateFormat(DAY, Locale.ENGLISH).format(new Date()));
        return App.getInstance().getService().getTopDay(body).execute().body();
    }
}
