/*
 * Wires the main screen's controls to a shared ShamisenStatus, so user input becomes status
 * changes that the status then broadcasts to its observers. The constructor finds the history
 * panel through the activity and the play controller and button areas inside mainPanel, so the
 * activity's layout must already be set. initializeItems then attaches the listeners. The root
 * spinner and the play-type radio group get a starting selection only after their listeners are
 * attached, so that selection goes through the listener.
 */
package net.dalmera.android.ChoushiTuner.view;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import net.dalmera.android.ChoushiTuner.Constants;
import net.dalmera.android.ChoushiTuner.PlaySet;
import net.dalmera.android.ChoushiTuner.R;
import net.dalmera.android.ChoushiTuner.sound.ShamisenStatus;

public class ViewInitializer {
    private ShamisenStatus status;
    private View historyPanel;
    private View playController;
    private View playButtons;
    private Activity parent;

    public ViewInitializer(Activity activity, ShamisenStatus status) {
        this.status = status;
        this.parent = activity;
        historyPanel = activity.findViewById(R.id.history);

        View mainPanel = activity.findViewById(R.id.mainPanel);
        playController = mainPanel.findViewById(R.id.playController);
        playButtons = mainPanel.findViewById(R.id.playButtons);
    }

    public void initializeItems(int root) {
        initializePlayButton();
        initializeStopButton();
        initializeRootSpinner(root);
        initializeTuningSpinner();
        initializePlayTypeRadioGroup();
        initializeHistoryList();
    }

    private void initializePlayButton() {
        Button btnExec = ((Button)playButtons.findViewById(R.id.btnExecute));
        btnExec.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setPlaying call notifies every observer, so the guard avoids sending a
                // notification when playback is already on.
                if (!status.isPlaying()) {
                    status.setPlaying(true);
                }
            }
        });
    }

    private void initializeStopButton() {
        Button btnStop = ((Button)playButtons.findViewById(R.id.btnStop));
        btnStop.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard applies to stop: no notification is sent when nothing is playing.
                if (status.isPlaying()) {
                    status.setPlaying(false);
                }
            }
        });
    }

    private void initializeRootSpinner(final int root) {
        Spinner spnRoot = getSpinnerWithItem(R.array.root, R.id.spnRoot);
        spnRoot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long 	id) {
                // The position serves as the root index, following the order of the R.array.root
                // items.
                status.setRoot(position);
            }
            @Override
            public void onNothingSelected (AdapterView<?> adapterView) {
                // Falls back to the root that was passed to initializeItems.
                status.setRoot(root);
            }
        });
        //to initialize
        spnRoot.setSelection(root);
    }

    private void initializeTuningSpinner() {
        Spinner spnTuning = getSpinnerWithItem(R.array.tuning, R.id.spnTuningType);
        spnTuning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long 	id) {
                status.setTuning(position);
            }
            @Override
            public void onNothingSelected (AdapterView<?> adapterView) {
                // Falls back to tuning index 0.
                status.setTuning(0);
            }
        });
    }

    private void initializePlayTypeRadioGroup() {
        RadioGroup rg = (RadioGroup)playController.findViewById(R.id.stringNumber);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the view id of the checked radio button, not its position, so
                // Constants.getPlayType receives an R.id value.
                status.setPlayType(checkedId);
            }
        });
        //to Initialize
        rg.check(R.id.first);
    }

    private void initializeHistoryList() {
        ListView list = (ListView)historyPanel.findViewById(R.id.historyList);
        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list's adapter must hold PlaySet items for this cast to work.
                PlaySet ps = (PlaySet)adapterView.getItemAtPosition(position);
                // The status is updated first and the spinners are then moved to match; their
                // listeners may set the same root and tuning again, and each of those calls sends
                // another notification.
                status.setPlaySet(ps);
                setSpinnerPosition(R.id.spnRoot, status.getRoot());
                setSpinnerPosition(R.id.spnTuningType, Constants.getTuningIndex(ps.getTuning()));
            }

            private void setSpinnerPosition(int id, int position) {
                // The spinners are looked up under playController, where getSpinnerWithItem found
                // them.
                Spinner spn = (Spinner)playController.findViewById(id);
                spn.setSelection(position);
            }
        });
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The menu for a long press on the list is built from R.menu.contextmenu.
                    parent.getMenuInflater().inflate(R.menu.contextmenu, menu);
            }
        });
    }


    private Spinner getSpinnerWithItem (int arrayId, int spinnerId) {
        // Fills the spinner from a string array resource using the platform's simple item layouts,
        // so a spinner position equals the index into that array.
        ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(
            parent,
            arrayId,
            android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spn = (Spinner)playController.findViewById(spinnerId);
        spn.setAdapter(adp);
        return spn;
    }
}
