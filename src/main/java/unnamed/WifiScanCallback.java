/*
 * Handles Wi-Fi scan results for a ReceiverDrawPresenter: it stores the raw list on the presenter
 * and keeps SSIDs starting with AndroidShare or MxShare. It then either connects to each one or,
 * past twelve matches, routes them to a chooser. The presenter's dialogShown flag is shared state,
 * so only the first oversized result opens FolderChooserFragment and later ones are posted as
 * WifiPeerListEvent.
 */
package unnamed;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

//wifi扫描回调
public class WifiScanCallback implements WifiScanner.ScanListener {

    public final ReceiverDrawPresenter host;

    public WifiScanCallback(ReceiverDrawPresenter host) {
        this.host = host;
    }

    @Override
    public void onScanResults(List<ScanResult> result) {
        // Results that arrive after the presenter has lost its activity are dropped.
        if(host.getActivity() == null) {
            return;
        }

        if(result == null) {
            return;
        }

        // The unfiltered list is stored on the presenter before filtering.
        host.scanResults = result;
        final ArrayList<String> hosts = new ArrayList<>();
        for(ScanResult r : host.scanResults) {
            //只保留MxShare和AndroidShare开头的热点
            if(!r.SSID.startsWith("AndroidShare") && !r.SSID.startsWith("MxShare")) {
                continue;
            }
            hosts.add(r.SSID);
        }

        if(hosts.size() > 0) {
            // For example, 13 matches the first time replace the container with the chooser, with
            // the SSIDs passed under "more_waiter"; later scans post them as an event. With 3
            // matches, connect is called three times, each with a new ReceiverDrawerListener.
            if(hosts.size() > 12) {
                //如果超过12个热点，弹出列表窗
                if(!host.dialogShown) {
                    host.dialogShown = true;
                    Activity activity = host.getActivity();
                    Fragment fragment = new FolderChooserFragment();
                    Bundle args = new Bundle();
                    args.putStringArrayList("more_waiter", hosts);
                    fragment.setArguments(args);
                    TransferUtils.replaceFragment(activity,"moreChoose",ViewIds.fragment_container,fragment);
                    TitleUtils.setTitle(activity,activity.getResources().getString(StringResources.sender_title));
                } else {
                    WifiPeerListEvent e = new WifiPeerListEvent(hosts);
                    EventDispatcher.getInstance().post(e);
                }
            } else {
                host.bottomTip.setText(host.getResources().getString(StringResources.sender_scaned_bottom_tip));
                for(final String host2 : hosts) {
                    host.connector.connect(host2, new ReceiverDrawerListener(host));
                }
            }
        }
    }

}
