/*
 * Runs the transfer home screen: onCreate picks one of two layouts from the static layoutMode,
 * wires the drag and tap controls that lead to sending or receiving, and queues any files passed
 * in the launching intent into the static pendingFiles. A fragment stack hosts the sub-pages; the
 * last fragment in it gets forwarded back presses, activity results and permission results. The
 * class also keeps the default receive folder valid: checkSdcardPermission resets it to the shared
 * external directory when it can no longer be reached, and a lazily inflated chooser panel lets
 * the user pick or create a folder. Folders inside the share directory need a document-tree grant,
 * so requestSdcardAccess opens a system picker with request code 8000 after recording
 * pendingAction and pendingPath, and onActivityResult stores the grant and resumes that action.
 */
package com.torvonex.videoplayer.mxtransfer.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.OkDialogListener;
import unnamed.SendClickListener;
import unnamed.TransferUtils;
import unnamed.DragUpClickListener;
import unnamed.HistoryFragment;
import unnamed.ReceiveClickListener;
import unnamed.InviteFragment;
import unnamed.ExternalStorageHelper;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.FileCollection;
import unnamed.AppContext;
import unnamed.ExecutorPool;
import unnamed.ColorRes;
import unnamed.BaseTransferFragment;
import com.torvonex.videoplayer.prr.R;
import unnamed.SerializableMarker;
import androidx.documentfile.provider.DocumentFile;
import unnamed.DialogCallback;
import unnamed.ThemeUtils;
import unnamed.ViewIds;
import unnamed.FileUtils;
import unnamed.MediaScanClient;
import unnamed.StatusBarTheme;
import unnamed.HistoryDatabaseHelper;
import unnamed.TitleBarHelper;
import unnamed.Analytics;
import unnamed.StringResources;
import unnamed.FirstRunTask;
import unnamed.DragClickListener;
import unnamed.FirstRunManager;
import unnamed.BluetoothUtils;
import unnamed.DragBtnTouchListener;
import unnamed.UpClickListener;
import unnamed.EventMessage;
import unnamed.UpScaleListener;
import unnamed.AnalyticsConstants;
import unnamed.FolderNode;
import unnamed.DownClickListener;
import unnamed.BaseFragment;
import unnamed.DownScaleListener;
import unnamed.DragTouchListener;
import unnamed.ReceiverFolderPathFragment;
import unnamed.CancelDialogListener;
import unnamed.GuideClickListener;
import unnamed.FolderComparator;

