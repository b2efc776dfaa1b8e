/*
 * Holds the state that drives sound output and pushes every change to its registered observers.
 * Root and tuning live together in one PlaySet, while the play type and the playing flag are
 * separate fields. Each setter writes its value and then calls notifyObserver, which passes this
 * object to each observer in the order they were added. Observers read the new state back through
 * the ISoundSubject getters.
 */
package net.dalmera.android.ChoushiTuner.sound;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalmera.android.ChoushiTuner.Constants;
import net.dalmera.android.ChoushiTuner.IObserver;
import net.dalmera.android.ChoushiTuner.PlaySet;

/**
 * 三味線音出力状況クラス。
 * GUI各種サービスクラス等からは、直接このクラスを利用する。
 */
public class ShamisenStatus implements ISoundSubject {

    private List<IObserver<ISoundSubject>> observers;
    private PlaySet playSet;
    private Constants.PlayType playType;
    private boolean isPlaying;

    public ShamisenStatus() {
        observers = new ArrayList<IObserver<ISoundSubject>>();
        playSet = new PlaySet();
        playType = Constants.PlayType.FIRST;
        isPlaying = false;
    }

    /** 調弦タイプを設定する */
    public void setTuning(int selected) {
        // Converts the selection index through Constants and delegates to the typed overload, so
        // observers are notified only once.
        setTuning(Constants.getTuning(selected));
    }

    /** 調弦タイプを設定する */
    public void setTuning(Constants.Tuning type) {
        playSet.setTuning(type);
        notifyObserver();
    }

    /** 音出力タイプを設定する */
    public void setPlayType(int selected) {
        playType = Constants.getPlayType(selected);
        notifyObserver();
    }

    /** 音出力中かどうかを設定する */
    public void setPlaying(boolean val) {
        isPlaying = val;
        notifyObserver();
    }

    /** ルート音を設定する */
    public void setRoot(int selected) {
        playSet.setRoot(selected);
        notifyObserver();
    }

    @Override
    public int getRoot() {
        return playSet.getRoot();
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public Constants.Tuning getTuning() {
        return playSet.getTuning();
    }

    @Override
    public Constants.PlayType getPlayType() {
        return playType;
    }

    @Override
    public void notifyObserver() {
        // Observers are notified even when the new value equals the old one, so a listener that
        // sets the same value again still reaches every observer.
        for (IObserver<ISoundSubject> o : observers) {
            o.update(this);
        }
    }

    /**
     * オブザーバーを追加する。
     * この設計では、なるべく具体クラスではなく、IObserver利用を前提とする。
     */
    @Override
    public void addObserver(IObserver<ISoundSubject> observer) {
        // Duplicates are not filtered, so an observer added twice receives each update twice.
        observers.add(observer);
    }

    @Override
    public PlaySet getPlaySet() {
        PlaySet ret = null;
        try {
            // Callers get the result of clone rather than the held instance; if cloning fails, the
            // error is logged and null is returned.
            ret = (PlaySet)playSet.clone();
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(ShamisenStatus.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ret;
    }

    public void setPlaySet(PlaySet ps) {
        // Copies root and tuning into the held PlaySet instead of keeping ps, and sends one
        // notification for both changes.
        playSet.setRoot(ps.getRoot());
        playSet.setTuning(ps.getTuning());
        notifyObserver();
    }
}
