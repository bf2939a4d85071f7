/*
 * Shows a QR code for the discover_protocal argument, together with a labelled close button.
 * onCreateView inflates the layout into rootView. onViewCreated then encodes the argument into a
 * 300x300 black-and-white bitmap through createQRImage, puts it in the qrimg image view and sets
 * CloseClickListener on the close button. showNotice passes control to the receiver waiting
 * fragment with two empty strings.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeFragment extends BaseTransferFragment {

    public static final String TAG = QrCodeFragment.class.getSimpleName();

    public ImageView closeButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit,enter,nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and stored in rootView, which onViewCreated
        // reads to find its child views.
        return rootView = inflater.inflate(R.layout.fragment_receiver_waiting_qrcode, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();

    }

    @Override
    public void showNotice() {
        TransferUtils.showReceiverWaitingFragment(getActivity(), "", "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set; a missing key yields null, which createQRImage turns into a null
        // bitmap, so the image view is cleared.
        String discoverProtocal = getArguments().getString("discover_protocal");

        Bitmap qrCode = null;
        // An encoding failure is only printed and leaves qrCode null, so the image is cleared and
        // the fragment keeps running.
        try {
            qrCode = createQRImage(discoverProtocal);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ((ImageView)rootView.findViewById(ViewIds.qrimg)).setImageBitmap(qrCode);

        closeButton = rootView.findViewById(ViewIds.close);
        // the placeholder icon has no word of its own: the button's word is written under it
        LabelledIcon.label(closeButton, StringResources.close, 0xFF212121);
        closeButton.setOnClickListener(new CloseClickListener(this));


    }

    /**
     * Returns null for null or empty input; otherwise it encodes the string as UTF-8 into a
     * 300x300 QR matrix and copies that matrix pixel by pixel into an ARGB_8888 bitmap.
     */
    public Bitmap createQRImage(String url) throws WriterException {
        if (url != null && !"".equals(url)&&url.length()>=1) {
            Bitmap bitmap = null;
            //生成二维矩阵，参数分别为字符串内容、编码类型、生成图片长宽、设置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300, hints);
            // These sizes must match the 300x300 passed to encode, because the pixel array and the
            // reads from the matrix are both sized from them.
            int width = 300;
            int height = 300;

            int[] pixels = new int[width * height];
            // The fill is row-major, so pixel (5, 2) lands at 2*300+5 = 605; set modules become
            // opaque black and all others opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        }
        return null;
    }







}
