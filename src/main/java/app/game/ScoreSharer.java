/*
 * Shares a screenshot of one view in the activity's window: captureAndShare renders the view,
 * writes it as a PNG into the cache, turns the file into a FileProvider content URI and hands it
 * to shareScreenshot, which opens a send chooser. Failures are recorded to Crashlytics. Once
 * captureAndShare gets past the view lookup, activity is set to null, so an instance serves one
 * share.
 */
package app.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldania.android.alvovan.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ScoreSharer
 */
public class ScoreSharer {

    public Activity activity;

    public ScoreSharer(Activity activity) {
        this.activity = activity;
    }

    public final void shareScreenshot(Uri imageUri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");

        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                activity.getString(R.string.share_score_email_subject));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                activity.getString(R.string.share_score_email_text));
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
        // Grants the receiving app read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.share_screenshot_chooser)), 123);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.share_screenshot_error), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void captureAndShare(int viewId) {
        View view = activity.getWindow().getDecorView().findViewById(viewId);
        if (view == null)
            return;
        Bitmap viewBitmap = GameUtils.captureView(activity, view);
        try {
            File screenshotDir = new File(activity.getCacheDir(), "images");
            screenshotDir.mkdirs();
            // A fixed file name, so each share overwrites the previous screenshot.
            File cacheFile = new File(screenshotDir, "alvovan_score.png");
            FileOutputStream cacheOut = new FileOutputStream(cacheFile);
            // PNG is lossless, so the quality value 90 has no effect.
            viewBitmap.compress(Bitmap.CompressFormat.PNG, 90, cacheOut);
            cacheOut.flush();
            cacheOut.close();
            cacheFile.setReadable(true, false);
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws and the catch below records it.
            shareScreenshot(FileProvider.getUriForFile(activity, "com.taldania.android.alvovan.fileprovider", cacheFile));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            activity = null;
        }
    }
}
