package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
        Intent chooser = Intent.createChooser(intent, getString(StringResources.app_bluetooth_title));
        if (TransferUtils.hasActivityForIntent(chooser, getActivity())) {
            startActivity(chooser);
        }
    }
}
