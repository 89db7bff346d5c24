/*
 * Once its view exists, downloads the url argument into the disk cache directory on a new thread
 * through DownloadService, posting each percent to the UI thread. A returned file dismisses the
 * dialog and starts the install intent; an IOException shows a failure toast unless the download
 * was cancelled. The cancel button and onDestroy set the cancelled flag, which the worker reads
 * through isCancelled and on failure.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.app.service.DownloadService;
import com.app.util.Tools;
import com.yy.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * The update download shown as a progress dialog (type 1 is a forced update: cancelling it leaves
 * the app); the installer opens when the download is done.
 */
public class DownloadDialog extends DialogFragment {

    private ProgressBar progressBar;
    private TextView countView;
    /**
     * volatile because the UI thread writes it and the download thread reads it.
     */
    private volatile boolean cancelled;

    public static DownloadDialog newInstance(int type, String url) {
        DownloadDialog dialog = new DownloadDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AgePickerTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_progress_layout, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        countView = (TextView) view.findViewById(R.id.download_count);
        final boolean forced = getArguments().getInt("type") == 1;
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        if (forced) {
            // In forced mode the button leaves the app instead of only closing the dialog.
            cancelButton.setText("退出应用");
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                // The activity is taken before dismissing so it can still be finished afterwards.
                FragmentActivity activity = getActivity();
                dismissAllowingStateLoss();
                if (forced && activity != null) {
                    activity.finish();
                }
            }
        });
        // Started from onCreateView, so each new view starts another download.
        startDownload(getArguments().getString("url"));
        return view;
    }

    private void startDownload(final String url) {
        final FragmentActivity activity = getActivity();
        // The directory is resolved on the UI thread before the worker starts.
        final File dir = new File(FileUtils.getDiskCacheDir(activity));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the worker until a file comes back or an IOException is thrown.
                    final File file = DownloadService.download(url, dir, new DownloadService.DownloadListener() {
                        @Override
                        public void onProgress(final int percent) {
                            // Views may only be touched on the UI thread, so each percent is
                            // posted there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(percent);
                                    countView.setText(percent + "%");
                                }
                            });
                        }

                        @Override
                        public boolean isCancelled() {
                            return cancelled;
                        }
                    });
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                            activity.startActivity(DownloadService.getInstallIntent(activity, file));
                        }
                    });
                } catch (IOException e) {
                    // A failure after cancel or destroy stays silent, since the dialog is already
                    // closing.
                    if (!cancelled) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tools.showToast("下载失败");
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // From here isCancelled reports true to the worker, and a later failure stays silent.
        cancelled = true;
        super.onDestroy();
    }
}
