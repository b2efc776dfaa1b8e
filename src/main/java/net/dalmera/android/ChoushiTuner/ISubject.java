/*
 * Generic subject side: registers observers and triggers their notification.
 */
package net.dalmera.android.ChoushiTuner;

/**
 * 例によってobserverの一般化
 */
public interface ISubject<T extends IObserver> {

    public void addObserver(T observer);

    public void notifyObserver();
}
