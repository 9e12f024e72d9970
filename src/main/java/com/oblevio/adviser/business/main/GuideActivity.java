/*
 * Shows a four-page swipeable introduction whose last page carries a start button that leads to
 * login. onCreate inflates the page layouts through initViews and fills each page's image with a
 * reduced-memory bitmap from decodeBitmap. It then hands the pages in order to the pager adapter
 * and binds the circle indicator to the pager. GuideStartClickListener on the start button ends
 * this screen. onDestroy passes the four image views to ImageLoader.release before the activity is
 * torn down.
 */
package com.oblevio.adviser.business.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.GuideViewPagerAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.view.image.ImageLoader;
import com.oblevio.adviser.view.indicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private GuideViewPagerAdapter pagerAdapter;
    /**
     * Holds the page roots in swipe order; the adapter receives this list, so the order pages are
     * added in onCreate is the order they appear.
     */
    private List<View> pages = new ArrayList<>();
    private LinearLayout pageOne;
    private LinearLayout pageTwo;
    private LinearLayout pageThree;
    private FrameLayout pageFour;
    private Button startButton;
    private ImageView image1, image2, image3, image4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hideActionBar();
        initViews();
        pages.add(pageOne);
        pages.add(pageTwo);
        pages.add(pageThree);
        pages.add(pageFour);
        // The adapter is attached before the indicator is bound, so the indicator is given a pager
        // that already has its pages.
        pagerAdapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        indicator = (CirclePageIndicator) findViewById(R.id.guide_vp_indicator);
        // Pages are inflated with no parent and are not part of activity_guide's view tree, so the
        // button and images are looked up inside each inflated root rather than through the
        // activity.
        pageOne = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_item1, null);
        pageTwo = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_item2, null);
        pageThree = (LinearLayout) getLayoutInflater().inflate(R.layout.guide_item3, null);
        pageFour = (FrameLayout) getLayoutInflater().inflate(R.layout.guide_item4, null);
        startButton = (Button) pageFour.findViewById(R.id.guide_btn_start);
        image1 = (ImageView) pageOne.findViewById(R.id.guide_iv1);
        image2 = (ImageView) pageTwo.findViewById(R.id.guide_iv2);
        image3 = (ImageView) pageThree.findViewById(R.id.guide_iv3);
        image4 = (ImageView) pageFour.findViewById(R.id.guide_iv4);

        image1.setImageBitmap(decodeBitmap(context, R.drawable.spalsh1));
        image2.setImageBitmap(decodeBitmap(context, R.drawable.spalsh2));
        image3.setImageBitmap(decodeBitmap(context, R.drawable.spalsh3));
        image4.setImageBitmap(decodeBitmap(context, R.drawable.spalsh4));

        startButton.setOnClickListener(new GuideStartClickListener(this));


    }

    /**
     * 通过资源Id获取InputStream图片，降低图片所占内存
     */
    public Bitmap decodeBitmap(Context context, int id) {
        // 获取资源图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 keeps 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha; a
        // 1080×1920 image takes about 4.1 MB rather than 8.3 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Decoding from the raw resource stream with no density set in the options applies no
        // density scaling, so the bitmap keeps the image file's own pixel size.
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        // The stream is closed once decoding is done; a close failure is only printed, and the
        // bitmap, which decodeStream leaves null for undecodable data, is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Each image view is fetched again from its page root and passed to ImageLoader.release
        // before super.onDestroy runs.
        ImageLoader.release((ImageView) pageOne.findViewById(R.id.guide_iv1));
        ImageLoader.release((ImageView) pageTwo.findViewById(R.id.guide_iv2));
        ImageLoader.release((ImageView) pageThree.findViewById(R.id.guide_iv3));
        ImageLoader.release((ImageView) pageFour.findViewById(R.id.guide_iv4));
        super.onDestroy();
    }
}
