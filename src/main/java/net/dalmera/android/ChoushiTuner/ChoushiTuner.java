/*
 * Main screen of the shamisen tuner. onCreate loads the layout, attaches a context menu to the
 * history list and calls initializeContent. initializeContent builds the sound player and the
 * tuning status, registers both the player and the HistoryController as observers of that one
 * status, loads a banner ad, sets up the widgets through ViewInitializer and fills the history
 * list. History can be cleared from both the context menu and the options menu, and onDestroy
 * releases the player.
 */
package net.dalmera.android.ChoushiTuner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import net.dalmera.android.ChoushiTuner.history.HistoryController;
import net.dalmera.android.ChoushiTuner.sound.ShamisenStatus;
import net.dalmera.android.ChoushiTuner.sound.SoundPlayer;
import net.dalmera.android.ChoushiTuner.view.VersionDialogBuilder;
import net.dalmera.android.ChoushiTuner.view.ViewInitializer;

/**
 * 三味線チューナー、Android用
 */
public class ChoushiTuner extends Activity {

    private HistoryController history;
    private SoundPlayer player;
    /**
     * Passed both to the status and to the widget setup so the two start on the same root; it is
     * separate from PlaySet's own default root of the same value.
     */
    private final int DEFAULT_ROOT_INDEX = 5;//デフォルトの基音のインデックス
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        View historyList = findViewById(R.id.history).findViewById(R.id.historyList);
        //履歴リストにContextMenuを登録する
        registerForContextMenu(historyList);     

        initializeContent();
    }

    @Override
    protected void onDestroy() {
        // The player exists here because onCreate always runs initializeContent first.
        player.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean rtn = true;
        switch (item.getItemId()) {
            case R.id.menu_clearHistory:
                clearHistory();
                break;
            default:
                rtn = super.onContextItemSelected(item);
                break;
        }
        return rtn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.mainmenu_clearHistory:
                clearHistory();
                break;
            case R.id.mainmenu_versionInfo:
                new VersionDialogBuilder(this).build().show();
                break;
            default:
                break;
        }
        // Every item, including unknown ids, is reported as handled after the superclass has been
        // called.
        return true;
    }


    private void initializeContent() {
        //sound
        player = new SoundPlayer(getResources().openRawResourceFd(R.raw.sounds));

        //status
        ShamisenStatus status = new ShamisenStatus();
        status.setRoot(DEFAULT_ROOT_INDEX);
        status.addObserver(player);

        history = new HistoryController(this);
        // HistoryController records an entry only when the status it is notified by reports
        // playing.
        status.addObserver(history);

        //ad
        setAdViewTest();

        //view
        ViewInitializer viewInitializer = new ViewInitializer(this, status);
        viewInitializer.initializeItems(DEFAULT_ROOT_INDEX);

        // Shows the history already saved on disk before anything is played.
        history.updateList();
    }

    private void clearHistory() {
        history.clearHistory();
    }

    private void setAdViewTest() {
        AdView adview = (AdView)findViewById(R.id.mainPanel).findViewById(R.id.banner).findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest();
        // The emulator is registered as a test device, so ads requested there are test ads.
        adrequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adview.loadAd(adrequest);
    }
}
