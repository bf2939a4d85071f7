/*
 * Shows a form for connecting by hand. onCreateView inflates the layout into rootView.
 * onViewCreated then reads the "hotspot_info" argument and attaches listener objects, each holding
 * this fragment, to the tip button, the password field, the connect button and the back button.
 * Leaving the page goes through a confirmation dialog before the fragment is popped. A result for
 * request code 0 carries a string of five fields separated by '#'; it is turned into a
 * ConnectParser.ConnectInfo and registered with DiscoveryManager, and then the page closes.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 手动连接
 */
public class ConnectManualFragment extends BaseFragment  {

    public static final String TAG = ConnectManualFragment.class.getSimpleName();
    public ImageView backButton;
    public Button connectButton;
    public EditText passwordEdit;
    public TextView tipButton;
    public String hotspotInfo;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout parameters come from the container. rootView must
        // be set here because onViewCreated finds every widget through it.
        rootView = inflater.inflate(R.layout.fragment_connect_manual, null);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments; without them getArguments returns null and
        // this line throws.
        hotspotInfo = getArguments().getString("hotspot_info");
        tipButton = rootView.findViewById(ViewIds.bottom_tip_btn);
        tipButton.setOnClickListener(new TipClickListener(this));
        passwordEdit = rootView.findViewById(ViewIds.password_et);
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordEdit.setOnEditorActionListener(new PasswordEditorListener(this));
        connectButton = rootView.findViewById(ViewIds.connect_btn);
        connectButton.setOnClickListener(new ConnectClickListener(this));
        backButton = rootView.findViewById(ViewIds.back_btn);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void popFragment() {
        // Overrides the base pop, so the fragment is removed only on confirm. onCancel leaves the
        // page as it is.
        TransferUtils.showMenuDialog(this.getActivity(), new DialogCallback() {
            @Override
            public void onConfirm() {
                TransferUtils.popTopFragment(ConnectManualFragment.this.getActivity());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and a non-null Intent is handled; every other result
        // is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String codedContent = data.getStringExtra("codedContent");
            // 解析discover协议
            String[] split = codedContent.split("#");
            // String.split drops trailing empty parts. So "a#b#c#d#e" gives five parts and is
            // accepted, while "a#b#c#d#" gives only four and is reported as an error.
            if (split != null && split.length == 5) {
                ConnectParser.ConnectInfo connectInfo = new ConnectParser.ConnectInfo(split[0], split[1], split[2], split[3], split[4]);
                DiscoveryManager.getInstance().addHost(connectInfo);
                TransferUtils.popTopFragment((Activity) getActivity());
            } else {
                // Any other field count is reported through runOnMainThread, and the page stays
                // open.
                TransferUtils.runOnMainThread((Activity) this.getActivity(), "discoverProtocal error");
            }
        }
    }
}
