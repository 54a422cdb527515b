/*
 * Plays looping sound clips from three groups of buttons on a portrait-locked screen. The sixteen
 * F buttons sound only while a finger rests on them: onTouch builds a new MediaPlayer on press and
 * stops and releases it on lift or cancel. The sixteen M buttons and seven letter buttons toggle
 * through onClick, and starting one first calls efectoM or efectoABC, which stops the loop already
 * playing in that group. So each of those two groups plays at most one loop at a time, while held
 * F clips can layer over both. The repro flag arrays are the shared state that onPause, onResume,
 * onKeyUp and onDestroy read so that they pause, restart or release only players that are still
 * live.
 */
package com.cyvoza.cyvoza;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * The activity is its own listener for every button, so all playback state lives in the arrays
 * below. The three groups share one index scheme: slot k of a button array, its player array and
 * its flag array always refer to the same button.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener {

    /**
     * Slot k holds the button with id btnF(k+1). onTouch pairs it with musicF[k] and raw clip
     * f(k+1), for example slot 0 with btnF1 and f1.
     */
    private Button[] efes = new Button[16];
    /**
     * Slot k holds btnm(k+1). It is paired with musicM[k], reproM[k] and raw clip m(k+1).
     */
    private Button[] emes = new Button[16];
    /**
     * Slots 0 to 6 hold btnA to btnG in order. Each is paired with musicA and reproABC at the same
     * index and with the raw clip of the same letter.
     */
    private Button[] abc = new Button[7];

    /**
     * A slot is filled on ACTION_DOWN and stopped and released on ACTION_UP or ACTION_CANCEL. It
     * has no flag, so the lifecycle methods never touch these players, and a released player's
     * reference stays in its slot until the next press replaces it.
     */
    private MediaPlayer[] musicF = new MediaPlayer[16];
    /**
     * Toggling a loop off releases the player but leaves the reference here. A non-null slot
     * therefore does not mean a live player; only reproM says that.
     */
    private MediaPlayer[] musicM = new MediaPlayer[16];
    /**
     * Follows the same rule as musicM: reproABC, not a null check, tells whether a slot is live.
     */
    private MediaPlayer[] musicA = new MediaPlayer[7];

    /**
     * reproM[i] is true only while musicM[i] holds a started, unreleased player (paused while the
     * screen is left). All stop and release paths test this flag first, so the same player is not
     * released twice.
     */
    private boolean[] reproM = new boolean[16];
    /**
     * Keeps the same contract as reproM, but for musicA. efectoABC clears all seven flags before
     * one letter starts, so at most one flag is true at any time.
     */
    private boolean[] reproABC = new boolean[7];

    /**
     * Fills the three button arrays from the layout and attaches the listeners. Every handler
     * indexes into efes, emes and abc, so this must finish before any touch or click can be
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Locks the screen to portrait. A rotation would otherwise recreate the activity, running
        // onDestroy and releasing every loop that is playing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Inicialización de los botones

        efes[0] = findViewById(R.id.btnF1);
        efes[1] = findViewById(R.id.btnF2);
        efes[2] = findViewById(R.id.btnF3);
        efes[3] = findViewById(R.id.btnF4);
        efes[4] = findViewById(R.id.btnF5);
        efes[5] = findViewById(R.id.btnF6);
        efes[6] = findViewById(R.id.btnF7);
        efes[7] = findViewById(R.id.btnF8);
        efes[8] = findViewById(R.id.btnF9);
        efes[9] = findViewById(R.id.btnF10);
        efes[10] = findViewById(R.id.btnF11);
        efes[11] = findViewById(R.id.btnF12);
        efes[12] = findViewById(R.id.btnF13);
        efes[13] = findViewById(R.id.btnF14);
        efes[14] = findViewById(R.id.btnF15);
        efes[15] = findViewById(R.id.btnF16);

        emes[0] = findViewById(R.id.btnm1);
        emes[1] = findViewById(R.id.btnm2);
        emes[2] = findViewById(R.id.btnm3);
        emes[3] = findViewById(R.id.btnm4);
        emes[4] = findViewById(R.id.btnm5);
        emes[5] = findViewById(R.id.btnm6);
        emes[6] = findViewById(R.id.btnm7);
        emes[7] = findViewById(R.id.btnm8);
        emes[8] = findViewById(R.id.btnm9);
        emes[9] = findViewById(R.id.btnm10);
        emes[10] = findViewById(R.id.btnm11);
        emes[11] = findViewById(R.id.btnm12);
        emes[12] = findViewById(R.id.btnm13);
        emes[13] = findViewById(R.id.btnm14);
        emes[14] = findViewById(R.id.btnm15);
        emes[15] = findViewById(R.id.btnm16);

        abc[0] = findViewById(R.id.btnA);
        abc[1] = findViewById(R.id.btnB);
        abc[2] = findViewById(R.id.btnC);
        abc[3] = findViewById(R.id.btnD);
        abc[4] = findViewById(R.id.btnE);
        abc[5] = findViewById(R.id.btnF);
        abc[6] = findViewById(R.id.btnG);

        // Both the F group and the M group have exactly 16 buttons, so one loop over efes fills
        // both. If the groups stop matching in size, this loop must change with them.
        for(int i=0; i<efes.length; i++){
            // F buttons take a touch listener instead of a click listener because they need the
            // separate press and release events. A click only arrives after the finger lifts.
            efes[i].setOnTouchListener(this);
            // M buttons toggle, so a single click event per tap is enough.
            emes[i].setOnClickListener(this);
        }

        // Letter buttons share onClick with the M group. That switch tells the groups apart by
        // view id.
        for(int i=0; i<abc.length;i++){
            abc[i].setOnClickListener(this);
        }
    }

    //Para efectos F: suenan mientras el botón está pulsado
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btnF1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A fresh player is created on every press. The one this slot held before was
                    // already released on the previous lift, so it cannot be restarted.
                    musicF[0] = MediaPlayer.create(this, R.raw.f1);
                    musicF[0].start();
                    // Looping is switched on right after start, so the clip keeps repeating for as
                    // long as the finger stays down.
                    musicF[0].setLooping(true);
                    efes[0].setBackgroundResource(R.color.colorf2);
                }
                // Lifting the finger ends the sound at once, whatever point the loop has reached.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[0].stop();
                    musicF[0].release();
                    efes[0].setBackgroundResource(R.color.colorf1);
                }
                // ACTION_CANCEL comes instead of ACTION_UP when the gesture is taken away from the
                // button, for example by a parent view or the system. Treating it like a lift
                // keeps the clip from looping on with no finger down.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[0].stop();
                    musicF[0].release();
                    efes[0].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[1] = MediaPlayer.create(this, R.raw.f2);
                    musicF[1].start();
                    musicF[1].setLooping(true);
                    efes[1].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[1].stop();
                    musicF[1].release();
                    efes[1].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[1].stop();
                    musicF[1].release();
                    efes[1].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF3:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[2] = MediaPlayer.create(this, R.raw.f3);
                    musicF[2].start();
                    musicF[2].setLooping(true);
                    efes[2].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[2].stop();
                    musicF[2].release();
                    efes[2].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[2].stop();
                    musicF[2].release();
                    efes[2].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF4:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[3] = MediaPlayer.create(this, R.raw.f4);
                    musicF[3].start();
                    musicF[3].setLooping(true);
                    efes[3].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[3].stop();
                    musicF[3].release();
                    efes[3].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[3].stop();
                    musicF[3].release();
                    efes[3].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF5:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[4] = MediaPlayer.create(this, R.raw.f5);
                    musicF[4].start();
                    musicF[4].setLooping(true);
                    efes[4].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[4].stop();
                    musicF[4].release();
                    efes[4].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[4].stop();
                    musicF[4].release();
                    efes[4].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF6:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[5] = MediaPlayer.create(this, R.raw.f6);
                    musicF[5].start();
                    musicF[5].setLooping(true);
                    efes[5].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[5].stop();
                    musicF[5].release();
                    efes[5].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[5].stop();
                    musicF[5].release();
                    efes[5].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF7:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[6] = MediaPlayer.create(this, R.raw.f7);
                    musicF[6].start();
                    musicF[6].setLooping(true);
                    efes[6].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[6].stop();
                    musicF[6].release();
                    efes[6].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[6].stop();
                    musicF[6].release();
                    efes[6].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF8:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[7] = MediaPlayer.create(this, R.raw.f8);
                    musicF[7].start();
                    musicF[7].setLooping(true);
                    efes[7].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[7].stop();
                    musicF[7].release();
                    efes[7].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[7].stop();
                    musicF[7].release();
                    efes[7].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF9:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[8] = MediaPlayer.create(this, R.raw.f9);
                    musicF[8].start();
                    musicF[8].setLooping(true);
                    efes[8].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[8].stop();
                    musicF[8].release();
                    efes[8].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[8].stop();
                    musicF[8].release();
                    efes[8].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF10:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[9] = MediaPlayer.create(this, R.raw.f10);
                    musicF[9].start();
                    musicF[9].setLooping(true);
                    efes[9].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[9].stop();
                    musicF[9].release();
                    efes[9].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[9].stop();
                    musicF[9].release();
                    efes[9].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF11:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[10] = MediaPlayer.create(this, R.raw.f11);
                    musicF[10].start();
                    musicF[10].setLooping(true);
                    efes[10].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[10].stop();
                    musicF[10].release();
                    efes[10].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[10].stop();
                    musicF[10].release();
                    efes[10].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF12:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[11] = MediaPlayer.create(this, R.raw.f12);
                    musicF[11].start();
                    musicF[11].setLooping(true);
                    efes[11].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[11].stop();
                    musicF[11].release();
                    efes[11].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[11].stop();
                    musicF[11].release();
                    efes[11].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF13:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[12] = MediaPlayer.create(this, R.raw.f13);
                    musicF[12].start();
                    musicF[12].setLooping(true);
                    efes[12].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[12].stop();
                    musicF[12].release();
                    efes[12].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[12].stop();
                    musicF[12].release();
                    efes[12].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF14:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[13] = MediaPlayer.create(this, R.raw.f14);
                    musicF[13].start();
                    musicF[13].setLooping(true);
                    efes[13].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[13].stop();
                    musicF[13].release();
                    efes[13].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[13].stop();
                    musicF[13].release();
                    efes[13].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF15:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[14] = MediaPlayer.create(this, R.raw.f15);
                    musicF[14].start();
                    musicF[14].setLooping(true);
                    efes[14].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[14].stop();
                    musicF[14].release();
                    efes[14].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[14].stop();
                    musicF[14].release();
                    efes[14].setBackgroundResource(R.color.colorf1);
                }
                break;

            case R.id.btnF16:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicF[15] = MediaPlayer.create(this, R.raw.f16);
                    musicF[15].start();
                    musicF[15].setLooping(true);
                    efes[15].setBackgroundResource(R.color.colorf2);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicF[15].stop();
                    musicF[15].release();
                    efes[15].setBackgroundResource(R.color.colorf1);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    musicF[15].stop();
                    musicF[15].release();
                    efes[15].setBackgroundResource(R.color.colorf1);
                }
                break;
        }

        // Returning true consumes ACTION_DOWN, and that is what makes the rest of the gesture,
        // including its UP or CANCEL, come back to this listener. If it returned false on DOWN,
        // the release branches would never run and the clip would not stop. Consuming the events
        // also keeps the button's own touch handling from running.
        return true;
    }

    /**
     * Toggles M and letter loops. Suppose M1 is playing and M5 is tapped. reproM[4] is false, so
     * efectoM(4) stops and releases musicM[0], clears every flag, resets M1 to colorm1 and
     * highlights M5. Then a new m5 player starts looping and reproM[4] becomes true. Tapping M5
     * again takes the else branch, which stops and releases that player, clears the flag and
     * restores colorm1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnm1:
                if (!reproM[0]) {
                    // Called before the new player is created, so the loop that was playing stops
                    // first and the group never has two M loops sounding together.
                    efectoM(0);
                    // Each start builds a new player, because the previous one for this slot was
                    // released when it was toggled off or replaced.
                    musicM[0] = MediaPlayer.create(this, R.raw.m1);
                    musicM[0].start();
                    musicM[0].setLooping(true);
                    // The flag is set last, after start, so a true flag always means the player
                    // has been started and not yet released.
                    reproM[0] = true;
                }else {
                    // This branch runs only while reproM[0] is true, which guarantees musicM[0] is
                    // started and unreleased, so stop and release are valid here.
                    musicM[0].stop();
                    musicM[0].release();
                    reproM[0] = false;
                    // Turning a loop off does not go through efectoM, so the button's colour has
                    // to be reset here.
                    emes[0].setBackgroundResource(R.color.colorm1);
                }
                break;
            // Each remaining M case repeats the btnm1 pattern with its own index: btnm(k+1) uses
            // slot k and clip m(k+1).
            case R.id.btnm2:
                if (!reproM[1]) {
                    efectoM(1);
                    musicM[1] = MediaPlayer.create(this, R.raw.m2);
                    musicM[1].start();
                    musicM[1].setLooping(true);
                    reproM[1] = true;
                }else {
                    musicM[1].stop();
                    musicM[1].release();
                    reproM[1] = false;
                    emes[1].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm3:
                if (!reproM[2]) {
                    efectoM(2);
                    musicM[2] = MediaPlayer.create(this, R.raw.m3);
                    musicM[2].start();
                    musicM[2].setLooping(true);
                    reproM[2] = true;
                }else {
                    musicM[2].stop();
                    musicM[2].release();
                    reproM[2] = false;
                    emes[2].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm4:
                if (!reproM[3]) {
                    efectoM(3);
                    musicM[3] = MediaPlayer.create(this, R.raw.m4);
                    musicM[3].start();
                    musicM[3].setLooping(true);
                    reproM[3] = true;
                }else {
                    musicM[3].stop();
                    musicM[3].release();
                    reproM[3] = false;
                    emes[3].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm5:
                if (!reproM[4]) {
                    efectoM(4);
                    musicM[4] = MediaPlayer.create(this, R.raw.m5);
                    musicM[4].start();
                    musicM[4].setLooping(true);
                    reproM[4] = true;
                }else {
                    musicM[4].stop();
                    musicM[4].release();
                    reproM[4] = false;
                    emes[4].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm6:
                if (!reproM[5]) {
                    efectoM(5);
                    musicM[5] = MediaPlayer.create(this, R.raw.m6);
                    musicM[5].start();
                    musicM[5].setLooping(true);
                    reproM[5] = true;
                }else {
                    musicM[5].stop();
                    musicM[5].release();
                    reproM[5] = false;
                    emes[5].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm7:
                if (!reproM[6]) {
                    efectoM(6);
                    musicM[6] = MediaPlayer.create(this, R.raw.m7);
                    musicM[6].start();
                    musicM[6].setLooping(true);
                    reproM[6] = true;
                }else {
                    musicM[6].stop();
                    musicM[6].release();
                    reproM[6] = false;
                    emes[6].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm8:
                if (!reproM[7]) {
                    efectoM(7);
                    musicM[7] = MediaPlayer.create(this, R.raw.m8);
                    musicM[7].start();
                    musicM[7].setLooping(true);
                    reproM[7] = true;
                }else {
                    musicM[7].stop();
                    musicM[7].release();
                    reproM[7] = false;
                    emes[7].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm9:
                if (!reproM[8]) {
                    efectoM(8);
                    musicM[8] = MediaPlayer.create(this, R.raw.m9);
                    musicM[8].start();
                    musicM[8].setLooping(true);
                    reproM[8] = true;
                }else {
                    musicM[8].stop();
                    musicM[8].release();
                    reproM[8] = false;
                    emes[8].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm10:
                if (!reproM[9]) {
                    efectoM(9);
                    musicM[9] = MediaPlayer.create(this, R.raw.m10);
                    musicM[9].start();
                    musicM[9].setLooping(true);
                    reproM[9] = true;
                }else {
                    musicM[9].stop();
                    musicM[9].release();
                    reproM[9] = false;
                    emes[9].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm11:
                if (!reproM[10]) {
                    efectoM(10);
                    musicM[10] = MediaPlayer.create(this, R.raw.m11);
                    musicM[10].start();
                    musicM[10].setLooping(true);
                    reproM[10] = true;
                }else {
                    musicM[10].stop();
                    musicM[10].release();
                    reproM[10] = false;
                    emes[10].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm12:
                if (!reproM[11]) {
                    efectoM(11);
                    musicM[11] = MediaPlayer.create(this, R.raw.m12);
                    musicM[11].start();
                    musicM[11].setLooping(true);
                    reproM[11] = true;
                }else {
                    musicM[11].stop();
                    musicM[11].release();
                    reproM[11] = false;
                    emes[11].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm13:
                if (!reproM[12]) {
                    efectoM(12);
                    musicM[12] = MediaPlayer.create(this, R.raw.m13);
                    musicM[12].start();
                    musicM[12].setLooping(true);
                    reproM[12] = true;
                }else {
                    musicM[12].stop();
                    musicM[12].release();
                    reproM[12] = false;
                    emes[12].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm14:
                if (!reproM[13]) {
                    efectoM(13);
                    musicM[13] = MediaPlayer.create(this, R.raw.m14);
                    musicM[13].start();
                    musicM[13].setLooping(true);
                    reproM[13] = true;
                }else {
                    musicM[13].stop();
                    musicM[13].release();
                    reproM[13] = false;
                    emes[13].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm15:
                if (!reproM[14]) {
                    efectoM(14);
                    musicM[14] = MediaPlayer.create(this, R.raw.m15);
                    musicM[14].start();
                    musicM[14].setLooping(true);
                    reproM[14] = true;
                }else {
                    musicM[14].stop();
                    musicM[14].release();
                    reproM[14] = false;
                    emes[14].setBackgroundResource(R.color.colorm1);
                }
                break;
            case R.id.btnm16:
                if (!reproM[15]) {
                    efectoM(15);
                    musicM[15] = MediaPlayer.create(this, R.raw.m16);
                    musicM[15].start();
                    musicM[15].setLooping(true);
                    reproM[15] = true;
                }else {
                    musicM[15].stop();
                    musicM[15].release();
                    reproM[15] = false;
                    emes[15].setBackgroundResource(R.color.colorm1);
                }
                break;
            // The letter cases repeat the M pattern with reproABC, musicA and efectoABC. efectoABC
            // touches only letter slots, so starting a letter never stops the current M loop, and
            // the two groups can play together.
            case R.id.btnA:
                if (!reproABC[0]) {
                    efectoABC(0);
                    musicA[0] = MediaPlayer.create(this, R.raw.a);
                    musicA[0].start();
                    musicA[0].setLooping(true);
                    reproABC[0] = true;
                }else {
                    musicA[0].stop();
                    musicA[0].release();
                    reproABC[0] = false;
                    abc[0].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnB:
                if (!reproABC[1]) {
                    efectoABC(1);
                    musicA[1] = MediaPlayer.create(this, R.raw.b);
                    musicA[1].start();
                    musicA[1].setLooping(true);
                    reproABC[1] = true;
                }else {
                    musicA[1].stop();
                    musicA[1].release();
                    reproABC[1] = false;
                    abc[1].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnC:
                if (!reproABC[2]) {
                    efectoABC(2);
                    musicA[2] = MediaPlayer.create(this, R.raw.c);
                    musicA[2].start();
                    musicA[2].setLooping(true);
                    reproABC[2] = true;
                }else {
                    musicA[2].stop();
                    musicA[2].release();
                    reproABC[2] = false;
                    abc[2].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnD:
                if (!reproABC[3]) {
                    efectoABC(3);
                    musicA[3] = MediaPlayer.create(this, R.raw.d);
                    musicA[3].start();
                    musicA[3].setLooping(true);
                    reproABC[3] = true;
                }else {
                    musicA[3].stop();
                    musicA[3].release();
                    reproABC[3] = false;
                    abc[3].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnE:
                if (!reproABC[4]) {
                    efectoABC(4);
                    musicA[4] = MediaPlayer.create(this, R.raw.e);
                    musicA[4].start();
                    musicA[4].setLooping(true);
                    reproABC[4] = true;
                }else {
                    musicA[4].stop();
                    musicA[4].release();
                    reproABC[4] = false;
                    abc[4].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnF:
                if (!reproABC[5]) {
                    efectoABC(5);
                    musicA[5] = MediaPlayer.create(this, R.raw.f);
                    musicA[5].start();
                    musicA[5].setLooping(true);
                    reproABC[5] = true;
                }else {
                    musicA[5].stop();
                    musicA[5].release();
                    reproABC[5] = false;
                    abc[5].setBackgroundResource(R.color.colorabc1);
                }
                break;
            case R.id.btnG:
                if (!reproABC[6]) {
                    efectoABC(6);
                    musicA[6] = MediaPlayer.create(this, R.raw.g);
                    musicA[6].start();
                    musicA[6].setLooping(true);
                    reproABC[6] = true;
                }else {
                    musicA[6].stop();
                    musicA[6].release();
                    reproABC[6] = false;
                    abc[6].setBackgroundResource(R.color.colorabc1);
                }
                break;
        }
    }

    /**
     * Clears the whole M group before the loop at index actual starts. For every slot it stops and
     * releases a live player and clears the flag, and it resets every other button's colour. The
     * caller only reaches this when reproM[actual] is false, so the slot being started never holds
     * a live player here.
     */
    private void efectoM(int actual){
        for (int i=0; i<emes.length; i++){
            if(i!=actual) {
                emes[i].setBackgroundResource(R.color.colorm1);
            }
            // A slot that has never been used is still null. The flag test then skips players that
            // were already released by a toggle off, because releasing the same player twice must
            // not happen.
            if(musicM[i]!=null) {
                if(reproM[i]) {
                    musicM[i].stop();
                    musicM[i].release();
                }
            }
            // Every flag ends up false, including actual's. onClick sets actual's flag again only
            // after its new player has started.
            reproM[i] = false;
        }
        // The highlight is applied after the loop, because the loop skips resetting actual. The
        // new button ends up as the only one in colorm2.
        emes[actual].setBackgroundResource(R.color.colorm2);
    }

    /**
     * Does for the seven letter slots what efectoM does for the M slots: it stops and releases a
     * live letter loop, clears all letter flags and leaves only the chosen letter in colorabc2.
     */
    private void efectoABC(int actual){
        for (int i=0; i<abc.length; i++){
            if(i!=actual) {
                abc[i].setBackgroundResource(R.color.colorabc1);
            }
            if(musicA[i]!=null) {
                if(reproABC[i]) {
                    musicA[i].stop();
                    musicA[i].release();
                }
            }
            reproABC[i] = false;
        }
        abc[actual].setBackgroundResource(R.color.colorabc2);
    }

    /**
     * Returns false for every key, so no key event is consumed here and each one continues to
     * normal handling.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Handles Back on key release. It stops and releases every live M and letter loop before
     * closing the screen. F players are not touched here, since each of them lives only while a
     * finger is held down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for(int i=0; i<musicM.length; i++){
                if(musicM[i]!=null) {
                    // Only flagged slots are released. A slot that still holds a player released
                    // by a toggle off or by efectoM is skipped.
                    if(reproM[i]) {
                        musicM[i].stop();
                        musicM[i].release();
                        // The flag is cleared right after release because finish() leads to
                        // onPause and onDestroy. Both read these flags, and a flag left true would
                        // make them pause or release a player that is already released.
                        reproM[i] = false;
                    }
                }
            }
            for(int i=0; i<musicA.length; i++){
                if(musicA[i]!=null) {
                    if(reproABC[i]) {
                        musicA[i].stop();
                        musicA[i].release();
                        reproABC[i] = false;
                    }
                }
            }
            // Closes the activity after every loop is down. The lifecycle callbacks that follow
            // find all flags false and do nothing.
            finish();
            // Returning true marks Back as handled, so super.onKeyUp does not also act on it.
            return true;
        }
        // Every key other than Back gets the default handling unchanged.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Leaving the screen (Home, the task switcher, a call) pauses the M and letter loops that are
     * playing. Their flags stay set, so onResume starts them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for(int i=0; i<musicM.length; i++){
            if(reproM[i]) {
                // pause keeps the player prepared and at its position, so start in onResume
                // continues the loop instead of rebuilding it. reproM[i] stays true so onResume
                // can find the slot.
                musicM[i].pause();
            }
        }
        for(int i=0; i<musicA.length; i++){
            if(reproABC[i]) {
                // Letter loops are paused the same way, flag kept, so onResume restarts them
                // alongside any M loop.
                musicA[i].pause();
            }
        }
    }

    /**
     * Restarts every loop whose flag survived onPause. It also runs right after onCreate, when all
     * flags are still false, so on first start it plays nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        for(int i=0; i<musicM.length; i++){
            if(reproM[i]) {
                // start on a paused player resumes it from where onPause left it, with looping
                // still switched on.
                musicM[i].start();
            }
        }
        for(int i=0; i<musicA.length; i++){
            if(reproABC[i]) {
                musicA[i].start();
            }
        }
    }

    /**
     * A screen closed without Back still releases the players that are left.
     */
    @Override
    protected void onDestroy() {
        // Releases each flagged M player directly, without calling stop first. Clearing the flag
        // keeps the slot from being treated as live afterwards.
        for(int i=0; i<musicM.length; i++){
            if(reproM[i]) {
                musicM[i].release();
                reproM[i] = false;
            }
        }
        // Does the same for the letter group. Slots already released through Back or a toggle have
        // false flags and are skipped.
        for(int i=0; i<musicA.length; i++){
            if(reproABC[i]) {
                musicA[i].release();
                reproABC[i] = false;
            }
        }
        // The framework's own teardown runs only after every remaining M and letter player has
        // been released.
        super.onDestroy();
    }
}
