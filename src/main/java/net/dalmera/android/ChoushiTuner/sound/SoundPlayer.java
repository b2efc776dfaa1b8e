/*
 * Plays tones through the JET player as an observer. On every notification it stops the running
 * SoundThread and, if the subject reports playing, starts a new one from the current state.
 */
package net.dalmera.android.ChoushiTuner.sound;

import android.content.res.AssetFileDescriptor;
import android.media.JetPlayer;

import net.dalmera.android.ChoushiTuner.IObserver;

public class SoundPlayer implements IObserver<ISoundSubject> {
    private JetPlayer jetPlayer;
    private SoundThread currentThread;

    public SoundPlayer(AssetFileDescriptor file) {
        jetPlayer = JetPlayer.getJetPlayer();
        jetPlayer.loadJetFile(file);
    }

    public void dispose() {
        if (currentThread != null) {
            currentThread.stop();
        }
        // The thread is stopped before the queue is cleared and the player it shares is released.
        jetPlayer.clearQueue();
        jetPlayer.release();
    }

    @Override
    public void update(ISoundSubject subject) {
        if (currentThread != null) {
            currentThread.stop();
        }
        if (subject.isPlaying()) {
            currentThread = new SoundThread(jetPlayer, subject);
            new Thread(currentThread).start();
        }
    }
}
