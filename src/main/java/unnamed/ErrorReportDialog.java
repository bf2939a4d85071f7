/*
 * Shows an error-report dialog whose checkboxes choose what to gather (system log, system
 * settings, app settings) and whether to save the report instead of sharing it. On OK it collects
 * those pieces and either zips them to external storage or sends them through a share chooser. The
 * constructor builds and shows the dialog and sets step to 1. onClick reads the checkboxes, runs
 * logcat, writes files to the paths held in the LogCollector's fields, and ends with the zip or
 * the share intent. When logcat yields nothing, a second dialog moves step to 2, and a yes there
 * opens a store page or download link for a log-collecting app.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torvonex.io.Files;
import com.torvonex.media.FFPlayer;
import com.torvonex.videoplayer.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The annotation silences the lint warning about inflating with a null parent, which the
 * constructor does when it builds the dialog body.
 */
@SuppressLint("InflateParams")
public final class ErrorReportDialog implements DialogInterface.OnClickListener, LogCollector.Listener {
    /**
     * Activity that hosts every dialog, toast and started activity; onClick does nothing once it
     * is finishing.
     */
    public final Activity activity;
    /**
     * May be null, in which case dialogs are shown without being registered or given a dismiss
     * listener.
     */
    public final DialogManager dialogTracker;
    /**
     * Which dialog the click came from: 1 for the option dialog, 2 for the prompt about the
     * log-collecting app. onClick branches on it.
     */
    public int step;

    /**
     * Read once in onClick while step is 1; the first three checkboxes set bits 1, 2 and 4 of the
     * category mask.
     */
    public CheckBox sysLogCheckBox;
    public CheckBox sysSettingsCheckBox;
    public CheckBox appSettingsCheckBox;
    public CheckBox saveToFileCheckBox;

    public ErrorReportDialog(Activity context) {
        activity = context;
        dialogTracker = DialogManager.from(context);

        // OK routes back to onClick through this listener; Cancel has no listener, so it only
        // dismisses.
        AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(context);
        builder.setTitle(StringResources.error_report);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, null);
        AppAlertDialog dialog = builder.create();
        // Inflated with a null parent, the layout gets no parent layout params; it becomes the
        // alert's custom view below.
        ViewGroup body = (ViewGroup)dialog.getLayoutInflater().inflate(R.layout.ask_syslog, null);
        TextView commentView = (TextView)body.findViewById(ViewIds.comment);
        sysLogCheckBox = (CheckBox)body.findViewById(ViewIds.sys_log);
        sysSettingsCheckBox = (CheckBox)body.findViewById(ViewIds.sys_settings);
        appSettingsCheckBox = (CheckBox)body.findViewById(ViewIds.app_settings);
        saveToFileCheckBox = (CheckBox)body.findViewById(ViewIds.save_to_a_file);
        // When sharing a report isn't possible, save-to-file starts checked, so OK takes the zip
        // path by default; the user can still uncheck it.
        if (!L.canShareReport(context))
            saveToFileCheckBox.setChecked(true);

        // The FAQ and forum links are built as anchor tags and substituted into the placeholders
        // of the comment string, which Html.fromHtml then parses; the link movement method set
        // next makes the anchors clickable.
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("faq", Strings.newBuilder("<a href='").append(context.getString(StringResources.faq_url)).append("'>").append(context.getString(StringResources.faq)).append("</a>").toString());
        args.put("forum", "<a href='" + context.getString(StringResources.forum_url) + "'>" + context.getString(StringResources.forum) + "</a>");
        commentView.setText(Html.fromHtml(
            StringFormatter.replace(context.getString(StringResources.ask_syslog_comment), args, false)),
            TextView.BufferType.SPANNABLE
        );
        commentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The body is set on the alert controller directly, with no layout resource and no custom
        // spacing, so the inflated view is used as it is.
        dialog.alert.mView = body;
        dialog.alert.mViewLayoutResId = 0;
        dialog.alert.mViewSpacingSpecified = false;

        dialog.setCanceledOnTouchOutside(true);
        // Registered dialogs get the tracker as their dismiss listener so it learns when they
        // close.
        if (dialogTracker != null) {
            dialog.setOnDismissListener(dialogTracker);
            dialogTracker.dialogs.add(dialog);
            dialogTracker.onDialogAdded(dialog);
        }
        dialog.show();
        DialogTracker.track(dialog);

