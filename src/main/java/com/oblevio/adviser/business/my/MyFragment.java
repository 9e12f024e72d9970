/*
 * Shows the signed-in adviser's profile tab: head image, name, dealer, commission, service rating
 * and phone, all read from a UserBeen. The user first comes from the locally saved copy.
 * loadUserInfo then asks the server again each time the view is created or the tab becomes
 * visible, and UserInfoCallback replaces user, saves it and calls refreshViews. Changing the head
 * image runs from a bottom menu to the gallery or camera and then to onActivityResult, which
 * shrinks the picture into a temp-directory file; uploadHead posts that file, and
 * HeadUploadCallback writes headUrl back.
 */
package com.oblevio.adviser.business.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseV4Fragment;
import com.oblevio.adviser.dialog.BottomMenuDialog;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.util.ImageUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseV4Fragment implements BottomMenuDialog.OnMenuItemSelectListener {

    private LinearLayout changeHeadLayout;
    private TextView nameText;
    private LinearLayout detailLayout;
    private LinearLayout moneyLayout;
    private LinearLayout assessLayout;
    private LinearLayout phoneLayout;

    private TextView detailText;
    private TextView moneyText;
    private TextView assessScoreText;
    private TextView assessNumText;
    private TextView phoneText;

    private RatingBar assessRatingBar;
    /**
     * Package-visible so HeadUploadCallback can show the new picture here.
     */
    ImageView headImage;
    String headUrl;

    /**
     * Name of the current temp file. It is set before the camera starts so onActivityResult can
     * find the photo the camera wrote, and set again for gallery picks.
     */
    private String headFileName = "head";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private final int REQUEST_PICK = 1, REQUEST_CAPTURE = 2;
    private String imagePath;
    /**
     * Replaced by UserInfoCallback on success. The click handlers and both requests read its ids,
     * so it must be set before any of them run, which onCreateView does first.
     */
    UserBeen user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_my, container, false);
        // user is read before loadUserInfo so the request has an id, and so refreshViews still has
        // data when the server call fails.
        user = utils.getUserInfo();
        initViews(contentView);
        bindClickListeners();
        loadUserInfo();
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads on every reshow, so values changed elsewhere appear when the tab is shown again.
        if (!hidden) loadUserInfo();
    }

    private void initViews(View parent) {
        changeHeadLayout = (LinearLayout) parent.findViewById(R.id.my_change_head_ll);
        headImage = (ImageView) parent.findViewById(R.id.my_head);
        nameText = (TextView) parent.findViewById(R.id.my_name);

        detailLayout = (LinearLayout) parent.findViewById(R.id.my_detail_ll);
        detailText = (TextView) parent.findViewById(R.id.my_detail);
        moneyLayout = (LinearLayout) parent.findViewById(R.id.my_money_ll);
        moneyText = (TextView) parent.findViewById(R.id.my_money);

        assessLayout = (LinearLayout) parent.findViewById(R.id.my_assess_ll);
        assessRatingBar = (RatingBar) parent.findViewById(R.id.my_assess_ratingbar);
        assessScoreText = (TextView) parent.findViewById(R.id.my_assess_score);
        assessNumText = (TextView) parent.findViewById(R.id.my_assess_num);

        phoneLayout = (LinearLayout) parent.findViewById(R.id.my_phone_ll);
        phoneText = (TextView) parent.findViewById(R.id.my_phone);

    }

    private void bindClickListeners() {
        moneyLayout.setOnClickListener(this);
        assessLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        changeHeadLayout.setOnClickListener(this);
    }

    /**
     * Copies every user field into the views. Both outcomes of UserInfoCallback call it, so a
     * failed reload still shows the cached user.
     */
    final void refreshViews() {
        ImageLoader.display(headImage, user.image);
        nameText.setText(user.name);
        detailText.setText(user.dealer_name);
        moneyText.setText("¥ " + user.commission);
        assessRatingBar.setRating(user.service_score);
        assessScoreText.setText(user.service_score + "分");
        assessNumText.setText(user.comment_num + "人");
        phoneText.setText(user.phone);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.my_change_head_ll:
                List<String> options = new ArrayList<>();
                options.add("从相册上传");
                options.add("拍照");
                // Option order matters: onItemSelected maps index 0 to the gallery and index 1 to
                // the camera.
                BottomMenuDialog dialog = new BottomMenuDialog(context, options, MyFragment.this);
                dialog.show();
                break;

            case R.id.my_detail_ll:
                intent = new Intent(context, DealerInfoActivity.class);
                intent.putExtra("dealerId", user.dealer_id);
                startActivity(intent);
                break;

            case R.id.my_money_ll:
                intent = new Intent(context, MoneyActivity.class);
                intent.putExtra("money", user.commission);
                startActivity(intent);
                break;

            case R.id.my_assess_ll:
                intent = new Intent(context, AssessListActivity.class);
                startActivity(intent);
                break;

            case R.id.my_phone_ll:
                startActivity(new Intent(context, ModifyPhoneActivity.class));
                break;
        }
    }

    // position 0 picks from the gallery, position 1 takes a photo
    @Override
    public void onItemSelected(int position, int extra) {
        switch (position) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK);
                break;
            case 1:
                // A fresh timestamped name per capture keeps an older photo from being taken for
                // the new one. With EXTRA_OUTPUT the camera writes the image to this file instead
                // of returning it in the result intent.
                headFileName = "head" + System.currentTimeMillis() + ".jpg";
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AdviserAppliction.tempDir, headFileName)));
                startActivityForResult(intent, REQUEST_CAPTURE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PICK:
                // data is required here because the chosen image is known only from
                // data.getData(). The capture case does not need it, since the file name was fixed
                // before the camera started.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    String path = ImageUtils.getPathFromUri(context, uri);
                    try {
                        BitmapFactory.Options options = ImageUtils.decodeBounds(path);
                        // Reads the bounds first, then decodes with the screen width and height as
                        // targets rather than loading the image at full size.
                        Bitmap showBitmap = ImageUtils.decodeSampledBitmap(path, options, AdviserAppliction.screenWidth, AdviserAppliction.screenHeight);
                        headFileName = "head" + System.currentTimeMillis() + ".jpg";
                        imagePath = AdviserAppliction.tempDir + File.separator + headFileName;
                        // The upload always sends this temp copy, not the gallery file itself.
                        ImageUtils.saveCompressedBitmap(showBitmap, imagePath, imagePath, AdviserAppliction.screenWidth, AdviserAppliction.screenHeight);
                        uploadHead(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    imagePath = AdviserAppliction.tempDir + File.separator + headFileName;
                    try {
                        BitmapFactory.Options options = ImageUtils.decodeBounds(imagePath);
                        Bitmap showBitmap = ImageUtils.decodeSampledBitmap(imagePath, options, AdviserAppliction.screenWidth, AdviserAppliction.screenHeight);
                        // Source and target are the same path, so the camera's file is overwritten
                        // by its compressed version before upload.
                        ImageUtils.saveCompressedBitmap(showBitmap, imagePath, imagePath, AdviserAppliction.screenWidth, AdviserAppliction.screenHeight);
                        uploadHead(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
        }
    }

    private void uploadHead(String path) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        File file = new File(path);
        try {
            // If the file cannot be opened, the request is still posted, carrying only the id.
            params.put("image", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("id", user.id);

        // The loading dialog shown above is dismissed by HeadUploadCallback in both outcomes.
        Http.post("http://www.server.example/aichetong-server/ams/updateHead.x", params, new HttpResponseHandler(context, new HeadUploadCallback(MyFragment.this)));
    }

    private void loadUserInfo() {
        CrequestParams params = new CrequestParams();
        params.put("id", user.id);
        // Unlike uploadHead, this shows no loading dialog.
        Http.getWithParams("http://www.server.example/aichetong-server/ams/getConInfoById.x", params, new HttpResponseHandler(context, new UserInfoCallback(MyFragment.this)));
    }
}
