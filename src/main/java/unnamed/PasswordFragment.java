package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the password of the receiver's hotspot (argument "hotspot_info"), then goes on to the
 * connecting page with it.
 */
public class PasswordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.fragment_connect_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String hotspot = getArguments() != null ? getArguments().getString("hotspot_info") : null;
        ((TextView) view.findViewById(ViewIds.info)).setText(hotspot);
        final EditText input = (EditText) view.findViewById(ViewIds.password);
        view.findViewById(ViewIds.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = input.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    TransferUtils.showToast(getActivity(), getString(StringResources.connect_password_error));
                    return;
                }
                DiscoveryManager.Host host = DiscoveryManager.getInstance().getHost(hotspot);
                TransferUtils.showConnectingFragment(getActivity(), hotspot, password,
                        host != null ? host.address : null, host != null ? host.port : 0, 2);
            }
        });
    }
}
