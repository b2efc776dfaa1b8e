/*
 * Drives the app's launcher activity the way a user would and checks what the screen shows, what
 * is written to the history file and which JET segments get queued. A Robolectric shadow replaces
 * JetPlayer so that each queued segment number lands in one static list; the sound thread adds to
 * that list from its own thread while the test reads it. Each test starts the activity from the
 * launcher intent, acts through spinners, radio buttons, clicks and menus, and idles the main
 * looper after each step. It then sleeps for a fixed time before taking a copy of the list.
 */
package net.dalmera.android.ChoushiTuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.JetPlayer;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.ads.AdView;

import net.dalmera.android.ChoushiTuner.sound.ShamisenStatus;
import net.dalmera.android.ChoushiTuner.sound.SoundThread;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The jobs of the app, each tried as a user would, on the activity that the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChoushiTunerTest.RecordingJetPlayer.class)
public class ChoushiTunerTest {

    /** The host's JetPlayer makes no sound; this one records the segments that are queued. */
    @Implements(JetPlayer.class)
    public static class RecordingJetPlayer {
        /**
         * Static because Robolectric may create a shadow for each JetPlayer instance, and the
         * tests need one record across all of them; reads and writes lock on the list itself,
         * since SoundThread queues from its own thread.
         */
        static final List<Integer> segments = new ArrayList<Integer>();
        static boolean released;

        /**
         * Keeps only the segment number, in call order, and reports success so the caller carries
         * on looping.
         */
        @Implementation
        protected boolean queueJetSegment(int segmentNum, int libNum, int repeatCount, int transpose,
                int muteFlags, byte userID) {
            synchronized (segments) {
                segments.add(segmentNum);
            }
            return true;
        }

        @Implementation
        protected void release() {
            released = true;
        }
    }

    private ActivityController<? extends Activity> controller;
    private Activity activity;

    /**
     * The static record outlives each test, so it is emptied before every test; otherwise segments
     * or a release from an earlier test would satisfy later asserts.
     */
    @Before
    public void reset() {
        RecordingJetPlayer.segments.clear();
        RecordingJetPlayer.released = false;
    }

    /**
     * MODE_PRIVATE replaces any earlier content, so the file holds exactly the given text, one
     * root,tuning line per entry.
     */
    static void writeHistory(String text) throws Exception {
        FileOutputStream os = RuntimeEnvironment.getApplication().openFileOutput(
                "choushi_history.txt", Context.MODE_PRIVATE);
        os.write(text.getBytes("UTF-8"));
        os.close();
    }