public class ActionActivity extends BaseActivity implements
        View.OnClickListener{


    /**
     * Static queue of files handed to the send flow; onCreate adds entries from intent extras and
     * onDestroy swaps in a new empty collection, so queued files do not carry over to the next
     * launch.
     */
    public static FileCollection pendingFiles = new FileCollection();

    public int sendCount = 0;
    public int receiveCount = 0;
    public int dragCount = 0;

    public int dragOffset = 0;
    /**
     * Static drag length in pixels, set in onCreate: the dp_118 dimension in layoutMode 1,
     * otherwise 80 dp rounded to the nearest pixel (density 2.0 gives 160.5, truncated to 160).
     */
    public static int dragDistance;
    public int retryCount = 0;
    /**
     * Static layout switch, 1 by default: 1 selects activity_action_selector_new with the
     * TargetUserView switches and the settings panel, and any other value selects
     * activity_action_selector with text buttons and arrows; updateTextColors resets colors only
     * when it is 0.
     */
    public static int layoutMode = 1;

    public static boolean debugFlag = false;
    public boolean forceShow = false;

    /**
     * Holds the status bar color read from the theme; onStart fills it the first time and reuses
     * it after that.
     */
    public StatusBarTheme statusBarTheme = new StatusBarTheme();

    public static Boolean sharedFlag = false;

    public TextView sendText;
    public TextView receiveText;
    public AppCompatTextView dragText;
    public ImageView  upArrow;
    public ImageView downArrow;

    /**
     * Alpha parts of the drag text colors; updateTextColors puts both back to 255, fully opaque.
     */
    public int upAlpha = 255;
    public int downAlpha = 255;

    public AppCompatTextView dragUpText;
    public ImageButton dragButton;

    public int hiddenVisibility = View.INVISIBLE;

    public int spareH = 0;
    public int spareI = 0;
    public int spareJ = 0;
    public int spareK = 0;
    public int spareL = 0;

    public float touchStartX;
    public float touchStartY;

    /**
     * Looping hand animation of the first-run drag guide; created only while guide_show is false
     * and cancelled in onDestroy.
     */
    public ObjectAnimator handAnimator;

    /**
     * Scanner connection created by startMediaScan during onCreate and disconnected in onStop.
     */
    public MediaScannerConnection mediaScanner = null;

    public boolean isPaused;

    /**
     * Built only in the layoutMode 1 branch of onCreate, after setContentView, since its
     * constructor looks its views up in the activity.
     */
    public SettingButtonPanel settingPanel;

    /**
     * Root of the folder chooser panel; null until showChooseReceiverFolderPath first inflates the
     * ViewStub, then reused and toggled between VISIBLE and INVISIBLE.
     */
    public View chooseFolderView;

    /**
     * Wraps the granted document-tree URI; built from the stored sdcard_uri preference on demand,
     * or replaced by the URI returned from the picker in onActivityResult.
     */
    public ExternalStorageHelper documentTree;

    /**
     * Action to resume after the picker returns: 0 resumes nothing, 1 saves pendingPath as the
     * receive folder, 2 opens the create-folder dialog for pendingPath; onActivityResult resets it
     * to 0 after each result.
     */
    public int pendingAction;

    /**
     * Folder the pending action applies to; set before requestSdcardAccess and cleared with
     * pendingAction.
     */
    public String pendingPath;

    /** 检测保存路径是否有写入权限，有则执行回调，没有则申请sdcard权限*/
    public static void checkSavePathPermission(ActionActivity activity, Runnable onGranted, Runnable onDenied) {
        // Runs the reset check first, so the receive path read below is one that survived it.
        activity.checkSdcardPermission();
        // An empty secondary storage path means there is no removable volume to ask about, so
        // onGranted runs at once on the UI thread.
        String path = FileUtils.getSecondaryStoragePath(activity);
        if (TextUtils.isEmpty(path)) {
            activity.runOnUiThread(onGranted);
        } else {
            String receiverPath = TransferUtils.getDefaultReceiverPath(activity);
            // Only a receive path inside the share directory, on KitKat or later, is checked
            // through the document tree; any other path runs onGranted directly.
            if (FileUtils.isInShareDirectory(receiverPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Checks the receive folder itself when one is set, else the secondary storage
                // root found above.
                if (!TextUtils.isEmpty(receiverPath)) {
                    path = receiverPath;
                }
                // The helper is built from the stored URI only once; later calls reuse it, and
                // with no stored URI the picker is requested straight away.
                if (activity.documentTree == null) {
                    Uri sdcardUri = TransferUtils.getSdcardUri(activity);
                    if (sdcardUri != null) {
                        activity.documentTree = new ExternalStorageHelper(sdcardUri);
                        if (activity.documentTree.fileExists(activity, path)) {
                            activity.runOnUiThread(onGranted);
                        } else {
                            // Action 0 means onActivityResult only stores the granted URI and does
                            // not resume anything.
                            activity.pendingAction = 0;
                            activity.requestSdcardAccess(path);
                        }
                    } else {
                        activity.pendingAction = 0;
                        activity.requestSdcardAccess(path);
                    }
                } else if (activity.documentTree.fileExists(activity, path)) {
                    activity.runOnUiThread(onGranted);
                } else {
                    activity.pendingAction = 0;
                    activity.requestSdcardAccess(path);
                }
            } else {
                activity.runOnUiThread(onGranted);
            }
        }
    }

    /** 检测当前的保存文件是否存在*/
    public final void checkSdcardPermission() {
        // Both paths are read before deciding, so the secondary-storage check and the prefix check
        // below see the same state.
        String path = TransferUtils.getDefaultReceiverPath(this);
        String secondaryPath = FileUtils.getSecondaryStoragePath(this);

        boolean b = TextUtils.isEmpty(secondaryPath);
        // With no secondary storage and a saved path outside primary external storage, the folder
        // is reset to the share directory and the stored tree URI is dropped, since it points at a
        // volume that is gone.
        if (b &&  !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())){
            TransferUtils.setDefaultReceiverPath(this,FileUtils.getExternalShareDir());
            SharedPreferences sp = getSharedPreferences("transpot_share_pref", 0);
            sp.edit().remove("sdcard_uri").apply();
        }

        // Read again because the block above may just have changed it.
        path = TransferUtils.getDefaultReceiverPath(this);
       //版本大于5.0且处于share目录，检测其是否有创建权限，没有则写为内置存储的目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                 FileUtils.isInShareDirectory(path)){
            // No tree URI stored means documentTree stays null and the check below is skipped,
            // leaving the path unchanged.
            if (documentTree == null) {
                Uri sdcardUri = TransferUtils.getSdcardUri(this);
                if (sdcardUri != null) {
                    documentTree = new ExternalStorageHelper(sdcardUri);
                }
            }

              if (documentTree != null) {
                  boolean isExist = false;
                  // Walks from the tree root one segment at a time; for segments DCIM then
                  // Transfer it finds DCIM, then Transfer inside it, and a missing one leaves dir
                  // null.
                  DocumentFile dir = DocumentFile.fromTreeUri(this, documentTree.treeUri);
                  String[] paths = documentTree.getPathSegments(this, path);
                  // Breaking out of the labeled block skips isExist = true; a null or empty
                  // segment array counts the tree root as existing, and empty segments are passed
                  // over.
                  walk:
                  {
                      if (paths != null && paths.length != 0) {
                          for (int i = 0; i < paths.length; i++) {
                              String p = paths[i];
                              if (!TextUtils.isEmpty(p)) {
                                  dir = dir.findFile(p);
                                  if (dir == null) {
                                      break walk;
                                  }
                              }
                          }
                      }

                      isExist = true;
                  }

                  // An unreachable folder falls back to the share directory; the stored tree URI
                  // is kept.
                  if (!isExist) {
                      TransferUtils.setDefaultReceiverPath(this, FileUtils.getExternalShareDir());
                  }
              }


        } else if (TextUtils.isEmpty(path) ? false : !(new File(path)).exists()) {
            // Outside the share directory, a non-empty path that no longer exists on disk is
            // reset; an empty path is left alone.
            TransferUtils.setDefaultReceiverPath(this, FileUtils.getExternalShareDir());
        }
    }

    public void updateTextColors() {
        // Only the older layout has these text views and arrows; it restores opaque white text and
        // shows both arrows.
        if (ActionActivity.layoutMode == 0) {
            upAlpha = 255;
            downAlpha = 255;
            this.sendText.setTextColor(Color.argb(255, 255, 255, 255));
            this.dragUpText.setTextColor(Color.argb(this.upAlpha, 255, 255, 255));
            this.receiveText.setTextColor(Color.argb(this.downAlpha, 255, 255, 255));
            this.dragText.setTextColor(Color.argb(this.downAlpha, 255, 255, 255));
            this.upArrow.setVisibility(View.VISIBLE);
            this.downArrow.setVisibility(View.VISIBLE);

        }

        // The settings button is shown in every mode.
        settingPanel.showSettingButton();
    }


    public final void startMediaScan() {
        // The scan starts at the primary external storage root.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        MediaScanClient client = new MediaScanClient(path);
        this.mediaScanner = new MediaScannerConnection(getApplicationContext(), client);
        // The connection is stored on the client and in mediaScanner before connect(), so the
        // client holds it when its callbacks run and onStop can disconnect it.
        client.scanner = this.mediaScanner;
        this.mediaScanner.connect();
    }


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // 8000 is the request code requestSdcardAccess uses for the document-tree picker.
        if (req == 8000) {
            if (res == Activity.RESULT_OK) {
                // The helper keeps the full returned URI, while the preference below gets a
                // trimmed copy.
                documentTree = new ExternalStorageHelper(data.getData());
                String path = data.getData().toString();

                // Keeps only the part before the first encoded colon and adds the colon back, so a
                // tree URI ending in XXXX-XXXX%3ADCIM is stored as ending in XXXX-XXXX%3A, the
                // volume root; a URI with nothing after %3A splits into one part and is stored
                // unchanged.
                String[] strs = path.split("%3A");
                if (strs.length > 1){
                    StringBuilder sb = new StringBuilder();
                    sb.append(strs[0]);
                    sb.append("%3A");
                    path = sb.toString();
                }

                SharedPreferences sp = getSharedPreferences("transpot_share_pref", 0);
                sp.edit().putString("sdcard_uri", path).apply();
                //校验完成，继续之前的操作
                switch (pendingAction) {
                    // A grant made from the chooser's OK button saves the chosen folder and closes
                    // the chooser.
                    case 1:
                        TransferUtils.setDefaultReceiverPath(this, pendingPath);
                        TransferUtils.showToast(this, getString(StringResources.choose_folder_path_success));
                        //退出选择文件目录界面
                        TransferUtils.popTopFragment(ActionActivity.this);
                        break;
                    // A grant made from the create-folder button resumes by opening the name
                    // dialog.
                    case 2:
                        showCreateFolderDialog(pendingPath);

                        break;
                }

            } else {
                // Without a grant only a hint is shown; the pending state is still cleared below.
                TransferUtils.showToast(this, getString(StringResources.create_sdcard_folder_permission_tip));
            }

            // Cleared for both outcomes, so a later picker result cannot resume an old action.
            pendingAction = 0;
            pendingPath = null;
        } else {
            // Other request codes belong to the top fragment, and only a BaseTransferFragment gets
            // them.
            Fragment fragment = ActionActivity.getTopFragment(this);

            if (fragment instanceof BaseTransferFragment){
                fragment.onActivityResult(req,res,data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager();

        // A top fragment handles back itself, and one that is not a BaseFragment makes back do
        // nothing; the activity finishes only when the stack is empty, after putting back the
        // default title-bar style.
        Fragment fragment = ActionActivity.getTopFragment(this);
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onBackPressed();
            }
        } else {
            TitleBarHelper.applyDefaultStyle(this);
            finish();
        }

        // Uses the fragment that was on top before the back press, so the chooser panel is hidden
        // when back is pressed at its root list.
        hideChooseFolderView(fragment);
    }


    @Override
    public void onClick(View v) {
        // Read once and shared by every branch below.
        Fragment fragment = ActionActivity.getTopFragment(this);
        if (v.getId() == ViewIds.history) {

            // Each menu entry swaps the container fragment under a tag, sets the title bar text
            // and logs an analytics event.
            TransferUtils.replaceFragment(this, "showHistory", ViewIds.fragment_container, new HistoryFragment());
            TitleBarHelper.applyTitle(this, getString(StringResources.action_histroy));
            Analytics.track(new EventMessage("shareHistoryClicked", AnalyticsConstants.DEFAULT));
        } else if (v.getId() == ViewIds.invite) {

            TransferUtils.replaceFragment(this, "invite", ViewIds.fragment_container, new InviteFragment());
            TitleBarHelper.applyTitle(this, getResources().getString(StringResources.app_bluetooth_title));
            Analytics.track(new EventMessage("shareInviteClicked", AnalyticsConstants.DEFAULT));
        } else if (v.getId() == ViewIds.ok_btn) {
              // OK does something only while the folder chooser is on top.
              if (fragment instanceof ReceiverFolderPathFragment){
                  if (chooseFolderView != null) {
                      //隐藏添加文件夹的view
                      chooseFolderView.setVisibility(View.INVISIBLE);
                  }

                  ReceiverFolderPathFragment chooserFragment2 = (ReceiverFolderPathFragment) fragment;
                  String path = chooserFragment2.currentPath;
                  // An empty currentPath means the chooser shows its root list, where no folder is
                  // selected yet.
                  if (TextUtils.isEmpty(path)){
                      TransferUtils.showToast(this, getString(StringResources.choose_folder_path_empty));
                  }else{
                      // Remembered so onActivityResult can save it if a grant is needed first.
                      pendingPath = path;
                      //检测当前地址是否是sdcard的状态
                      if (FileUtils.isInShareDirectory(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                          // Rebuilt from the stored URI on each click so a newer grant is used;
                          // with no stored URI an existing documentTree is kept.
                          Uri sdcardUri = TransferUtils.getSdcardUri(this);
                          if (sdcardUri != null) {
                              documentTree = new ExternalStorageHelper(sdcardUri);
                          }
                          if (documentTree != null){
                              if (documentTree.fileExists(this,path)) {
                                  // saveSdcardPath sets the folder, shows the success toast and
                                  // closes the chooser.
                                  saveSdcardPath(this, path);

                              } else {
                                  // Action 1 makes onActivityResult save pendingPath once access
                                  // is granted.
                                  pendingAction = 1;
                                  requestSdcardAccess(path);
                              }

                          }else {
                              pendingAction = 1;
                              requestSdcardAccess(path);
                          }
                      } else {
                          // Folders outside the share directory, or on releases before KitKat, are
                          // saved without a tree check.
                          saveSdcardPath(this, path);
                      }
                  }
              }
          }else if (v.getId() == ViewIds.cancel_btn) {
              // Cancel hides the panel and pops the chooser fragment without saving anything.
              if (chooseFolderView != null) {
                  //隐藏添加文件夹的view
                  chooseFolderView.setVisibility(View.INVISIBLE);
              }
              TransferUtils.popTopFragment(this);
          } else if (v.getId() == ViewIds.create_btn_layout) {
              //创建文件夹
              if (fragment instanceof ReceiverFolderPathFragment){
                  ReceiverFolderPathFragment chooserFragment2 = (ReceiverFolderPathFragment) fragment;
                  String path = chooserFragment2.currentPath;
                  // At the root list there is no parent folder to create inside.
                  if (TextUtils.isEmpty(path)) {
                      TransferUtils.showToast(this, getString(StringResources.no_create_folder_path_in_root));
                  }else{

                      // Kept for action 2, which reopens the name dialog after a grant.
                      pendingPath = path;

                      //处于share目录时，检测其是否有创建权限，没有则申请创建权限
                      if (FileUtils.isInShareDirectory(path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                          // Same check as OK: a folder in the share directory that the tree cannot
                          // reach asks for access before the dialog.
                          Uri sdcardUri = TransferUtils.getSdcardUri(this);
                          if (sdcardUri != null) {
                              documentTree = new ExternalStorageHelper(sdcardUri);
                          }
                          if (documentTree != null){
                              if (documentTree.fileExists(this,path)) {
                                  showCreateFolderDialog(path);
                              } else {
                                  pendingAction = 2;
                                  requestSdcardAccess(path);
                              }
                          }else {
                              pendingAction = 2;
                              requestSdcardAccess(path);
                          }
                      }else {
                          showCreateFolderDialog(path);
                      }
                  }
              }
          } else if (v.getId() == ViewIds.back_title) {
              // Hides the panel when at the chooser root, then runs the normal back handling,
              // which checks again.
              hideChooseFolderView(fragment);
              onBackPressed();
          }

    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transfer pages load their thumbnails through the shared image loader.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // Paired with the release in onDestroy; it runs before the Bluetooth check, so an early
        // finish still ends with a balanced release.
        HistoryDatabaseHelper.acquire();
        Intent intent = getIntent();
        Serializable stItem = intent.getSerializableExtra("downloadItemArrayList");
        if (stItem != null) {
            SerializableMarker item = (SerializableMarker) stItem;
        }

        // Without Bluetooth the activity finishes and shows the no_bluetooth message; return skips
        // all layout setup.
        if (!BluetoothUtils.isAvailable()) {
            finish();
            TransferUtils.runOnMainThread(this, getResources().getString(StringResources.no_bluetooth));
            return;
        }

        // The app-wide context must exist before any theme or layout work.
        if (AppContext.instance == null) {
            throw new NullPointerException();
        }

       // A 0 resource id leaves the manifest theme in place; any other theme is applied before
       // setContentView so the layout inflates with it.
       int resId = AppConfig.getThemeResId();
       if (resId != 0){
           setTheme(resId);
       }

        if (ActionActivity.layoutMode == 1) {
            // The newer layout centers the user container in the space left by fixed margins.
            setContentView(R.layout.activity_action_selector_new);

            View logoView = findViewById(ViewIds.user_container);


            View switchUpImg = findViewById(ViewIds.switch_up);
            View switchUpTv = findViewById(ViewIds.switch_up_text);


            View guideDragTip = findViewById(ViewIds.guide_drag_tip);
            View guideDrag = findViewById(ViewIds.guide_drag);


            // Fixed sizes converted to pixels: bottom button height, two small offsets, and top
            // and bottom margins.
            int bottomButtonHeight = TransferUtils.dpToPx(this, 50);
            int marginSmall = TransferUtils.dpToPx(this, 9);
            int marginLarge = TransferUtils.dpToPx(this, 15);

            int marginTop = TransferUtils.dpToPx(this, 120);
            int marginBottom = TransferUtils.dpToPx(this, 358);

            int statusBarHeight = 0;
            // Reads the platform status bar height by resource name; when it is missing or zero
            // the app's own dimension is used.
            int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
            if (resourceId > 0){
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight == 0){
                statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
            }


            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;

            // Free vertical space after the fixed parts; for example, with the dp values coming
            // out as 150, 27, 45, 360 and 1074 px, a 72 px status bar and a 1920 px screen, it is
            // 264.
            int bottomSpace = screenHeight - bottomButtonHeight - marginTop - marginBottom - statusBarHeight;

            // Half the free space, 132 in that example; the switch views sit marginSmall higher
            // (105) and the guide tip is moved down by the status bar less marginLarge (159).
            int logoTopMargin = bottomSpace / 2;

            ((RelativeLayout.LayoutParams) logoView.getLayoutParams()).topMargin
            = logoTopMargin;

            ((RelativeLayout.LayoutParams) switchUpImg.getLayoutParams()).topMargin
            = logoTopMargin - marginSmall;

            ((RelativeLayout.LayoutParams) switchUpTv.getLayoutParams()).topMargin
            = logoTopMargin - marginSmall;

            ((RelativeLayout.LayoutParams) guideDragTip.getLayoutParams()).topMargin
            = logoTopMargin + statusBarHeight - marginLarge;


            findViewById(ViewIds.history).setOnClickListener(this);
            findViewById(ViewIds.invite).setOnClickListener(this);

            // The same switch_up view looked up above, now typed so it can take click and
            // scale-animation listeners that get both the activity and the view.
            final TargetUserView switchUp = (TargetUserView) findViewById(ViewIds.switch_up);
            switchUp.setOnClickListener(new UpClickListener(this, switchUp));
            switchUp.setScaleAnimationListener(new UpScaleListener(this,switchUp));

            final TargetUserView switchDown = (TargetUserView) findViewById(ViewIds.switch_down);
            switchDown.setOnClickListener(new DownClickListener(this,switchDown));
            switchDown.setScaleAnimationListener(new DownScaleListener(this,switchDown));



            // The drag distance and a minimum of dp_20 are handed to the drag listener together
            // with both switch views.
            int dragHeight = (int) getResources().getDimension(R.dimen.dp_118);


            LinearLayout dragBtnLayout = (LinearLayout) findViewById(ViewIds.drag_btn);



            dragDistance = dragHeight;
            int min = (int) getResources().getDimension(R.dimen.dp_20);

            dragBtnLayout.setOnTouchListener(new DragTouchListener(this,dragBtnLayout,switchUp,
                    min, switchDown));

            SharedPreferences shared = getSharedPreferences("transpot_share_pref", 0);
            // false until the guide has been dismissed, so the drag guide overlay and hand
            // animation show on the first visits.
            Boolean guideShow = shared.getBoolean("guide_show", false);


            RelativeLayout guide = (RelativeLayout) findViewById(ViewIds.guide);

            final View handGesture = findViewById(ViewIds.hand_gesture);

            guide.setOnClickListener(new GuideClickListener(this,guide,handGesture,guideDrag));

            // Created after the guide listener but before the guide_show branch, which needs its
            // bubble layout.
            settingPanel = new SettingButtonPanel(this);


            if (guideShow){
                guide.setVisibility(View.GONE);
                handGesture.setVisibility(View.GONE);
                guideDrag.setVisibility(View.GONE);

                SharedPreferences sp = getSharedPreferences("transpot_share_pref", 0);

                // Once the drag guide is done, the settings bubble stays visible until
                // setting_guide_show is stored as false.
                boolean b= sp.getBoolean("setting_guide_show", true);
                if (b){
                    settingPanel.settingBubbleLayout.setVisibility(View.VISIBLE);
                }else {
                    settingPanel.hideSettingBubble();
                }

            }else {
                // Moves the hand up by dp_100 while fading it from alpha 1 to 0.2 over 1500 ms,
                // restarting without end until onDestroy cancels it.
                float downY = getResources().getDimension(R.dimen.dp_100);
                handAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        (ImageView) findViewById(ViewIds.hand_gesture),
                        PropertyValuesHolder.ofFloat("translationY", 0, -downY),
                        PropertyValuesHolder.ofFloat("alpha", 1, 0.2f)
                );

                handAnimator.setDuration(1500);
                handAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                handAnimator.setRepeatMode(ObjectAnimator.RESTART);
                handAnimator.start();
            }



            // Both layouts start the media scan once per creation.
            startMediaScan();

            settingPanel.showSettingButton();

        } else {
            // The older layout uses text labels and an image drag button instead of the switch
            // views.
            setContentView(R.layout.activity_action_selector);

            findViewById(ViewIds.history).setOnClickListener(this);
            findViewById(ViewIds.invite).setOnClickListener(this);

            this.sendText = (TextView) findViewById(ViewIds.send_tv);
            this.dragUpText = (AppCompatTextView) findViewById(ViewIds.dragupto_tv);


            sendText.setOnClickListener(new SendClickListener(this));
            dragUpText.setOnClickListener(new DragUpClickListener(this));

            this.receiveText = (TextView) findViewById(ViewIds.receive_tv);
            this.dragText = (AppCompatTextView) findViewById(ViewIds.drag_tv);
            this.receiveText.setOnClickListener(new ReceiveClickListener(this));
            this.dragText.setOnClickListener(new DragClickListener(this));
            this.upArrow = (ImageView) findViewById(ViewIds.up_arrow_iv);
            this.downArrow = (ImageView) findViewById(ViewIds.down_arrow_iv);
            this.dragButton = (ImageButton) findViewById(ViewIds.drag_btn);
            // 80 dp in pixels, rounded half-up; density 3.0 gives 240.
            float density = getResources().getDisplayMetrics().density;
            double d1 = density * 80.0f;
            dragDistance = (int) (d1 + 0.5d);
            dragButton.setOnTouchListener(new DragBtnTouchListener(this));

            startMediaScan();
        }

        // Only a launch whose fromType is fromMxPlayer queues files.
        if (getIntent() != null){
            getIntent().getBooleanExtra("isAudioPlayer", false);
            String path = getIntent().getStringExtra("filePath");
            String filePath = getIntent().getStringExtra("fileName");
            String fromType = getIntent().getStringExtra("fromType");

           // The paths list wins over the single filePath extra; each entry is named from its
           // path, tagged fileType 2, and sized with File.length(), which gives 0 for a missing
           // file.
           ArrayList<String> pathList = getIntent().getStringArrayListExtra("paths");
           if ("fromMxPlayer".equals(fromType)){
               TransferUtils.showPermissionFragment(ActionActivity.this, 1, true);

               if (pathList != null && pathList.size() > 0){

                   for (String p : pathList) {
                       FileInfo finfo = new FileInfo();
                       finfo.name   = FileUtils.getFileName(p);
                       finfo.filePath = p;
                       finfo.fileType = 2;
                       finfo.size = new File(p).length();
                       pendingFiles.addFile(finfo);
                   }
               }else {
                   if (!TextUtils.isEmpty(path)){
                       // The single-file case takes its display name from the fileName extra
                       // rather than from the path.
                       FileInfo t = new FileInfo();
                       t.name   = filePath;
                       t.filePath = path;
                       t.fileType = 2;
                       t.size = new File(path).length();

                       pendingFiles.addFile(t);
                   }
               }

           }
    }

        // Checked again before the theme helper runs.
        if (AppContext.instance == null) {
            throw new NullPointerException();
        } else {
            ThemeUtils.applyTheme(this);
        }

        // The flag is read and then stored as false at once, so FirstRunTask runs on the shared
        // executor only on the first open after install or after the preferences are cleared.
        boolean first = getSharedPreferences("transpot_share_pref", 0).getBoolean("first_open", true);
        getSharedPreferences("transpot_share_pref", 0).edit().putBoolean("first_open", false).apply();
        if (first) {
            FirstRunManager manager = FirstRunManager.getInstance();
            if (manager == null) {
                throw new NullPointerException();
            }
            ExecutorPool.getExecutor().execute(new FirstRunTask(manager));
        }

    }

    @Override
    public void onDestroy() {
        // Replacing the static collection drops any queued files, so the next launch starts empty.
        pendingFiles = new FileCollection();

        if (handAnimator!=null){
            handAnimator.cancel();
        }

        HistoryDatabaseHelper.release();
        super.onDestroy();
    }

    public void onDialogButtonClick(int id) {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results reach the top fragment only when it is a BaseTransferFragment.
        Fragment fragment = ActionActivity.getTopFragment(this);
        if (fragment instanceof BaseTransferFragment){
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = getTopFragment(this);
       // No fragment means the home screen is showing, so the default title style and settings
       // button come back; any other fragment except the chooser hides the settings button, and
       // the chooser leaves it as it is.
       if (fragment == null) {

           TitleBarHelper.applyDefaultStyle(this);
           settingPanel.showSettingButton();
       } else if (!(fragment instanceof ReceiverFolderPathFragment)){
           settingPanel.settingBtnLayout.setVisibility(View.GONE);
       }
        // On Lollipop and later the status bar is drawn transparent by the app with a translucent
        // navigation bar; on KitKat the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Each ViewGroup child of the content view fits system windows, so its content is
            // padded clear of the translucent bars and clipped to that padding.
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            int childCount = contentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = contentView.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.statusBarTheme == null) {
            throw null;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The theme attribute is read once per instance, with -16777216 (opaque black,
            // 0xFF000000) as fallback; onResume, which runs after onStart, sets the bar
            // transparent again on Lollipop and later.
            if (!this.statusBarTheme.loaded) {
                this.statusBarTheme.loaded = true;
                TypedArray a = obtainStyledAttributes(R.styleable.MXStatusBar);
                this.statusBarTheme.statusBarColor = a.getColor(R.styleable.MXStatusBar_colorStatusBarPrimaryDark, -16777216);
                a.recycle();
            }
            getWindow().setStatusBarColor(this.statusBarTheme.statusBarColor);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The connection made in onCreate is disconnected on each stop.
        this.mediaScanner.disconnect();
    }


    public static void startReceive(ActionActivity ctx) {
        // Opens the permission fragment in its receive mode and reports the receive action.
        TransferUtils.showPermissionFragment(ctx, 2, false);
        TransferUtils.reportShareAction("receive");


    }

    public final void showCreateFolderDialog(final String path) {
        // The dialog's OK button starts disabled in a dark color and turns blue and enabled as
        // soon as the name field has any text.
        View contentView =  getLayoutInflater().inflate(R.layout.dialog_create_folder_layout, null);
        DialogCallback callback;
        final TextView tipText = (TextView) contentView.findViewById(ViewIds.tipcontent);
        final TextView btn = (TextView) contentView.findViewById(ViewIds.ok_btn);
        btn.setTextColor(getResources().getColor(R.color.mxskin__choose_folder_path_btn__dark));
        btn.setEnabled(false);
        tipText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    btn.setTextColor(getResources().getColor(R.color.dark_sky_blue));
                    btn.setEnabled(true);
                } else {
                    btn.setTextColor(getResources().getColor(R.color.mxskin__choose_folder_path_btn__dark));
                    btn.setEnabled(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
      callback =   new DialogCallback() {
            @Override
            public void onConfirm() {
                // The name is trimmed before use; an empty name or one starting with "?" gets the
                // empty-path toast.
                String name = tipText.getText().toString().trim();
                if (!TextUtils.isEmpty(name) && !name.startsWith("?")) {
                    boolean success = false;
                    // On Lollipop and later, folders in the share directory are created through
                    // the document tree, which the caller has set before opening this dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && FileUtils.isInShareDirectory(path)) {
                        List<FolderNode> list = null;

                        // 列出sdcard目录下的子文件夹
                        List<FolderNode> children = new ArrayList<>();
                        // Walks down to the target folder and collects the names of its children;
                        // if a segment is missing, list stays null, the duplicate check is skipped
                        // and creation is still tried.
                        DocumentFile dir = DocumentFile.fromTreeUri(ActionActivity.this, documentTree.treeUri);
                        String[] paths = documentTree.getPathSegments(ActionActivity.this, path);
                        walk:
                        {
                            if (paths != null && paths.length != 0) {
                                for (int i = 0; i < paths.length; i++) {
                                    if (!TextUtils.isEmpty(paths[i])) {
                                        dir = dir.findFile(paths[i]);
                                        if (dir == null) {
                                            break walk;
                                        }
                                    }
                                }
                            }
                            DocumentFile[] files = dir.listFiles();
                            if (files != null && files.length > 0) {
                                for (DocumentFile file : files) {
                                    if (!TextUtils.isEmpty(file.getName())) {
                                        FolderNode child = new FolderNode();
                                        child.title = file.getName();
                                        children.add(child);
                                    }
                                }
                            }
                            list = children;
                        }

                        boolean isContain = false;
                        if (list != null && list.size() > 0) {
                            Iterator<FolderNode>  iterator = list.iterator();
                            while (iterator.hasNext()){
                                FolderNode f = iterator.next();
                                // The comparison is exact and case-sensitive, so with Movies
                                // present, movies is not treated as a duplicate.
                                if (f.title.equals(name)){
                                    isContain = true;
                                }
                            }
                        }

                        if (!isContain){
                            success= documentTree.createFileIn(ActionActivity.this, path, name, false, "");
                        }else {
                            TransferUtils.showToast(ActionActivity.this, getString(StringResources.create_folder_path_exist));
                            return;
                        }

                    }else if (FileUtils.fileExists(path + File.separator + name)){
                        // For plain file paths an existing entry with that name stops creation.
                        TransferUtils.showToast(ActionActivity.this, getString(StringResources.create_folder_path_exist));
                        return;
                    } else  {
                        // A missing parent is created first with one mkdir, then the child;
                        // success stays false when either step fails.
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
                            File f = new File(path);
                            if (f.exists()) {
                                File temp = new File(path + File.separator + name);
                                success = temp.mkdir();
                            } else {
                                success = f.mkdir();
                                if (success) {
                                    File temp = new File(path + File.separator + name);
                                    success = temp.mkdir();
                                }
                            }
                        }
                    }

                    if (success){
                        // The new node is added to the chooser's list and the list re-sorted; the
                        // loop finds its new index by identity so the adapter can report that one
                        // insertion and scroll to it.
                        FolderNode item = new FolderNode();
                        item.path = path + File.separator + name;
                        item.title = name;
                        Fragment fragment = ActionActivity.getTopFragment(ActionActivity.this);
                        // The cast holds because the dialog opens from the chooser's create button
                        // while the chooser is on top.
                        ReceiverFolderPathFragment fragment2 = (ReceiverFolderPathFragment) fragment;
                        fragment2.folders.add(item);
                        Collections.sort(fragment2.folders, new FolderComparator(fragment2));
                        for (int i = 0; i < fragment2.folders.size(); i++) {
                            if (fragment2.folders.get(i) == item) {
                                fragment2.setupAdapter();
                                fragment2.adapter.notifyItemInserted(i);
                                fragment2.recyclerView.scrollToPosition(i);
                                break;
                            }
                        }

                        TransferUtils.showToast(ActionActivity.this, getString(StringResources.create_new_folder_success));
                    } else {
                        TransferUtils.showToast(ActionActivity.this, getString(StringResources.create_new_folder_fail));
                    }
                } else {
                    TransferUtils.showToast(ActionActivity.this, getString(StringResources.create_folder_path_empty));
                }
            }

            @Override
            public void onCancel() {

            }
        };

        // The dialog is shown before its content is set; the cancel and OK buttons get listeners
        // that call the callback and dismiss the dialog.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.show();
        dialog.setContentView(contentView);
        contentView.findViewById(ViewIds.cancel_btn).setOnClickListener(new CancelDialogListener(callback, dialog));
        contentView.findViewById(ViewIds.ok_btn).setOnClickListener(new OkDialogListener(callback, dialog));

    }

    public static void startSend(ActionActivity ctx) {
        // Opens the folder fragment and reports the send action.
        TransferUtils.showFolderFragment(ctx, true);
        TransferUtils.reportShareAction("send");
    }

    /**
     * Treats the last fragment the manager lists as the top one; gives null for other activities
     * or an empty stack.
     */
    public static Fragment getTopFragment(Activity activity) {
        if (activity instanceof ActionActivity){
            FragmentManager fragmentManager = ((ActionActivity) activity).getSupportFragmentManager();
           List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList != null && fragmentList.size() > 0){
                Fragment fragment =  fragmentList.get(fragmentList.size()-1);
                return fragment;

            }
        }

        return null;
    }

    public static void saveSdcardPath(ActionActivity ctx, String path) {
        // Saves without any access check; callers do that first.
        TransferUtils.setDefaultReceiverPath(ctx, path);
        TransferUtils.showToast(ctx, ctx.getString(StringResources.choose_folder_path_success));
        //退出选择文件目录界面
        TransferUtils.popTopFragment(ctx);
    }

    //隐藏掉创建文件夹的view
    public final void hideChooseFolderView(Fragment fragment){
        // Hides the panel only when the chooser is on top at its root list; with a subfolder open
        // the panel stays visible.
        if (!(fragment instanceof ReceiverFolderPathFragment)){
            return;
        }
        ReceiverFolderPathFragment chooserFragment = (ReceiverFolderPathFragment) fragment;
        if (chooserFragment != null && !TextUtils.isEmpty(chooserFragment.currentPath)){
            return;
        }else {
            if (chooseFolderView != null){
                chooseFolderView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /** 请求获取sdcard修改目录权限*/
    public final void requestSdcardAccess(String path){
        // A hint is shown before the system picker appears.
        TransferUtils.showToast(this, getResources().getString(StringResources.can_not_right_permission_tip));

        Intent intent = null;
        // Android 7 to 9 ask for the whole storage volume that holds the path; other releases open
        // the generic tree picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            StorageManager sm = getSystemService(StorageManager.class);
            StorageVolume volume = sm.getStorageVolume(new File(path));
            if (volume != null) {
                intent = volume.createAccessIntent(null);
            }
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }

        try {
            // 8000 routes the result to the branch in onActivityResult; an exception from the
            // launch is absorbed, leaving the pending state until the next 8000 result.
            startActivityForResult(intent, 8000);
        } catch (Exception e) {
        }
    }

    /**
     * Wires the settings bubble, the settings button and the path overlay of the newer layout; the
     * three path entries run the reset check, then either show the save-path dialog with the
     * current folder, whose confirm opens the chooser, or open the chooser directly when asking is
     * disabled.
     */
    public class SettingButtonPanel{
        public View settingBubbleLayout;
        public RelativeLayout settingBtnLayout;
        public ImageView settingBtn;
        public ImageView coveredSettingBtn;
        public TextView choosePathBtn;
        public RelativeLayout coveredPathLayout;
        public Button guideBtn;

       public SettingButtonPanel(final Activity activity){
           settingBubbleLayout = activity.findViewById(ViewIds.setting_bublble_layout);

           settingBtnLayout = (RelativeLayout) activity.findViewById(ViewIds.setting_btn_layout);

           settingBtn = (ImageView) activity.findViewById(ViewIds.setting_btn);
           coveredSettingBtn = (ImageView) activity.findViewById(ViewIds.covered_setting_btn);
           choosePathBtn = (TextView) activity.findViewById(ViewIds.choose_save_path_btn);
           coveredPathLayout = (RelativeLayout) activity.findViewById(ViewIds.choose_path_covered_layout);
           guideBtn = (Button) activity.findViewById(ViewIds.iv_guide);

           // Tapping the bubble records that the settings guide was seen and swaps the bubble for
           // the button.
           settingBubbleLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                TransferUtils.markSettingGuideShown(ActionActivity.this);
                   settingBubbleLayout.setVisibility(View.GONE);
                   settingBtnLayout.setVisibility(View.VISIBLE);
               }
           });

           // The settings button toggles the path overlay between shown and gone.
           settingBtnLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (coveredPathLayout.getVisibility() == View.VISIBLE){
                      coveredPathLayout.setVisibility(View.GONE);
                  }else {
                      coveredPathLayout.setVisibility(View.VISIBLE);
                  }
               }
           });

           coveredSettingBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The reset check runs first, so the dialog shows a folder that still exists.
                   checkSdcardPermission();
                   if (TransferUtils.isAskEnabled(activity)) {
                       TransferUtils.showSavePathDialog(ActionActivity.this, new DialogCallback() {
                           @Override
                           public void onConfirm() {
                               showChooseReceiverFolderPath(ActionActivity.this);
                           }

                           @Override
                           public void onCancel() {

                           }
                       },getDefaultSavePathDis(ActionActivity.this));
                   } else {
                       showChooseReceiverFolderPath(ActionActivity.this);
                   }

                   // This entry also hides the bubble and records the guide as seen.
                   hideSettingBubble();
                   TransferUtils.markSettingGuideShown(ActionActivity.this);

               }
           });

           choosePathBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   checkSdcardPermission();
                   if (TransferUtils.isAskEnabled(activity)) {
                       TransferUtils.showSavePathDialog(ActionActivity.this, new DialogCallback() {
                           @Override
                           public void onConfirm() {
                               showChooseReceiverFolderPath(ActionActivity.this);
                           }

                           @Override
                           public void onCancel() {

                           }
                       },getDefaultSavePathDis(ActionActivity.this));
                   } else {
                       showChooseReceiverFolderPath(ActionActivity.this);
                   }

                   // The overlay is closed whichever way the chooser opens.
                   coveredPathLayout.setVisibility(View.GONE);
               }
           });

            // Any tap on the parent layout closes the overlay.
            findViewById(ViewIds.parent_layout).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  coveredPathLayout.setVisibility(View.GONE);
              }
          });

           guideBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   checkSdcardPermission();
                   if (TransferUtils.isAskEnabled(activity)) {
                       TransferUtils.showSavePathDialog(ActionActivity.this, new DialogCallback() {
                           @Override
                           public void onConfirm() {
                               showChooseReceiverFolderPath(ActionActivity.this);
                           }

                           @Override
                           public void onCancel() {
                               
                           }
                       },getDefaultSavePathDis(ActionActivity.this));
                   } else {
                       showChooseReceiverFolderPath(ActionActivity.this);
                   }

                   coveredPathLayout.setVisibility(View.GONE);
                   hideSettingBubble();
                   TransferUtils.markSettingGuideShown(ActionActivity.this);
               }


           });

           coveredPathLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  coveredPathLayout.setVisibility(View.GONE);
              }
          });
       }

        public void hideSettingBubble(){
          settingBubbleLayout.setVisibility(View.GONE);
        }

        public void showSettingButton(){
            // Tints the icon white before showing its layout.
            settingBtn.setColorFilter(getResources().getColor(R.color.white));
            settingBtnLayout.setVisibility(View.VISIBLE);
        }

    }

    /** 显示选择文件夹的页面*/
    public static void showChooseReceiverFolderPath(ActionActivity activity) {
        // A ViewStub can be inflated only once, so the panel is inflated on the first call and
        // reused afterwards.
        if (activity.chooseFolderView == null) {
            ViewStub folderPath = (ViewStub) activity.findViewById(ViewIds.choose_folder_path_viewstub);
            activity.chooseFolderView =folderPath.inflate();

            // Every panel button goes to the activity's onClick, which tells them apart by view
            // id.
            activity.chooseFolderView.findViewById(ViewIds.cancel_btn).setOnClickListener(activity);
            activity.chooseFolderView.findViewById(ViewIds.create_btn_layout).setOnClickListener(activity);
            activity.chooseFolderView.findViewById(ViewIds.back_title).setOnClickListener(activity);
            TextView okBtn = (TextView) activity.chooseFolderView.findViewById(ViewIds.ok_btn);
            okBtn.setOnClickListener(activity);
        }

        activity.chooseFolderView.setVisibility(View.VISIBLE);
        ReceiverFolderPathFragment fragment2 = new ReceiverFolderPathFragment();
        Bundle mBundle = new Bundle();
        // Empty paths start the chooser at its root list.
        mBundle.putString("current_path", "");
        mBundle.putString("last_current_path", "");
        fragment2.setArguments(mBundle);

        // The chooser goes into the panel's own container, not the main fragment container.
        TransferUtils.replaceFragment(activity, "showChooseReceiverFolderPath", ViewIds.declarepath_container, fragment2);

    }

    public static String getDefaultSavePathDis(ActionActivity activity) {
        // Replaces the first root folder prefix found with a slash and that root's title, so
        // /storage/emulated/0/Transfer under a root titled Phone becomes /Phone/Transfer; with no
        // match the full path is returned.
        String filePath = TransferUtils.getDefaultReceiverPath(activity);
        List<FolderNode> folderItems = FileUtils.listRootFolders(activity, null);
        Iterator iterator;
         if (folderItems != null){
             for (iterator = folderItems.iterator(); iterator.hasNext();) {
                FolderNode item = (FolderNode) iterator.next();
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(item.path) && filePath.startsWith(item.path)) {
                    filePath = File.separator + item.title + filePath.substring(item.path.length());
                    break;
                }
            }
        }

        return filePath;
    }



}
