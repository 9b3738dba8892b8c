/*
 * Collects the parts of a mail in public fields and a body builder. send then turns them into one
 * ACTION_SEND_MULTIPLE intent and shows it in a chooser. Callers set subject and recipient and
 * append to body and attachments before calling send.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ccc71.um.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A mail to support: subject, recipient, body and the paths of the files to attach.
 */
public class SupportFileSet {
    public final Context context;
    public String subject;
    public String recipient;
    public final ArrayList<String> attachments = new ArrayList<>();
    public final StringBuilder body = new StringBuilder();

    public SupportFileSet(Context context) {
        this.context = context;
    }

    /**
     * Offers the mail to the apps that can send it; missing files are left out.
     */
    public void send(String chooserTitle) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : attachments) {
            File file = new File(path);
            // Files missing at send time are skipped without notice; only the existing ones become
            // URIs.
            if (file.exists())
                uris.add(StorageUtils.getFileUri(context, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The mail MIME type asks the chooser for apps that can send a mail.
        intent.setType("message/rfc822");
        // With no recipient, no address is filled in and the user enters one.
        if (recipient != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants the receiving app read access to the attached file URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to send support files", e);
            UiUtils.showToastResId(context, R.string.text_not_available, false);
        }
    }
}