        step = 1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips all work when the activity is closing, so no dialog or activity is started for it.
        if (activity.isFinishing())
            return;

        if (step == 1) {
            // Mask of chosen categories: 1 system log, 2 system settings, 4 app settings. With
            // only the first and third boxes checked it is 1|4 = 5.
            int logCategories = 0;
            if (sysLogCheckBox.isChecked())
                logCategories |= 1;
            if (sysSettingsCheckBox.isChecked())
                logCategories |= 2;
            if (appSettingsCheckBox.isChecked())
                logCategories |= 4;

            // Supplies the target file paths and the system info text used below; this dialog is
            // passed as its listener.
            LogCollector collector = new LogCollector(activity, this);
            boolean saveToFile = saveToFileCheckBox.isChecked();

            ArrayList<File> files = new ArrayList<File>();
            if ((logCategories & 1) != 0) {
                String path = collector.logFile.getPath();
                // With -d, logcat dumps the current buffer and exits instead of following it; -v
                // threadtime adds time, pid and tid to each line; *:V keeps every tag at verbose
                // level.
                ArrayList<String> command = new ArrayList<String>();
                command.add("logcat");
                command.add("-d");
                command.add("-v");
                command.add("threadtime");
                command.add("*:V");
                // 0 = collected, -2 = logcat unavailable or produced nothing, -1 = I/O error
                int result;
                try {
                    long start = SystemClock.uptimeMillis();
                    // The output file is created before the process starts, so a failed exec
                    // leaves it empty and the result is -2, not -1.
                    OutputStream output = new FileOutputStream(path);
                    boolean collected = false;
                    try {
                        Process process = null;
                        try {
                            // An exec failure is logged and leaves process null, which also ends
                            // as -2.
                            process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
                        } catch (IOException e) {
                            Log.e("MX.LogCollector", "", e);
                        }
                        if (process != null) {
                            InputStream input = process.getInputStream();
                            try {
                                byte[] buffer = new byte[4096];
                                int total = 0;
                                for (int n; (n = input.read(buffer)) >= 0; ) {
                                    output.write(buffer, 0, n);
                                    total += n;
                                }
                                // A zero-byte dump counts as not collected.
                                collected = total != 0;
                            } finally {
                                input.close();
                            }
                        }
                    } finally {
                        output.close();
                    }
                    if (collected) {
                        Log.v("MX.LogCollector", "Log collected and zipped into '" + path + "' (" + (SystemClock.uptimeMillis() - start) + "ms)");
                        result = 0;
                    } else {
                        result = -2;
                    }
                } catch (IOException e) {
                    Log.e("MX.LogCollector", "", e);
                    result = -1;
                }

                if (result != 0) {
                    // The listener field is cast back to this class, which holds because this
                    // dialog was passed as the listener above.
                    ErrorReportDialog owner = (ErrorReportDialog)collector.listener;
                    // Rechecked after the blocking logcat read.
                    if (owner.activity.isFinishing())
                        return;
                    // Empty log: ask whether to get the log-collecting app. Both buttons call back
                    // into this object with step 2, where only the positive one acts. The other
                    // categories are not gathered in either case.
                    if (result == -2) {
                        AppAlertDialog.AlertDialogBuilder builder2 = new AppAlertDialog.AlertDialogBuilder(owner.activity);
                        builder2.setTitle(StringResources.error_report);
                        String message = StringFormatter.getString(
                            StringResources.ask_log_collector,
                            owner.activity.getString(StringResources.logcollector_name)
                        );
                        builder2.params.mMessage = message;
                        builder2.setPositiveButton(android.R.string.yes, owner);
                        builder2.setNegativeButton(android.R.string.no, owner);
                        Dialog dialog2 = builder2.create();
                        dialog2.setCanceledOnTouchOutside(true);
                        if (owner.dialogTracker != null) {
                            dialog2.setOnDismissListener(owner.dialogTracker);
                            owner.dialogTracker.dialogs.add(dialog2);
                            owner.dialogTracker.onDialogAdded(dialog2);
                        }
                        dialog2.show();
                        DialogTracker.track(dialog2);
                        owner.step = 2;
                        return;
                    }
                    // I/O error: show a message and stop without gathering the other categories.
                    AppUtils.showSimpleDialog(owner.activity, owner.activity.getString(StringResources.error_io_error));
                    return;
                }
                // When saving, the raw log goes into the zip, which compresses it; when sharing, a
                // gzip copy is attached instead.
                if (saveToFile) {
                    files.add(collector.logFile);
                } else {
                    FileInputStream logInput = null;
                    OutputStream fileOutput = null;
                    OutputStream gzipOutput = null;
                    try {
                        try {
                            logInput = new FileInputStream(collector.logFile);
                            fileOutput = new FileOutputStream(collector.compressedLogFile);
                            gzipOutput = new GZIPOutputStream(new BufferedOutputStream(fileOutput));
                            // Only the last 20 MiB of the log are compressed.
                            long length = collector.logFile.length();
                            // Example: a 25 MiB log skips its first 5 MiB and keeps the latest 20
                            // MiB.
                            if (length > 20971520L)
                                logInput.skip(length - 20971520L);
                            byte[] buffer = new byte[4096];
                            for (int n; (n = logInput.read(buffer)) >= 0; )
                                gzipOutput.write(buffer, 0, n);
                        } catch (Throwable e) {
                            // On failure every opened stream is closed and the exception is
                            // rethrown to the catch below. Closing the gzip stream also closes the
                            // file stream it wraps, so the file stream is closed on its own only
                            // when the gzip stream was never created.
                            if (logInput != null)
                                logInput.close();
                            if (gzipOutput != null)
                                gzipOutput.close();
                            else if (fileOutput != null)
                                fileOutput.close();
                            throw e;
                        }
                        logInput.close();
                        gzipOutput.close();
                    } catch (IOException e) {
                        Log.e("MX.LogCollector", "", e);
                    }
                    // Added even when compression failed and the failure was only logged.
                    files.add(collector.compressedLogFile);
                }
            }
            if ((logCategories & 2) != 0) {
                try {
                    // A failed build.prop copy only drops that file; the player debug info is
                    // still attempted separately.
                    Files.copyFile("/system/build.prop", collector.buildPropFile.getPath());
                    files.add(collector.buildPropFile);
                } catch (IOException e) {
                    Log.e("MX.LogCollector", "", e);
                }
                try {
                    // Any Throwable is caught here, so a failure from FFPlayer.getDebugInfo()
                    // drops only that one file.
                    FileOutputStream fos = new FileOutputStream(collector.ffplayerInfoFile);
                    try {
                        fos.write(FFPlayer.getDebugInfo().getBytes());
                        files.add(collector.ffplayerInfoFile);
                    } finally {
                        fos.close();
                    }
                } catch (Throwable e) {
                    Log.e("MX.LogCollector", "", e);
                }
            }
            if ((logCategories & 4) != 0) {
                File file = collector.extraFile;
                // The file is added only when the export reports success.
                if (SettingsExporter.export(file, 1))
                    files.add(collector.extraFile);
            }
            if (saveToFile) {
                // Saving needs external storage mounted read-write. Each other known state maps to
                // its own message, unknown states get a general one, and the method stops after
                // showing it.
                String state = Environment.getExternalStorageState();
                if (!(Environment.MEDIA_MOUNTED.equals(state))) {
                    String error;
                    if (Environment.MEDIA_BAD_REMOVAL.equals(state))
                        error = collector.activity.getString(StringResources.error_media_bad_removal);
                    else
                    if (Environment.MEDIA_CHECKING.equals(state))
                        error = collector.activity.getString(StringResources.error_media_checking);
                    else
                    if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                        error = collector.activity.getString(StringResources.error_media_mounted_read_only);
                    else
                    if (Environment.MEDIA_NOFS.equals(state))
                        error = collector.activity.getString(StringResources.error_media_nofs);
                    else
                    if (Environment.MEDIA_REMOVED.equals(state))
                        error = collector.activity.getString(StringResources.error_media_removed);
                    else
                    if (Environment.MEDIA_SHARED.equals(state))
                        error = collector.activity.getString(StringResources.error_media_shared);
                    else
                    if (Environment.MEDIA_UNMOUNTABLE.equals(state))
                        error = collector.activity.getString(StringResources.error_media_unmountable);
                    else
                    if (Environment.MEDIA_UNMOUNTED.equals(state))
                        error = collector.activity.getString(StringResources.error_media_unmounted);
                    else
                        error = collector.activity.getString(StringResources.error_media_general);
                    AppUtils.showSimpleDialog(
                        collector.activity,
                        StringFormatter.getString(StringResources.save_to_fail_failure, error)
                    );
                    return;
                }
                // Locale.US keeps the digits ASCII whatever the device locale. The name is report_
                // followed by the timestamp and .zip, placed in the external storage root.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss", Locale.US);
                File reportFile = new File(
                    Environment.getExternalStorageDirectory(),
                    Strings.newBuilder("report_").append(sdf.format(new Date())).append(".zip").toString()
                );
                try {
                    Log.i("MX.LogCollector", "Saving report file to '" + reportFile + "'");
                    ZipOutputStream report = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(reportFile)));
                    try {
                        byte[] buffer = new byte[4096];

                        // sysinfo.txt is always the first entry, even when no other file was
                        // gathered.
                        ZipEntry sysInfoEntry = new ZipEntry("sysinfo.txt");
                        report.putNextEntry(sysInfoEntry);
                        report.write(collector.getSysInfo(false).getBytes());
                        report.closeEntry();

                        for (File file : files) {
                            FileInputStream fileInput = new FileInputStream(file);
                            try {
                                ZipEntry entry = new ZipEntry(file.getName());
                                report.putNextEntry(entry);
                                for (int n; (n = fileInput.read(buffer)) >= 0; )
                                    report.write(buffer, 0, n);
                                report.closeEntry();
                            } finally {
                                fileInput.close();
                            }
                            // Each source file is deleted once it is copied into the zip. If a
                            // copy throws, that file and all later ones stay on disk.
                            file.delete();
                        }
                    } finally {
                        report.close();
                    }
                    AppUtils.showToast(collector.activity, StringFormatter.getString(StringResources.save_to_fail_success, reportFile), true);
                } catch (IOException e) {
                    Log.e("MX.LogCollector", "", e);
                    AppUtils.showSimpleDialog(collector.activity, StringFormatter.getString(StringResources.save_to_fail_failure, collector.activity.getString(StringResources.error_io_error)));
                }
            } else {
                ErrorReportDialog owner = (ErrorReportDialog)collector.listener;
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("application/octet-stream");
                String mail = owner.activity.getString(StringResources.bug_report_receptionist);
                if (mail != null)
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
                String subject;
                try {
                    // Subject is "[ERROR] " followed by the app label and version name. If the
                    // package lookup fails it is just "[ERROR]".
                    PackageInfo info = owner.activity.getPackageManager().getPackageInfo(owner.activity.getPackageName(), 0);
                    subject = "[ERROR] " + owner.activity.getString(info.applicationInfo.labelRes) + " " + info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("MX", "", e);
                    subject = "[ERROR]";
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The share path puts getSysInfo(true) in the message body, while the zip path
                // stores getSysInfo(false) as a file.
                intent.putExtra(Intent.EXTRA_TEXT, collector.getSysInfo(true));
                if (files.size() > 0) {
                    ArrayList<Uri> uriList = new ArrayList<Uri>(1);
                    for (File file : files) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(
                                collector.activity,
                                collector.activity.getResources().getString(StringResources.file_provider_authorities),
                                file
                            );
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        uriList.add(uri);
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                }
                Intent chooser = Intent.createChooser(intent, collector.activity.getString(StringResources.sending_tools));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure to start the chooser is only logged.
                try {
                    collector.activity.startActivity(chooser);
                } catch (Exception e) {
                    Log.e("MX", "", e);
                }
            }
        } else
        if (step == 2 && which == -1) {
            MarketHelper client = AppUtils.getMarketHelper(activity);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // First tries the store helper's package URL. If no activity handles it, it tries the
            // direct download URL with the download variant. If that also has no handler, a dialog
            // names the missing store. Any other exception is only logged.
            try {
                try {
                    intent.setData(Uri.parse(client.getPackageUrl("com.torvonex.logcollector")));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    try {
                        intent.setData(Uri.parse(StringFormatter.getString(StringResources.direct_download_url, "com.torvonex.logcollector", L.getDownloadVariant())));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException anfe2) {
                        AppUtils.showDialog(
                            activity,
                            StringFormatter.getString(StringResources.market_not_found, client.getMarketName(activity))
                        );
                    }
                }
            } catch (Exception e) {
                Log.e("MX", "", e);
            }
        }
    }
}
