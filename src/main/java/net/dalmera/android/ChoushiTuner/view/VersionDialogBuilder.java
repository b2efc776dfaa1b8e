/*
 * Builds a version dialog whose title is the app name, a space and the installed version name,
 * with the version layout as its body. Its OK button sets the parent activity's result to
 * RESULT_OK. build must run before show, because show uses the dialog that build stores.
 */
package net.dalmera.android.ChoushiTuner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalmera.android.ChoushiTuner.ChoushiTuner;
import net.dalmera.android.ChoushiTuner.R;

public class VersionDialogBuilder {
    private Dialog dlg;
    private Activity parent;

    public VersionDialogBuilder (Activity context) {
        parent = context;
    }

    public Dialog build () {
        LayoutInflater inflater = LayoutInflater.from(parent);
        // The layout is inflated with a null parent because the AlertDialog attaches it through
        // setView.
        View layout = inflater.inflate(R.layout.version, null);
        StringBuilder sb = new StringBuilder();
        sb.append(parent.getString(R.string.app_name))
                .append(" ")
                .append(getVersionString());

        dlg = new AlertDialog.Builder(parent)
                .setIcon(R.drawable.choushibue)
                .setTitle(sb.toString())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResultOk();
                    }
                })
                .setView(layout)
                .create();

        return dlg;
    }

    public void show () {
        // dlg stays null until build has been called.
        dlg.show();
    }

    private String getVersionString() {
        String ret = "";
        PackageManager pm = parent.getPackageManager();

        try {
            // Looks up this app's own package; if the lookup fails, the error is logged and the
            // initial value is returned unchanged.
            PackageInfo info = pm.getPackageInfo(
                    parent.getPackageName(),
                    PackageManager.GET_META_DATA);
            ret = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.getLogger(ChoushiTuner.class.getName()).log(Level.SEVERE, null, ex);
        }

        return ret;
    }

    private void setResultOk () {
        parent.setResult(Activity.RESULT_OK);
    }
}
