/*
 * Observes sound playback and keeps the history ListView in step with HistoryRepository. Each time
 * the subject reports playing, its PlaySet is stored and the list is rebuilt. The rebuilt list is
 * made from cloned entries, which get display labels and are reversed so the newest is shown
 * first.
 */
package net.dalmera.android.ChoushiTuner.history;

import android.content.res.Resources;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import net.dalmera.android.ChoushiTuner.ChoushiTuner;
import net.dalmera.android.ChoushiTuner.Constants;
import net.dalmera.android.ChoushiTuner.IObserver;
import net.dalmera.android.ChoushiTuner.PlaySet;
import net.dalmera.android.ChoushiTuner.R;
import net.dalmera.android.ChoushiTuner.sound.ISoundSubject;

/**
 * 再生されたときに履歴を追加し、履歴のListViewを更新する。
 */
public class HistoryController implements IObserver<ISoundSubject> {

    private HistoryRepository repository;
    private ChoushiTuner tuner;

    public HistoryController(ChoushiTuner activity) {
        repository = new HistoryRepository(activity);
        tuner = activity;
    }

    public void updateList() {
        List<PlaySet> list = repository.getHistoryList();
        for (PlaySet p : list) {
            String displayed = getPlaySetString(p);
            // The repository hands out clones, so the labels and the reversal do not touch the
            // stored entries.
            p.setDisplayed(displayed);
        }
        Collections.reverse(list);
        //リストビューの項目を作成する
        ArrayAdapter<PlaySet> adapter = new ArrayAdapter<PlaySet>(tuner, R.layout.historylistitem, list);
        ListView listView = (ListView)tuner.findViewById(R.id.history).findViewById(R.id.historyList);
        listView.setAdapter(adapter);
    }

    public void update(ISoundSubject subject) {
        // Notifications while not playing leave the history unchanged.
        if (subject.isPlaying()) {
            PlaySet ps = subject.getPlaySet();
            repository.add(ps);
            updateList();
        }
    }

    public void clearHistory() {
        repository.clear();
        updateList();
    }

    private String getPlaySetString(PlaySet p) {
        int root = p.getRoot();
        int tuning = Constants.getTuningIndex(p.getTuning());
        Resources resource = tuner.getResources();
        // Root indexes the root string array and the tuning index the tuning array; root 5 with
        // HONCHOUSHI gives element 5 and element 1 joined by a space.
        String result = new StringBuilder(resource.getStringArray(R.array.root)[root]).append(" ").append(
                resource.getStringArray(R.array.tuning)[tuning]).toString();
        return result;
    }


}