    static String readHistory() throws Exception {
        return new String(Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "choushi_history.txt").toPath()), "UTF-8");
    }

    /** Starts the activity that the manifest names as launcher, as a launcher resolves it. */
    private void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Finds the activity through the package manager instead of naming its class; get(0)
        // throws if the manifest declares no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the tasks posted while the activity started, so the history list and spinners are
        // filled before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
    }

    /**
     * The unchecked cast fails only where the result is assigned, so a wrong view type shows up as
     * a ClassCastException in the calling test.
     */
    private <T> T find(int id) {
        @SuppressWarnings("unchecked")
        T view = (T) activity.findViewById(id);
        return view;
    }

    private List<String> shownHistory() {
        ListView list = find(R.id.historyList);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i).toString());
        }
        return shown;
    }

    private void select(int spinnerId, int position) {
        ((Spinner) find(spinnerId)).setSelection(position);
        // Selection listeners run through the main looper, so idling here lets the activity react
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sleep gives the sound thread time to queue; the copy is taken under the list's lock so
     * later queueing cannot change what the test checks.
     */
    private static List<Integer> queuedAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        synchronized (RecordingJetPlayer.segments) {
            return new ArrayList<Integer>(RecordingJetPlayer.segments);
        }
    }

    @Test
    public void startShowsTheMainScreenWithStoredHistoryNewestFirst() throws Exception {
        // Lines are oldest first; the screen shows the last line first, so 3,2 becomes 四本 三下り and
        // 0,1 becomes 一本 本調子.
        writeHistory("0,1\n3,2\n");
        start();
        Spinner root = find(R.id.spnRoot);
        Spinner tuning = find(R.id.spnTuningType);
        // With no choice made, the root spinner sits at position 5 and the tuning spinner on 二上り.
        assertEquals(5, root.getSelectedItemPosition());
        assertEquals("六本", root.getSelectedItem().toString());
        assertEquals(12, root.getCount());
        assertEquals("二上り", tuning.getSelectedItem().toString());
        assertEquals(3, tuning.getCount());
        assertEquals(R.id.first, ((RadioGroup) find(R.id.stringNumber)).getCheckedRadioButtonId());
        assertTrue(find(R.id.adView) instanceof AdView);
        assertEquals(Arrays.asList("四本 三下り", "一本 本調子"), shownHistory());
    }

    @Test
    public void choicesOfRootTuningAndStringDecideWhatPlays() throws Exception {
        start();
        select(R.id.spnRoot, 2);
        select(R.id.spnTuningType, 2);
        ((RadioGroup) find(R.id.stringNumber)).check(R.id.third);
        click(R.id.btnExecute);
        // Root 2 with tuning 2 (三下り) on the third string queues segment 12 first.
        assertEquals(12, (int) queuedAfter(300).get(0));
        assertEquals("三本 三下り", shownHistory().get(0));
        click(R.id.btnStop);
    }

    @Test
    public void playLoopsEachStringInTurnAndRestartsOnAChange() throws Exception {
        start();
        ((RadioGroup) find(R.id.stringNumber)).check(R.id.all);
        click(R.id.btnExecute);
        // Default root 5 with 二上り and all strings queues 5, 12 and 17 in turn, that is the root
        // plus 0, 7 and 12.
        assertEquals(Arrays.asList(5, 12, 17), queuedAfter(2500).subList(0, 3));
        select(R.id.spnRoot, 0);
        List<Integer> afterChange = queuedAfter(300);
        // Moving the root to 0 restarts the loop, so the newest queued segment is 0, the first
        // string at root 0.
        assertEquals(0, (int) afterChange.get(afterChange.size() - 1));
        click(R.id.btnStop);
    }

    @Test
    public void stopEndsTheLoopAndLeavingReleasesThePlayer() throws Exception {
        start();
        click(R.id.btnExecute);
        click(R.id.btnStop);
        int stopped = queuedAfter(1500).size();
        // One segment may be queued before the stop takes effect; no more count change over the
        // next 1200 ms shows the loop has ended.
        assertTrue(stopped <= 1);
        assertEquals(stopped, queuedAfter(1200).size());
        click(R.id.btnExecute);
        // Leaving while playing must stop the loop and release the player; both are checked below.
        controller.pause().stop().destroy();
        int left = queuedAfter(1500).size();
        assertEquals(left, queuedAfter(1200).size());
        assertTrue(RecordingJetPlayer.released);

        // A loop stopped before its thread runs, as by two quick changes, never starts.
        SoundThread early = new SoundThread(JetPlayer.getJetPlayer(), new ShamisenStatus());
        // Stopping before run() is entered must make run() return at once; join with a timeout
        // keeps the test from hanging if it does not.
        early.stop();
        Thread thread = new Thread(early);
        thread.start();
        thread.join(2500);
        assertFalse(thread.isAlive());
    }

    @Test
    public void playRecordsRootAndTuningOncePerPairAndStartReadsThemBack() throws Exception {
        start();
        select(R.id.spnRoot, 3);
        // Plays 3,0, then 3,1, then 3,0 again; the repeated pair is moved to the end instead of
        // being written twice.
        click(R.id.btnExecute);
        click(R.id.btnStop);
        select(R.id.spnTuningType, 1);
        click(R.id.btnExecute);
        click(R.id.btnStop);
        select(R.id.spnTuningType, 0);
        click(R.id.btnExecute);
        click(R.id.btnStop);
        assertEquals(Arrays.asList("四本 二上り", "四本 本調子"), shownHistory());
        // The file keeps the oldest pair first, the reverse of the screen.
        assertEquals("3,1\n3,0\n", readHistory());
        controller.pause().stop().destroy();
        // A fresh start must rebuild the same list from the file alone.
        start();
        assertEquals(Arrays.asList("四本 二上り", "四本 本調子"), shownHistory());
    }

    @Test
    public void tappingAHistoryEntryMovesBothSpinners() throws Exception {
        writeHistory("2,2\n");
        start();
        ListView list = find(R.id.historyList);
        // Position 0 is the newest entry, here the only one, 2,2.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) find(R.id.spnRoot)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) find(R.id.spnTuningType)).getSelectedItemPosition());
        click(R.id.btnExecute);
        // Root 2 with the default first string queues segment 2.
        assertEquals(2, (int) queuedAfter(300).get(0));
        click(R.id.btnStop);
    }

    @Test
    public void clearHistoryFromTheOptionsMenuAndFromTheListsContextMenu() throws Exception {
        writeHistory("2,2\n");
        start();
        // Both ways of clearing must empty the list on screen and leave an empty file.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mainmenu_clearHistory));
        assertTrue(shownHistory().isEmpty());
        assertEquals("", readHistory());

        click(R.id.btnExecute);
        click(R.id.btnStop);
        assertEquals(1, shownHistory().size());
        // The list's own context menu must hold the clear item, or findItem returns null and the
        // selection fails.
        ContextMenu menu = new ContextMenuBuilder(activity);
        ((ListView) find(R.id.historyList)).createContextMenu(menu);
        assertTrue(activity.onContextItemSelected(menu.findItem(R.id.menu_clearHistory)));
        assertTrue(shownHistory().isEmpty());
        assertEquals("", readHistory());
    }

    @Test
    public void versionItemShowsTheVersionDialog() throws Exception {
        start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mainmenu_versionInfo));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("ChoushiTuner 1.0", shadow.getTitle().toString());
        assertEquals(activity.getString(R.string.versionMessage), ((TextView) shadow.getView()).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Pressing the positive button dismisses the dialog and sets RESULT_OK on the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theBannerLoadsARequestWithTheEmulatorAsTestDevice() throws Exception {
        start();
        AdView ad = find(R.id.adView);
        Object request = field(ad, "request");
        // Reads private fields to see what request the activity handed to the banner.
        assertTrue(((Collection<?>) field(request, "testDevices")).contains(com.google.ads.AdRequest.TEST_EMULATOR));
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
