/*
 * Collects a user's verification profile (name, ID number, both ID-card photos, city, brand,
 * dealer, business card and work card) and submits it to the server. onCreate reads the phone,
 * password and an optional serialized UserBeen from the launching Intent; when a UserBeen is
 * present the form is pre-filled and submission goes through the update path. Each photo slot has
 * a placeholder layout that opens a pick-or-capture dialog and an ImageView that opens a delete
 * dialog. The chosen image is downscaled, written to the app temp directory and uploaded right
 * away. City, brand and dealer come back from child activities through onActivityResult. The
 * submit menu item validates the shared fields and sends them in one request.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.dialog.BottomMenuDialog;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.other.SelectCarActivity;
import com.oblevio.adviser.other.SelectCityActivity;
import com.oblevio.adviser.util.ImageUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

//verify information
public class UserInfoActivity extends BaseActivity implements BottomMenuDialog.OnMenuItemSelectListener {
    /**
     * Server-side references for the four photos, read by both submit methods and left
     * package-visible. Here they are set from userBeen in fillData and cleared to "" by the delete
     * actions, and an empty value blocks submission.
     */
    String idCardFrontRemote, idCardBackRemote, businessCardUrl, workCardUrl;

    /**
     * brandId is kept as a String because the brand picker returns it as a string extra and
     * fillData converts the numeric pinpai_id with + "". Submit and the dealer picker both treat
     * an empty brandId or cityName as "not chosen yet".
     */
    private String cityName, dealerName, brandName, brandId, phone, pwd, brandImage;
    /**
     * Both stay 0 until a selection or fillData sets them; city and brand changes reset dealerId
     * to 0 again.
     */
    private int cityId, dealerId;

    UserBeen userBeen;

    private EditText nameEdit;

    private EditText idCardEdit;

    ImageView idCardFrontImage, idCardBackImage;
    LinearLayout idCardFrontLayout, idCardBackLayout;

    private LinearLayout cityLayout;
    private TextView cityText;

    private LinearLayout brandLayout;
    private TextView brandText;

    private LinearLayout dealerLayout;
    private TextView dealerText;

    private FrameLayout addDealerLayout;

    ImageView cardImage, workCardImage;
    LinearLayout cardLayout, workCardLayout;
    private TextView addDealerText;

    /**
     * Order matters: onItemSelected treats index 0 of pickOptions as album and 1 as camera, and
     * index 0 of deleteOptions as delete.
     */
    private List<String> pickOptions, deleteOptions;

    /**
     * The name fields start as bare prefixes and are replaced by a timestamped ".jpg" name before
     * each capture or after each pick. onActivityResult rebuilds the full path from the current
     * name, so the name set when the camera launched must still be in place when its result
     * arrives. The *Path fields hold the absolute path of the compressed copy in the temp
     * directory, or "" after a delete.
     */
    private String
            idCardFrontFileName = "idCardFront",
            idCardBackFileName = "idCardBack",
            cardFileName = "card",
            workCardFileName = "workCard",
            idCardFrontPath,
            idCardBackPath,
            cardPath,
            workCardPath;

    /**
     * These are constant variables, which lets onActivityResult use them as case labels; every
     * code must stay distinct, or two results would reach the same branch.
     */
    private final int
            cityRequestCode = 1,
            brandRequestCode = 2,

            frontCaptureRequestCode = 3,
            backCaptureRequestCode = 4,
            cardCaptureRequestCode = 5,
            workCaptureRequestCode = 6,

            frontPickRequestCode = 7,
            backPickRequestCode = 8,
            cardPickRequestCode = 9,
            workPickRequestCode = 10,

            dealerRequestCode = 11,

            createDealerRequestCode = 12;

    /**
     * Set once in onCreate from whether a UserBeen extra was passed; onOptionsItemSelected uses it
     * to choose submitUpdate or submitNew.
     */
    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initActionBar("填写资料");

        // Read here but not used anywhere else in this class.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");

        userBeen = (UserBeen) getIntent().getSerializableExtra("userBeen");

        // Views must be bound before bindListeners and fillData, since both dereference the view
        // fields.
        bindViews();

        bindListeners();

        // With a UserBeen the form is pre-filled and the existing remote image references count as
        // already uploaded, so submit can pass without new photos.
        if (userBeen != null) {
            isEditMode = true;
            fillData();
        } else {
            isEditMode = false;
        }

        // Built last because the lists are only needed when a dialog is opened from onClick.
        initPickOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected compares against.
        menu.add(Menu.NONE, 1, Menu.NONE, "提交审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches validate the same fields; they differ only in the callback that handles
        // the response.
        if (item.getItemId() == 1) {
            if (isEditMode) {
                submitUpdate();
            } else {
                submitNew();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The casts assume each id in the layout has the stated widget type; a mismatch fails with
     * ClassCastException when the screen is created.
     */
    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.user_info_edt_name);
        idCardEdit = (EditText) findViewById(R.id.user_info_edt_idcard);

        idCardFrontImage = (ImageView) findViewById(R.id.user_info_add_idcard_one_image);
        idCardBackImage = (ImageView) findViewById(R.id.user_info_add_idcard_two_image);
        idCardFrontLayout = (LinearLayout) findViewById(R.id.user_info_add_idcard_one);
        idCardBackLayout = (LinearLayout) findViewById(R.id.user_info_add_idcard_two);

        cityLayout = (LinearLayout) findViewById(R.id.user_info_city_ll);
        cityText = (TextView) findViewById(R.id.user_info_city);

        brandLayout = (LinearLayout) findViewById(R.id.user_info_brand_ll);
        brandText = (TextView) findViewById(R.id.user_info_brand);

        dealerLayout = (LinearLayout) findViewById(R.id.user_info_dealer_ll);
        dealerText = (TextView) findViewById(R.id.user_info_dealer);

        addDealerLayout = (FrameLayout) findViewById(R.id.user_info_add_dealer_ll);

        cardImage = (ImageView) findViewById(R.id.user_info_add_card_image);
        workCardImage = (ImageView) findViewById(R.id.user_info_add_work_image);
        cardLayout = (LinearLayout) findViewById(R.id.user_info_add_card);
        workCardLayout = (LinearLayout) findViewById(R.id.user_info_add_work);

        addDealerText = (TextView) findViewById(R.id.user_info_add_dealer_tv);
    }

    /**
     * Every listener is this activity, so all clicks arrive in onClick and are routed by view id.
     * Both the placeholder layout and the ImageView of each photo slot get a listener, because
     * only one of the two is visible at a time.
     */
    private void bindListeners() {
        cityLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        dealerLayout.setOnClickListener(this);
        addDealerLayout.setOnClickListener(this);

        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);
        idCardFrontLayout.setOnClickListener(this);
        idCardBackLayout.setOnClickListener(this);

        cardImage.setOnClickListener(this);
        workCardImage.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        workCardLayout.setOnClickListener(this);
    }

    /**
     * Switches every photo slot to its filled state, hiding the placeholder, and loads the stored
     * URLs into the ImageViews.
     */
    private void fillData() {
        idCardFrontImage.setVisibility(View.VISIBLE);
        idCardBackImage.setVisibility(View.VISIBLE);
        cardImage.setVisibility(View.VISIBLE);
        workCardImage.setVisibility(View.VISIBLE);

        idCardFrontLayout.setVisibility(View.GONE);
        idCardBackLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        workCardLayout.setVisibility(View.GONE);

        ImageLoader.display(idCardFrontImage, userBeen.id_card_positive);
        ImageLoader.display(idCardBackImage, userBeen.id_card_reverse);
        ImageLoader.display(cardImage, userBeen.business_card);
        ImageLoader.display(workCardImage, userBeen.emp_card);

        nameEdit.setText(userBeen.name);
        idCardEdit.setText(userBeen.id_card);

        cityText.setText(userBeen.city_name);
        cityText.setTextColor(getResources().getColor(R.color.text_color));

        brandText.setText(userBeen.pinpai_name);
        brandText.setTextColor(getResources().getColor(R.color.text_color));

        // audit values 0, 1 and 2 each add a status suffix after the dealer name. Any other value
        // leaves dealerText unchanged.
        switch (userBeen.audit) {
            case 0:
                dealerText.setTextColor(getResources().getColor(R.color.text_color));
                dealerText.setText(buildStatusText(userBeen.dealer_name, "审核中"));
                break;
            case 1:
                dealerText.setTextColor(getResources().getColor(R.color.text_color));
                dealerText.setText(buildStatusText(userBeen.dealer_name, "审核成功"));
                break;
            case 2:
                dealerText.setTextColor(getResources().getColor(R.color.text_color));
                dealerText.setText(buildStatusText(userBeen.dealer_name, "审核失败"));
                break;
            default:
                break;
        }
        // When dc_id equals the user's id, the add-dealer label changes away from the create
        // prompt, so onClick opens the dealer screen in edit mode. With audit 1 the layout is also
        // disabled and made non-clickable, so it no longer opens at all.
        if (userBeen.dc_id == userBeen.id) {
            addDealerText.setText("经销商已提交审核，点击修改");
            if (userBeen.audit == 1) {
                addDealerText.setText("经销商已审核成功");
                addDealerLayout.setEnabled(false);
                addDealerLayout.setClickable(false);
            }
        }

        // Copying the stored values into the working fields lets submitUpdate pass validation
        // without the user touching any field. Later selections overwrite them one by one.
        idCardFrontRemote = userBeen.id_card_positive;
        idCardBackRemote = userBeen.id_card_reverse;
        cityId = userBeen.city_id;
        cityName = userBeen.city_name;
        brandId = userBeen.pinpai_id + "";
        brandName = userBeen.pinpai_name;
        dealerId = userBeen.dealer_id;
        dealerName = userBeen.dealer_name;
        businessCardUrl = userBeen.business_card;
        workCardUrl = userBeen.emp_card;

    }

    private void initPickOptions() {
        pickOptions = new ArrayList<>();
        pickOptions.add("从相册上传");
        pickOptions.add("拍照");

        deleteOptions = new ArrayList<>();
        deleteOptions.add("删除");
    }

    /**
     * Placeholder layouts open the pick/camera menu and ImageViews open the delete menu. The
     * clicked view's id is passed to the dialog so that onItemSelected can tell which slot the
     * choice belongs to.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_add_idcard_one:
                new BottomMenuDialog(context, pickOptions, this, R.id.user_info_add_idcard_one).show();
                break;
            case R.id.user_info_add_idcard_one_image:
                new BottomMenuDialog(context, deleteOptions, this, R.id.user_info_add_idcard_one_image).show();
                break;
            case R.id.user_info_add_idcard_two:
                new BottomMenuDialog(context, pickOptions, this, R.id.user_info_add_idcard_two).show();
                break;
            case R.id.user_info_add_idcard_two_image:
                new BottomMenuDialog(context, deleteOptions, this, R.id.user_info_add_idcard_two_image).show();
                break;
            case R.id.user_info_city_ll:
                startActivityForResult(new Intent(context, SelectCityActivity.class), cityRequestCode);
                break;
            case R.id.user_info_brand_ll:
                Intent carType = new Intent(context, SelectCarActivity.class);
                carType.putExtra("car_type_flag", 1);
                startActivityForResult(carType, brandRequestCode);
                break;
            case R.id.user_info_dealer_ll:
                // The dealer list depends on both city and brand, so the picker refuses to open
                // until both are set. The break leaves the switch without starting the activity.
                if (TextUtils.isEmpty(cityName)) {
                    showToast("请先选择所在地区");
                    break;
                }
                if (TextUtils.isEmpty(brandId)) {
                    showToast("请先选择销售品牌");
                    break;
                }
                Intent selectDealer = new Intent(context, SelectDealerActivity.class);
                selectDealer.putExtra("brandId", brandId);
                // cityId is sent as a String while dealerId elsewhere is an int; the receiver must
                // read it with getStringExtra.
                selectDealer.putExtra("cityId", cityId + "");
                startActivityForResult(selectDealer, dealerRequestCode);
                break;
            case R.id.user_info_add_dealer_ll:
                Intent creatDealer = new Intent(context, CreatDealerActivity.class);
                // Create versus edit is decided by comparing the label text with the create
                // prompt. Any other label, such as the one set after a dealer submission, opens
                // the screen in edit mode with the current dealerId.
                if (addDealerText.getText().toString().trim().equals("找不到经销商？点击创建")) {
                    creatDealer.putExtra("isCreat", true);
                } else {
                    creatDealer.putExtra("isCreat", false);
                    creatDealer.putExtra("dealerId", dealerId);
                }
                startActivityForResult(creatDealer, createDealerRequestCode);
                break;
            case R.id.user_info_add_card:
                new BottomMenuDialog(context, pickOptions, this, R.id.user_info_add_card).show();
                break;
            case R.id.user_info_add_card_image:
                new BottomMenuDialog(context, deleteOptions, this, R.id.user_info_add_card_image).show();
                break;
            case R.id.user_info_add_work:
                new BottomMenuDialog(context, pickOptions, this, R.id.user_info_add_work).show();
                break;
            case R.id.user_info_add_work_image:
                new BottomMenuDialog(context, deleteOptions, this, R.id.user_info_add_work_image).show();
                break;
            default:
                break;
        }
    }

    /**
     * selected is the index in the option list that was shown, and viewId is the id passed to the
     * dialog in onClick.
     */
    @Override
    public void onItemSelected(int selected, int viewId) {
        switch (viewId) {
            case R.id.user_info_add_idcard_one:
                switch (selected) {
                    case 0:
                        // Picks an image from the shared gallery; the chosen Uri returns in
                        // onActivityResult under frontPickRequestCode.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, frontPickRequestCode);
                        break;
                    case 1:
                        // A fresh timestamped name such as "idCardFront" + millis + ".jpg" keeps
                        // each capture from reusing an older file. The camera writes to this file,
                        // and onActivityResult rebuilds the same path from this field.
                        idCardFrontFileName = "idCardFront" + System.currentTimeMillis() + ".jpg";
                        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        capture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(AdviserAppliction.tempDir, idCardFrontFileName)));
                        startActivityForResult(capture, frontCaptureRequestCode);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_idcard_one_image:
                switch (selected) {
                    case 0:
                        // Clearing both the local path and the remote reference makes submit
                        // report this photo as missing until a new one is uploaded. The slot then
                        // goes back to its placeholder so the next click offers pick/camera again.
                        idCardFrontPath = "";
                        idCardFrontRemote = "";
                        idCardFrontImage.setImageBitmap(null);
                        idCardFrontImage.setVisibility(View.GONE);
                        idCardFrontLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_idcard_two:
                switch (selected) {
                    case 0:
                        // Same flow as the front side, but the result comes back under
                        // backPickRequestCode.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, backPickRequestCode);
                        break;
                    case 1:
                        // Same timestamped naming as the front side; onActivityResult under
                        // backCaptureRequestCode reads this name back.
                        idCardBackFileName = "idCardBack" + System.currentTimeMillis() + ".jpg";
                        Intent backIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        backIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(AdviserAppliction.tempDir, idCardBackFileName)));
                        startActivityForResult(backIntent, backCaptureRequestCode);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_idcard_two_image:
                switch (selected) {
                    case 0:
                        // Resets the back-side slot the same way the front-side delete does.
                        idCardBackPath = "";
                        idCardBackRemote = "";
                        idCardBackImage.setImageBitmap(null);
                        idCardBackImage.setVisibility(View.GONE);
                        idCardBackLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_card:
                switch (selected) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, cardPickRequestCode);
                        break;
                    case 1:
                        // The business-card capture result is matched under cardCaptureRequestCode
                        // and uploaded as type 3.
                        cardFileName = "card" + System.currentTimeMillis() + ".jpg";
                        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        capture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(AdviserAppliction.tempDir, cardFileName)));
                        startActivityForResult(capture, cardCaptureRequestCode);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_card_image:
                switch (selected) {
                    case 0:
                        // Clears businessCardUrl, which submit checks, along with the local path.
                        cardPath = "";
                        businessCardUrl = "";
                        cardImage.setImageBitmap(null);
                        cardImage.setVisibility(View.GONE);
                        cardLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_work:
                switch (selected) {
                    case 0:
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, workPickRequestCode);
                        break;
                    case 1:
                        // The work-card capture result is matched under workCaptureRequestCode and
                        // uploaded as type 4.
                        workCardFileName = "workCard" + System.currentTimeMillis() + ".jpg";
                        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        capture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(AdviserAppliction.tempDir, workCardFileName)));
                        startActivityForResult(capture, workCaptureRequestCode);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.user_info_add_work_image:
                switch (selected) {
                    case 0:
                        // Clears workCardUrl, which submit checks, and shows the placeholder
                        // again.
                        workCardPath = "";
                        workCardUrl = "";
                        workCardImage.setImageBitmap(null);
                        workCardImage.setVisibility(View.GONE);
                        workCardLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * One dispatcher for every child activity. Cancelled results (resultCode other than RESULT_OK)
     * are ignored in every branch, so the earlier state stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case cityRequestCode:
                if (resultCode == RESULT_OK) {
                    cityName = data.getStringExtra("selectCity");
                    // A missing code extra yields cityId 0.
                    cityId = data.getIntExtra("selectCityCode", 0);
                    // The dealer choice depends on the city, so picking a different city than the
                    // one shown clears the dealer. Re-picking the same city keeps it. In a new
                    // form the label still shows its initial text, so a first pick normally takes
                    // this branch.
                    if (!cityText.getText().toString().equals(cityName)) {
                        dealerText.setText("请选择经销商");
                        dealerText.setTextColor(getResources().getColor(R.color.hint_color));

                        dealerName = "";
                        dealerId = 0;
                    }
                    cityText.setText(cityName);
                    cityText.setTextColor(getResources().getColor(R.color.text_color));
                }
                break;
            case brandRequestCode:
                if (resultCode == RESULT_OK) {
                    brandId = data.getStringExtra("brand_id");
                    brandName = data.getStringExtra("brand_name");
                    // brandImage is stored but not read anywhere else in this class.
                    brandImage = data.getStringExtra("brand_image");
                    // As with city, a changed brand makes the chosen dealer invalid, so dealerName
                    // and dealerId are reset and the label returns to its prompt in hint color.
                    if (!brandText.getText().toString().equals(brandName)) {
                        dealerText.setText("请选择经销商");
                        dealerText.setTextColor(getResources().getColor(R.color.hint_color));

                        dealerName = "";
                        dealerId = 0;
                    }
                    brandText.setText(brandName);
                    brandText.setTextColor(getResources().getColor(R.color.text_color));
                }
                break;
            case frontCaptureRequestCode:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to tempDir plus the name set when it was launched, so the
                    // path is rebuilt from that same field.
                    idCardFrontPath = AdviserAppliction.tempDir + File.separator + idCardFrontFileName;
                    try {
                        // The photo is decoded with sampling against the screen size, then
                        // compressed back over the same file before upload. The uploaded file is
                        // the reduced copy, not the full camera output.
                        Bitmap img = ImageUtils.decodeSampledBitmap(idCardFrontPath,
                                ImageUtils.decodeBounds(idCardFrontPath), app.screenWidth, app.screenHeight);
                        ImageUtils.saveCompressedBitmap(img, idCardFrontPath, idCardFrontPath, app.screenWidth, app.screenHeight);
                        // Type 1 tells ImageUploadCallback that the result belongs to the ID-card
                        // front slot.
                        uploadImage(idCardFrontPath, 1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case backCaptureRequestCode:
                if (resultCode == RESULT_OK) {
                    // Same capture handling as the front, uploaded as type 2.
                    idCardBackPath = AdviserAppliction.tempDir + File.separator + idCardBackFileName;
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(idCardBackPath,
                                ImageUtils.decodeBounds(idCardBackPath), app.screenWidth, app.screenHeight);
                        ImageUtils.saveCompressedBitmap(img, idCardBackPath, idCardBackPath, app.screenWidth, app.screenHeight);
                        uploadImage(idCardBackPath, 2);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case cardCaptureRequestCode:
                if (resultCode == RESULT_OK) {
                    // Same capture handling, uploaded as type 3 for the business card.
                    cardPath = AdviserAppliction.tempDir + File.separator + cardFileName;
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(cardPath,
                                ImageUtils.decodeBounds(cardPath), app.screenWidth, app.screenHeight);
                        ImageUtils.saveCompressedBitmap(img, cardPath, cardPath, app.screenWidth, app.screenHeight);
                        uploadImage(cardPath, 3);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case workCaptureRequestCode:
                if (resultCode == RESULT_OK) {
                    // Same capture handling, uploaded as type 4 for the work card.
                    workCardPath = AdviserAppliction.tempDir + File.separator + workCardFileName;
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(workCardPath,
                                ImageUtils.decodeBounds(workCardPath), app.screenWidth, app.screenHeight);
                        ImageUtils.saveCompressedBitmap(img, workCardPath, workCardPath, app.screenWidth, app.screenHeight);
                        uploadImage(workCardPath, 4);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case frontPickRequestCode:
                // Gallery results also check data, since the chosen image comes back only as
                // data.getData().
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // The Uri is turned into a file path so the image can be decoded from disk.
                    String picPath = ImageUtils.getPathFromUri(context, uri);
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(picPath,
                                ImageUtils.decodeBounds(picPath), app.screenWidth, app.screenHeight);
                        // The reduced image goes to a new timestamped file in tempDir instead of
                        // picPath, so the gallery original is never overwritten.
                        idCardFrontFileName = "idCardFront" + System.currentTimeMillis() + ".jpg";
                        idCardFrontPath = AdviserAppliction.tempDir + File.separator + idCardFrontFileName;
                        ImageUtils.saveCompressedBitmap(img, idCardFrontPath, idCardFrontPath, app.screenWidth, app.screenHeight);
                        uploadImage(idCardFrontPath, 1);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case backPickRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Same gallery handling as the front side: decode, write a reduced copy to
                    // tempDir, then upload as type 2.
                    String picPath = ImageUtils.getPathFromUri(context, uri);
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(picPath,
                                ImageUtils.decodeBounds(picPath), app.screenWidth, app.screenHeight);
                        idCardBackFileName = "idCardBack" + System.currentTimeMillis() + ".jpg";
                        idCardBackPath = AdviserAppliction.tempDir + File.separator + idCardBackFileName;
                        ImageUtils.saveCompressedBitmap(img, idCardBackPath, idCardBackPath, app.screenWidth, app.screenHeight);
                        uploadImage(idCardBackPath, 2);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case cardPickRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Gallery flow for the business card, uploaded as type 3.
                    String picPath = ImageUtils.getPathFromUri(context, uri);
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(picPath,
                                ImageUtils.decodeBounds(picPath), app.screenWidth, app.screenHeight);
                        cardFileName = "card" + System.currentTimeMillis() + ".jpg";
                        cardPath = AdviserAppliction.tempDir + File.separator + cardFileName;
                        ImageUtils.saveCompressedBitmap(img, cardPath, cardPath, app.screenWidth, app.screenHeight);
                        uploadImage(cardPath, 3);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case workPickRequestCode:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // Gallery flow for the work card, uploaded as type 4.
                    String picPath = ImageUtils.getPathFromUri(context, uri);
                    try {
                        Bitmap img = ImageUtils.decodeSampledBitmap(picPath,
                                ImageUtils.decodeBounds(picPath), app.screenWidth, app.screenHeight);
                        workCardFileName = "workCard" + System.currentTimeMillis() + ".jpg";
                        workCardPath = AdviserAppliction.tempDir + File.separator + workCardFileName;
                        ImageUtils.saveCompressedBitmap(img, workCardPath, workCardPath, app.screenWidth, app.screenHeight);
                        uploadImage(workCardPath, 4);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case dealerRequestCode:
                if (resultCode == RESULT_OK) {
                    dealerName = data.getStringExtra("dealerName");
                    // A missing id extra leaves dealerId at 0 while dealerName is still set from
                    // the result.
                    dealerId = data.getIntExtra("dealerId", 0);
                    boolean isUpdate = data.getBooleanExtra("isUpdate", false);
                    dealerText.setText(dealerName);
                    dealerText.setTextColor(getResources().getColor(R.color.text_color));
                    // When the picker reports an update, the add-dealer label changes, so the next
                    // click on it opens the dealer screen in edit mode.
                    if (isUpdate) {
                        addDealerText.setText("经销商已提交审核，点击修改");
                    }
                }
                break;
            case createDealerRequestCode:
                if (resultCode == RESULT_OK) {
                    dealerName = data.getStringExtra("dealerName");
                    dealerId = data.getIntExtra("dealerId", 0);
                    // After creating or editing a dealer, the new dealer becomes the selection,
                    // and the label switch makes later clicks open it in edit mode.
                    addDealerText.setText("经销商已提交审核，点击修改");
                    dealerText.setText(dealerName);
                    dealerText.setTextColor(getResources().getColor(R.color.text_color));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the status in full-width brackets after the name and spans only the status text. For
     * name "张三" (length 2) and status "审核中", the text has length 7 and the span covers indices 3
     * to 6, skipping both brackets. name must be non-null, because name.length() is called on it.
     */
    private SpannableStringBuilder buildStatusText(String name, String status) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name + "（" + status + "）");
        builder.setSpan(new AuditStatusSpan(this, status), name.length() + 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Sends the file as a multipart "image" part with a generic binary type. If the file cannot be
     * opened, the exception is only printed and the request is still posted. imageType (1 front, 2
     * back, 3 business card, 4 work card) goes to ImageUploadCallback so the response can be
     * matched to its slot.
     */
    private void uploadImage(final String imagePath, final int imageType) {
        CrequestParams params = new CrequestParams();
        File imageFile = new File(imagePath);
        try {
            params.put("image", imageFile, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Http.post("https://www.server.example/app-server/api/uploadImage.x", params,
                new HttpResponseHandler(context, new ImageUploadCallback(this, imageType)));
    }

    /**
     * Checks run in form order and stop at the first empty field with a toast, so the loading
     * dialog is shown only once every field passes. Photo checks look at the remote references,
     * not the local paths, so a photo counts only once its reference is set.
     */
    private void submitNew() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证");
            return;
        }
        if (TextUtils.isEmpty(idCardFrontRemote)) {
            showToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(idCardBackRemote)) {
            showToast("请上传身份证背面");
            return;
        }
        if (TextUtils.isEmpty(cityName)) {
            showToast("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(brandId)) {
            showToast("请选择销售品牌");
            return;
        }
        // The dealer check uses dealerName only; dealerId is sent as it stands.
        if (TextUtils.isEmpty(dealerName)) {
            showToast("请选择经销商");
            return;
        }
        if (TextUtils.isEmpty(businessCardUrl)) {
            showToast("请上传名片");
            return;
        }
        if (TextUtils.isEmpty(workCardUrl)) {
            showToast("请上传工作证");
            return;
        }
        // Shown before the request is sent; closing it is left to the response handling.
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("id_card_positive", idCardFrontRemote);
        params.put("id_card_reverse", idCardBackRemote);
        // cityId and dealerId are sent as ints, while brandId goes as the String kept from the
        // brand picker or from fillData.
        params.put("city_id", cityId);
        params.put("pinpai_id", brandId);
        params.put("pinpai_name", brandName);
        params.put("dealer_id", dealerId);
        params.put("dealer_name", dealerName);
        params.put("business_card", businessCardUrl);
        params.put("emp_card", workCardUrl);

        // Sent as a GET with query parameters; the response is handled by UserInfoFetchCallback.
        Http.getWithParams("https://www.server.example/app-server/api/updateUser.x", params, new HttpResponseHandler(context, new UserInfoFetchCallback(this)));
    }

    /**
     * Same validation and parameters as submitNew; used when the screen was opened with an
     * existing UserBeen.
     */
    private void submitUpdate() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证");
            return;
        }
        if (TextUtils.isEmpty(idCardFrontRemote)) {
            showToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(idCardBackRemote)) {
            showToast("请上传身份证背面");
            return;
        }
        if (TextUtils.isEmpty(cityName)) {
            showToast("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(brandId)) {
            showToast("请选择销售品牌");
            return;
        }
        if (TextUtils.isEmpty(dealerName)) {
            showToast("请选择经销商");
            return;
        }
        if (TextUtils.isEmpty(businessCardUrl)) {
            showToast("请上传名片");
            return;
        }
        if (TextUtils.isEmpty(workCardUrl)) {
            showToast("请上传工作证");
            return;
        }
        // Shown only after every check has passed.
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("name", name);
        params.put("idCard", idCard);
        params.put("id_card_positive", idCardFrontRemote);
        params.put("id_card_reverse", idCardBackRemote);
        params.put("city_id", cityId);
        params.put("pinpai_id", brandId);
        params.put("pinpai_name", brandName);
        params.put("dealer_id", dealerId);
        params.put("dealer_name", dealerName);
        params.put("business_card", businessCardUrl);
        params.put("emp_card", workCardUrl);

        // Same endpoint and parameters as submitNew; only the callback differs, with
        // UserInfoUpdateCallback handling the response.
        Http.getWithParams("https://www.server.example/app-server/api/updateUser.x", params, new HttpResponseHandler(context, new UserInfoUpdateCallback(this)));
    }
}
