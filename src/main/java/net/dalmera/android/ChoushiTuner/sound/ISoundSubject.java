/*
 * Read-only view of the shamisen sound state handed to observers in update: root, playing flag,
 * tuning, play type and a PlaySet, with registration and notification inherited from ISubject.
 */
package net.dalmera.android.ChoushiTuner.sound;

import net.dalmera.android.ChoushiTuner.Constants;
import net.dalmera.android.ChoushiTuner.IObserver;
import net.dalmera.android.ChoushiTuner.ISubject;
import net.dalmera.android.ChoushiTuner.PlaySet;

/**
 * 三味線音出力インターフェース。複数のVIEW等から利用することを想定している。
 * @see Observe Pattern
 */
public interface ISoundSubject extends ISubject<IObserver<ISoundSubject>> {
    int getRoot();
    boolean isPlaying();

    Constants.Tuning getTuning();
    Constants.PlayType getPlayType();

    PlaySet getPlaySet();
}
