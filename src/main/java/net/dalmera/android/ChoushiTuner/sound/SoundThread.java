/*
 * Loops tones in the background from a snapshot of root, tuning and play type taken at
 * construction, so any later change needs a new instance. run repeats one string, or cycles
 * through the three strings for ALL, until stop clears the volatile flag.
 */
package net.dalmera.android.ChoushiTuner.sound;

import android.media.JetPlayer;

import net.dalmera.android.ChoushiTuner.Constants.PlayType;
import net.dalmera.android.ChoushiTuner.Constants.Tuning;

public class SoundThread implements Runnable {

    private int root;
    private PlayType type;
    private Tuning tuning;
    private JetPlayer player;
    private volatile boolean isPlaying;

    public SoundThread(JetPlayer player, ISoundSubject subject) {
        this.root = subject.getRoot();
        this.tuning = subject.getTuning();
        this.type = subject.getPlayType();
        this.player = player;
        // Set here, not in run, so that a stop before the thread starts is kept.
        isPlaying = true;
    }

    @Override
    public void run() {
        while (isPlaying) {
            if (type == PlayType.ALL) {
                playAll();
            } else {
                play(type);
            }
        }
    }

    public void stop() {
        isPlaying = false;
    }

    private void play(PlayType playType) {
        if (!isPlaying) return;
        sound(playType);
    }

    private void playAll() {
        // The flag is checked again before each tone, so a stop takes effect after at most the
        // tone in progress.
        if (!isPlaying) return;
        sound(PlayType.FIRST);
        if (!isPlaying) return;
        sound(PlayType.SECOND);
        if (!isPlaying) return;
        sound(PlayType.THIRD);
    }

    private void sound(PlayType type) {
        try {
            player.clearQueue();
            // The queue is cleared first so only this segment plays, and the one-second sleep sets
            // the pace of the loop.
            player.queueJetSegment(getSegment(type), -1, 0, 0, 0, (byte)0);
            player.play();
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        } catch (Exception ex) {
        }
    }

    private int getSegment(PlayType playType) throws Exception {
        int ret;
        if (playType == PlayType.FIRST) {
            ret = root;
        } else if (playType == PlayType.SECOND) {
            // For root 2, NIAGARI gives segment 9 and any other tuning gives 7.
            ret = (tuning == Tuning.NIAGARI) ? root + 7 : root + 5;
        } else if (playType == PlayType.THIRD) {
            // For root 2, SANSAGARI gives segment 12 and any other tuning gives 14.
            ret = (tuning == Tuning.SANSAGARI) ? root + 10 : root + 12;
        } else {
            throw new Exception(); //Unknown PlayType
        }
        return ret;
    }
}
