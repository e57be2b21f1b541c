/*
 * Shows the installed version name and, when the button is tapped, fetches a short text reply
 * holding a version code and an APK address. It compares that code with the installed one and
 * shows either an update dialog or an up-to-date notice. Accepting the update shows a progress
 * dialog and runs a download thread whose listener reports progress. On success it checks that the
 * APK's package name and signature set match the installed app, deletes a file that does not
 * match, and otherwise offers to install it. The thread is kept in a field so onDestroy can cancel
 * it.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.ProgressDialog;
import com.ixsavik.junlan.net.DownloadThread;
import com.ixsavik.junlan.net.Network;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.Constant;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "UpdateFragment";
    private TextView tvVersionName;
    private Button btnUpdate;

    /**
     * Holds the most recent download; a second accepted update replaces the reference, and it
     * stays null until the first download.
     */
    private DownloadThread downloadThread;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the toolbar's up arrow is delivered to onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // Makes the layout's toolbar the activity's action bar, with an up arrow and no title; the
        // casts require the host to be an AppCompatActivity.
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvVersionName = rootView.findViewById(R.id.tv_version_name);
        btnUpdate = rootView.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        // The empty-string concatenation turns whatever getVersionName returns into text.
        tvVersionName.setText(""+ CommonUtil.getVersionName(getActivity()));
        // Created once here and reused by every download in this fragment.
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole host activity rather than just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a download still in progress when the fragment goes away.
        if(downloadThread != null) {
            downloadThread.cancelDownload(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // response format: "<versionCode>;<apkUrl>"
                Network.GET_STRING("https://api.vendor.example/app/appver.txt", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the screen has closed is dropped.
                        if(!TextUtils.isEmpty(response) && getActivity() != null) {
                            // A trimmed reply such as "12;<address>" splits into the code "12" and
                            // the address.
                            String[] verAndUrl = response.trim().split(";");
                            Log.d("dddd",verAndUrl[0]+","+(verAndUrl.length > 1 ? verAndUrl[1] : ""));
                            Log.d("dddd",""+verAndUrl[0].length());
                            // Any response without exactly two parts, or without a number
                            // first, is ignored and nothing is shown.
                            if(verAndUrl.length == 2 && verAndUrl[0].trim().matches("\\d{1,9}")){
                                int versionCode = Integer.parseInt(verAndUrl[0].trim());
                                // For example, 12 against an installed 11 offers the update, 11
                                // reports already latest, and 10 shows nothing.
                                if(versionCode > CommonUtil.getVersionCode(getActivity())){
                                    showUpdateDialog(verAndUrl[1]);
                                }
                                if(versionCode == CommonUtil.getVersionCode(getActivity())){
                                    showNewDialog();
                                }
                            }
                        }
                    }
                }, new Network.ErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        // Network errors are only printed; the user sees no message.
                        error.printStackTrace();
                    }
                });
                break;
            default:
                break;
        }

    }

    private void showNewDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("版本提示")
                .setMessage("已经是最新版本了")
                .setNegativeButton("确定", null)
                .create()
                .show();
    }

    /**
     * Only the positive button starts a download, using the address taken from the reply.
     */
    private void showUpdateDialog(final String apkUrl) {
        new AlertDialog.Builder(getActivity())
                .setTitle("更新提示")
                .setMessage("检查到有新版本，是否更新？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        downloadApk(apkUrl);
                    }
                })
                .create()
                .show();
    }

    /**
     * Installing sends an ACTION_VIEW intent with a file URI and the APK MIME type;
     * FLAG_ACTIVITY_NEW_TASK lets the installer open in its own task.
     */
    private void installApkDialog(final String filePath) {
        new AlertDialog.Builder(getActivity())
                .setTitle("安装提示")
                .setMessage("新版本已下载，是否现在安装?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + new File(filePath).toString()),
                                "application/vnd.android.package-archive");
                        getActivity().startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    private void downloadApk(String apkUrl) {
        if(progressDialog != null) {
            // Shown before the thread starts so that the first progress callbacks already have a
            // visible dialog.
            progressDialog.show();
        }

        downloadThread = Network.downloadFile(apkUrl, Constant.APP_FILE_DIR, new DownloadThread.DownloadFileListener() {
            @Override
            public void onProgress(float progress) {
                if (progressDialog != null) {
                    // Rounds the fraction to the nearest whole percent: 0.456 gives 45.6 + 0.5 =
                    // 46.1, cast to 46.
                    progressDialog.setProgress((int) (progress * 100 + 0.5));
                }
            }

            @Override
            public void onSuccess(String filePath) {
                Log.d("dddd",""+filePath);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A file that fails the signature check is removed, and no install prompt appears.
                if (!isSignedAsInstalledApp(filePath)) {
                    new File(filePath).delete();
                    return;
                }
                installApkDialog(filePath);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Returns true only when the file parses as an archive, names this app's package, and carries
     * signatures equal to the installed app's; a missing activity, null path, empty signature list
     * or failed lookup gives false.
     */
    private boolean isSignedAsInstalledApp(String filePath) {
        if (getActivity() == null || filePath == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and repeats, so the same certificates listed in
            // another order still match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
