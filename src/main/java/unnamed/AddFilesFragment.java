package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The add-files screen over the private folder: media directories, then a directory's videos to
 * pick and lock.
 */
public class AddFilesFragment extends NavigationFragment implements InputStateListener {

    @Override
    public int getContainerId() {
        return ViewIds.fragment_container_file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_folder_add_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps must not reach the list below.
        view.setClickable(true);
        // The pages' rows load their thumbnails through the shared image loader.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        if (savedInstanceState == null) {
            showPage(null, false);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }
}
