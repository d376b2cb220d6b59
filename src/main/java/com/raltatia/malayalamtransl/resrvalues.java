package com.raltatia.malayalamtransl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** An English word and the Malayalam word that replaced it, plus the yes/no dialog. */
public class resrvalues {

    private String engword;
    private String malword;

    public String getEngword() {
        return engword;
    }

    public void setEngword(String engword) {
        this.engword = engword;
    }

    public String getMalword() {
        return malword;
    }

    public void setMalword(String malword) {
        this.malword = malword;
    }

    public interface Callback {
        public void onSucess(int t);
    }

    /** Asks a yes/no question; yes calls onSucess(0), no only closes the dialog. */
    public static void showAlert(String title, String message, Activity activity,
            final Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSucess(0);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
