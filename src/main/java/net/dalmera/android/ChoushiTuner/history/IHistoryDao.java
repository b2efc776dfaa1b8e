/*
 * Storage contract for history: load it as a stack, add an entry, clear everything.
 */
package net.dalmera.android.ChoushiTuner.history;

import java.util.Stack;

import net.dalmera.android.ChoushiTuner.PlaySet;

/**
 * 履歴の読み書きを行うDAO。
 */
public interface IHistoryDao {
    public Stack<PlaySet> getHistoryList() throws Exception;
    public void addHistory(PlaySet entity);
    public void clear();
}
