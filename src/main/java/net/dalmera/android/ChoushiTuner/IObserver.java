/*
 * Generic observer whose update receives the notifying subject to read from.
 */
package net.dalmera.android.ChoushiTuner;

/**
 * 例によってObserverの一般化。
 */
public interface IObserver<T extends ISubject> {
    public void update(T subject);
}
