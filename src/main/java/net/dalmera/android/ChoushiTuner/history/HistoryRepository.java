/*
 * In-memory history backed by FileHistoryDao. Entries are deduplicated by value, pushed with the
 * newest on top and then saved. Readers get clones, so they cannot alter the stored stack.
 */
package net.dalmera.android.ChoushiTuner.history;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalmera.android.ChoushiTuner.PlaySet;

/**
 * 履歴1つ1つにかかわる処理を担当する。
 */
public class HistoryRepository {

    private IHistoryDao dao;
    /**
     * This is the DAO's own stack, also after a failed load, so pushes here are what the DAO writes.
     */
    private Stack<PlaySet> stack;

    public HistoryRepository(Context context) {
        dao = new FileHistoryDao(context);
        try {
            stack = dao.getHistoryList();
        } catch (Exception e) {
            //読み込めなかったら全部削除して回復を計る
            dao.clear();
            //空にしたファイルを読み直し、DAOと同じ空のStackを共有する
            stack = new Stack<PlaySet>();
            try {
                stack = dao.getHistoryList();
            } catch (Exception ex) {
                Logger.getLogger(HistoryRepository.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * 同じ値の履歴があれば取り除いてから積む。
     */
    public void add(PlaySet entity) {
        // search uses equals and returns the 1-based distance from the top; with [a, b, c] and c
        // on top, a gives 3, and size 3 minus 3 removes index 0.
        int position = stack.search(entity);
        if (position != -1) {
            stack.remove(stack.size() - position);
        }
        stack.push(entity);
        // The push must come first because the DAO writes the whole shared stack rather than this
        // entity alone.
        dao.addHistory(entity);
    }

    /**
     * 履歴の複製をリストで返す。
     */
    public List<PlaySet> getHistoryList() {
        List<PlaySet> result = new ArrayList<PlaySet>();
        // Iterates from bottom to top, so the list is oldest first.
        for (PlaySet p : stack) {
            try {
                result.add((PlaySet)p.clone());
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(HistoryRepository.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return result;
    }

    /**
     * DBとキャッシュ(Stack)の全消し。
     */
    public void clear() {
        stack.clear();
        dao.clear();
    }
}
