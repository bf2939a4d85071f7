/*
 * Shows a swipeable full-screen gallery of the local image paths in the "PhotoUrls" argument,
 * starting at the "position" argument. The top bar title shows the current file name with a
 * counter and is updated on every page change. Each page loads its image through Universal Image
 * Loader with display options built once and shared, and tapping a page toggles the top bar. Going
 * back, by button or by the system, also restores the default title bar style.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoViewFragment extends BaseFragment {
    public ImageView backButton;
    public TextView titleView;
    public String[] photoUrls;
    public RelativeLayout topBar;
    public ViewPager viewPager;
    public String currentTitle;

    /**
     * Static, so the first page created in any instance builds the options and every later page
     * reuses them.
     */
    public static DisplayImageOptions displayOptions;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TitleBarHelper.applyDefaultStyle(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_photos_display, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleView = this.rootView.findViewById(ViewIds.mxshare_title);
        this.backButton = this.rootView.findViewById(ViewIds.back_btn);
        if (getArguments() != null) {
            this.photoUrls = getArguments().getStringArray("PhotoUrls");
        }

        // Without the array, the view is left unstyled and no pager is set up.
        if (this.photoUrls == null) {
            return;
        }
        this.topBar =  this.rootView.findViewById(ViewIds.topbar);
        this.topBar.setBackgroundColor(Color.parseColor("#88000000"));
        // getArguments is non-null here because photoUrls can only have been set from it; the
        // index defaults to 0.
        int position = getArguments().getInt("position", 0);
        this.currentTitle = FileUtils.getFileName(this.photoUrls[position]);
        // The counter is 1-based: position 2 of 10 photos shows "(3/10)". position must lie
        // between 0 and length - 1.
        this.titleView.setText(this.currentTitle + "(" + (position + 1) + "/" + this.photoUrls.length + ")");

        int size = getResources().getDimensionPixelSize(R.dimen.sp_18);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size read above, so the
        // size is not scaled a second time.
        this.titleView.setTextSize(0, size);
        this.titleView.setTextColor(getResources().getColor(R.color.white));
        // Removes the compound drawables and places the title to the right of the back button.
        this.titleView.setCompoundDrawables(null, null, null, null);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ViewIds.back_btn);
        backButton.setImageResource(IconIdResolver.getInstance().getSkin().mapId(R.drawable.close_24_px__light));
        backButton.setColorFilter(getResources().getColor(R.color.white));

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewFragment.this.getActivity().onBackPressed();
                TitleBarHelper.applyDefaultStyle(PhotoViewFragment.this.getActivity());
            }
        });

        this.viewPager = this.rootView.findViewById(ViewIds.photo_viewpager);
        this.viewPager.setAdapter(new PhotoPagerAdapter(this.photoUrls));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PhotoViewFragment.this.currentTitle = FileUtils.getFileName(PhotoViewFragment.this.photoUrls[position]);
                PhotoViewFragment.this.titleView.setText(PhotoViewFragment.this.currentTitle + "(" + (position + 1) + "/" + PhotoViewFragment.this.photoUrls.length + ")");
            }
            @Override
            public void onPageScrollStateChanged(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Set after the listener is added, so a non-zero start page is also reported to
        // onPageSelected.
        this.viewPager.setCurrentItem(position);
    }

    /**
     * Builds one page per path on demand and removes it when destroyed. The page View itself
     * serves as the key object, which is why isViewFromObject compares by identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public String[] urls;

        public PhotoPagerAdapter(String[] urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return this.urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("PhotoViewFragment", Strings.newBuilder("====instantiateItem====").append(this.urls[position]).toString());
            View view = LayoutInflater.from(PhotoViewFragment.this.getActivity()).inflate(R.layout.item_photo_view, null);
            ImageView photoView = view.findViewById(ViewIds.iv_photo);
            ImageLoader loader = ImageLoader.getInstance();
            String string = Strings.newBuilder("file://").append(this.urls[position]).toString();
            if (PhotoViewFragment.displayOptions == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                builder.considerExifParams(true);
                // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the
                // cost of alpha.
                builder.bitmapConfig(Bitmap.Config.RGB_565);
                PhotoViewFragment.displayOptions = builder.build();
            }
            loader.displayImage(string, photoView, PhotoViewFragment.displayOptions);
            // -1 is MATCH_PARENT for both width and height.
            container.addView(view, new ViewGroup.LayoutParams(-1, -1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page toggles the shared top bar between visible and gone.
                    if (PhotoViewFragment.this.topBar.getVisibility() == View.GONE) {
                        PhotoViewFragment.this.topBar.setVisibility(View.VISIBLE);
                    } else {
                        PhotoViewFragment.this.topBar.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }
    }
}
