/*
 * Robolectric tests that drive MainActivity through touches, clicks, back presses and lifecycle
 * steps, then check each sound's player state and each button's background color. Before each
 * test, setUp records every MediaPlayer the activity creates into a shared list. player() then
 * finds the newest player for a raw sound by its source resource id. Shadow players switched to
 * ASSERT make any call that is invalid in the player's current state fail the test.
 */
package com.cyvoza.cyvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled in creation order. A sound played a second time leaves its older, released player
     * earlier in the list, which is why player() searches from the end.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Robolectric decodes no audio: every source gets plain media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
        // Set before the activity is built, so players made while it starts up are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() takes the activity through create, start and resume, so every test begins on a
        // visible, running screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void opensInPortraitWithEveryButtonWired() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Covers ids btnF1 to btnF16 and btnm1 to btnm16, looked up by name. F buttons need a
        // touch listener, while m buttons need a click listener.
        for (int i = 1; i <= 16; i++) {
            assertNotNull("F" + i, shadowOf(button("btnF" + i)).getOnTouchListener());
            assertTrue("M" + i, button("btnm" + i).hasOnClickListeners());
        }
        // Seven letter buttons, btnA to btnG.
        for (char c = 'A'; c <= 'G'; c++) {
            assertTrue(String.valueOf(c), button("btn" + c).hasOnClickListeners());
        }
    }

    @Test
    public void heldFButtonsPlayUntilReleasedOrCancelled() {
        // Holding two F buttons at once shows that they play side by side. colorf2 marks a held
        // button and colorf1 a released one.
        touch(R.id.btnF1, MotionEvent.ACTION_DOWN);
        touch(R.id.btnF2, MotionEvent.ACTION_DOWN);
        assertPlaying(R.raw.f1, R.id.btnF1, R.color.colorf2);
        assertPlaying(R.raw.f2, R.id.btnF2, R.color.colorf2);
        assertTrue(player(R.raw.f1).isLooping());

        // Lifting one finger releases only that button's player; f2 keeps playing.
        touch(R.id.btnF1, MotionEvent.ACTION_UP);
        assertStopped(R.raw.f1, R.id.btnF1, R.color.colorf1);
        assertPlaying(R.raw.f2, R.id.btnF2, R.color.colorf2);

        touch(R.id.btnF2, MotionEvent.ACTION_CANCEL);
        assertStopped(R.raw.f2, R.id.btnF2, R.color.colorf1);
    }

    @Test
    public void mButtonsToggleOneLoopAtATime() {
        activity.findViewById(R.id.btnm1).performClick();
        assertPlaying(R.raw.m1, R.id.btnm1, R.color.colorm2);
        assertTrue(player(R.raw.m1).isLooping());

        // Clicking another m button ends the current m loop before the new one starts.
        activity.findViewById(R.id.btnm2).performClick();
        assertStopped(R.raw.m1, R.id.btnm1, R.color.colorm1);
        assertPlaying(R.raw.m2, R.id.btnm2, R.color.colorm2);

        // Clicking the playing m button again stops it, so no m loop is left.
        activity.findViewById(R.id.btnm2).performClick();
        assertStopped(R.raw.m2, R.id.btnm2, R.color.colorm1);
    }

    @Test
    public void lettersToggleWithinTheirGroupBesideTheMLoop() {
        activity.findViewById(R.id.btnm1).performClick();
        activity.findViewById(R.id.btnA).performClick();
        assertPlaying(R.raw.m1, R.id.btnm1, R.color.colorm2);
        assertPlaying(R.raw.a, R.id.btnA, R.color.colorabc2);

        // B replaces A inside the letter group, while the m1 loop carries on untouched.
        activity.findViewById(R.id.btnB).performClick();
        assertStopped(R.raw.a, R.id.btnA, R.color.colorabc1);
        assertPlaying(R.raw.b, R.id.btnB, R.color.colorabc2);
        assertPlaying(R.raw.m1, R.id.btnm1, R.color.colorm2);

        activity.findViewById(R.id.btnB).performClick();
        assertStopped(R.raw.b, R.id.btnB, R.color.colorabc1);
    }

    @Test
    public void backStopsEveryLoopAndCloses() {
        activity.findViewById(R.id.btnm3).performClick();
        activity.findViewById(R.id.btnC).performClick();
        // Switched only after both players started. Any extra call after back releases them, such
        // as a second stop or release, now throws.
        shadowOf(player(R.raw.m3)).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        shadowOf(player(R.raw.c)).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        pressBack();
        assertEquals(END, state(R.raw.m3));
        assertEquals(END, state(R.raw.c));
        assertTrue(activity.isFinishing());
        // A phone then pauses and destroys the finished screen, which must leave the released players alone.
        controller.pause().stop().destroy();
    }

    @Test
    public void backWithNothingPlayingCloses() {
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenPausesTheLoopsUntilItReturns() {
        activity.findViewById(R.id.btnm3).performClick();
        activity.findViewById(R.id.btnC).performClick();
        // Leaving the screen pauses the players rather than releasing them, so the same players
        // can start again.
        controller.pause().stop();
        assertEquals(PAUSED, state(R.raw.m3));
        assertEquals(PAUSED, state(R.raw.c));

        controller.restart().start().resume();
        assertPlaying(R.raw.m3, R.id.btnm3, R.color.colorm2);
        assertPlaying(R.raw.c, R.id.btnC, R.color.colorabc2);

        // Destroying the activity ends the loops that survived the return.
        controller.pause().stop().destroy();
        assertEquals(END, state(R.raw.m3));
        assertEquals(END, state(R.raw.c));
    }

    @Test
    public void aToggledOffLoopIsNotStoppedAgain() {
        activity.findViewById(R.id.btnm1).performClick();
        activity.findViewById(R.id.btnm1).performClick();
        // From here a stop of the released m1 player throws, as a phone's player would refuse it.
        shadowOf(player(R.raw.m1)).setInvalidStateBehavior(InvalidStateBehavior.ASSERT);
        // Starting m2 and pressing back must leave the already released m1 player alone.
        activity.findViewById(R.id.btnm2).performClick();
        pressBack();
        assertEquals(END, state(R.raw.m1));
        assertEquals(END, state(R.raw.m2));
        assertTrue(activity.isFinishing());
    }

    private View button(String name) {
        // Resolves the id from its name at run time, so the loops above can build names such as
        // btnF7.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void touch(int buttonId, int action) {
        // The event goes straight to the view, so its touch listener gets it without any lookup by
        // position. The arguments are down time 0, event time 0, the action, point (1,1) and no
        // meta keys.
        activity.findViewById(buttonId).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private void pressBack() {
        // A down followed by an up forms one full back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The latest player made for a raw sound. */
    private MediaPlayer player(int rawId) {
        // Walks backwards, so the newest player for that sound is found first.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == rawId) {
                return players.get(i);
            }
        }
        // Names the sound by its resource entry so a failure is readable.
        throw new AssertionError("no player for sound " + activity.getResources().getResourceEntryName(rawId));
    }

    private ShadowMediaPlayer.State state(int rawId) {
        return shadowOf(player(rawId)).getState();
    }

    private void assertPlaying(int rawId, int buttonId, int colorId) {
        assertEquals(STARTED, state(rawId));
        assertColor(buttonId, colorId);
    }

    private void assertStopped(int rawId, int buttonId, int colorId) {
        assertEquals(END, state(rawId));
        assertColor(buttonId, colorId);
    }

    private void assertColor(int buttonId, int colorId) {
        // The cast expects a plain color background. Any other drawable throws ClassCastException.
        ColorDrawable background = (ColorDrawable) activity.findViewById(buttonId).getBackground();
        // Resolves the color resource to its ARGB value before comparing.
        assertEquals(activity.getColor(colorId), background.getColor());
    }
}
