package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The invite page: shares the app's own package file with a nearby device (Bluetooth or any other
 * app that takes a file), so a friend can install it and receive files.
 */
public class InviteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite, container, false);
        rootView.findViewById(ViewIds.invite_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        return rootView;
    }

    public void shareApp() {
        if (getActivity() == null) {
            return;
        }
        File apk = new File(getActivity().getApplicationInfo().sourceDir);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        // A content URI through the app's FileProvider, readable by the app picked: a file URI
        // leaving the app fails on Android 7 and later.
        Uri uri = FileProvider.getUriForFile(getActivity(), getString(StringResources.file_provider_authorities), apk);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(StringResources.app_bluetooth_title));
        if (TransferUtils.hasActivityForIntent(chooser, getActivity())) {
            startActivity(chooser);
        }
    }
}
