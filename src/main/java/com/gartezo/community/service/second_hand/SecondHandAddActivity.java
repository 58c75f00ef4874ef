/*
 * Collects a second-hand listing (name, description, price, category and up to six photos) and
 * posts it as a multipart request to the secondHand endpoint. Price and category come back from
 * child activities through onActivityResult. Photos come from a picker that returns the whole
 * selection, and each is scaled to a file before it enters mData, which drives the grid through
 * AddAdapter. Back and home exits go through saveDraft. The "isSave" preference flag it sets
 * decides whether the next onCreate reloads the draft through initData, and onStop writes the
 * draft field only after such an exit has set isBack.
 */
package com.gartezo.community.service.second_hand;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.PhotoData;
import com.gartezo.community.domain.SecondHandDraft;
import com.gartezo.community.photopick.ImageInfo;
import com.gartezo.community.photopick.PhotoOperate;
import com.gartezo.community.photopick.PhotoPickActivity;
import com.gartezo.community.third.EmojiFilter;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DataHelper;
import com.gartezo.community.util.LogUtil;
import com.gartezo.community.widget.EnterEmojiLayout;
import com.gartezo.community.widget.SimpleTextWatcher;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表二手
 */
public class SecondHandAddActivity extends BackActivity {

    /**
     * Cap on photos; AddAdapter's check for seven tiles is this cap plus the add tile.
     */
    public static final int PHOTO_MAX_COUNT = 6;
    /**
     * Also used as the request tag, so parseJson can tell this post's response by comparing tags.
     */
    final String sendUrl = CommonUtil.HOST_API + "/secondHand";
    /**
     * Request codes for the picker and the image viewer; onActivityResult dispatches on them
     * together with PRICE and TYPE, so all four must differ.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int RESULT_REQUEST_IMAGE = 1007;
    private MenuItem mMenuAdd;
    private EnterEmojiLayout mEnterLayout;

    /**
     * Picked photos in grid order; each PhotoData pairs the scaled file with the picker's
     * ImageInfo, and grid position i shows mData.get(i).
     */
    private ArrayList<PhotoData> mData = new ArrayList<PhotoData>();
    private AddAdapter adapter;
    private EditText message;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ImageSize mSize;
    private LinearLayout llPrice, llType, llName, bottomLayout;
    private ImageView popPhoto;
    private EditText etName, etComment;
    private TextView tvPrice, tvType;
    private File[] files;
    /**
     * Set only by the home button and onBackPressed just before saveDraft; onStop saves the draft
     * only when this is true.
     */
    private boolean isBack;
    private String mIntentExtraString = null;

    private GridView gridView;
    private PhotoOperate photoOperate = new PhotoOperate(this);

    private boolean isSave;
    /**
     * Request codes for the price and category screens, not values of the listing.
     */
    private int PRICE = 99999;
    private int TYPE = 88888;
    /**
     * Replaced by the loaded draft in initData and by a new one when the user agrees to keep a
     * draft; onStop persists whatever this holds.
     */
    private SecondHandDraft draft = new SecondHandDraft();
    private String price;
    private int type;
    private String name;
    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add);
        PushAgent.getInstance(this).onAppStart();
        actionBar.setTitle("发布闲置二手");
        // Only the "isSave" flag is read or written through these preferences here.
        mSharedPreferences = getSharedPreferences("pushssave", Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        isSave = mSharedPreferences.getBoolean("isSave", false);

        etName = (EditText) findViewById(R.id.et_name);
        etComment = (EditText) findViewById(R.id.comment);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        llType = (LinearLayout) findViewById(R.id.ll_type);
        llName = (LinearLayout) findViewById(R.id.ll_name);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvType = (TextView) findViewById(R.id.tv_type);

        llPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondHandAddActivity.this, SecondHandPriceActivity.class);
                startActivityForResult(intent, PRICE);
            }
        });

        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondHandAddActivity.this, SecondHandTypeActivity.class);
                startActivityForResult(intent, TYPE);
            }
        });

        popPhoto = (ImageView) findViewById(R.id.popPhoto);
        popPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPhotoPickActivity();
            }
        });

        gridView = (GridView) findViewById(R.id.gridView);
        int px = (int) getResources().getDimension(R.dimen.image_add_tweet_width);
        mSize = new ImageSize(px, px);

        // The description typed here is tracked through message, the layout's content field, which
        // initData also fills and onBackPressed checks.
        mEnterLayout = new EnterEmojiLayout(this, null);
        message = mEnterLayout.content;

        if (mIntentExtraString != null) {
            message.setText(mIntentExtraString);
        }
        // Runs before the adapter is built, so the restored photos appear in the first
        // notifyDataSetChanged below.
        if (isSave) {
            initData();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile at index mData.size() is the trailing add tile; with 2 photos, tapping
                // position 2 opens the picker instead of the viewer.
                if (position == mData.size()) {
                    startPhotoPickActivity();
                } else {
                    Intent intent = new Intent(SecondHandAddActivity.this, ImagePagerActivity.class);
                    // The viewer receives every photo URI and the tapped index; the URIs it
                    // reports as deleted are removed in onActivityResult.
                    ArrayList<String> arrayUri = new ArrayList<>();
                    for (PhotoData item : mData) {
                        arrayUri.add(item.getUri().toString());
                    }
                    intent.putExtra("mArrayUri", arrayUri);
                    intent.putExtra("mPagerPosition", position);
                    intent.putExtra("needEdit", true);
                    startActivityForResult(intent, RESULT_REQUEST_IMAGE);
                }
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the grid, so scrolling and item clicks still
                // work after the keyboard is hidden.
                CommonUtil.popSoftkeyboard(SecondHandAddActivity.this, mEnterLayout.content, false);
                return false;
            }
        });
        if (mData.size() == 0) {
            popPhoto.setVisibility(View.VISIBLE);
        } else {
            popPhoto.setVisibility(View.INVISIBLE);
        }
        message.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                name = etName.getText().toString().trim();
                // The check is for exactly 20 trimmed characters, so the toast appears when the
                // name reaches that length.
                if (name.length() == 20) {
                    Toast.makeText(SecondHandAddActivity.this, "物品名称不能超过20个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
        etComment.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                comment = etComment.getText().toString().trim();
                if (comment.length() == 600) {
                    Toast.makeText(SecondHandAddActivity.this, "物品描述不能超过600个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // requestFocus returns true when focus is taken, so the comment branch runs only if the
        // name field cannot take focus.
        if (etName.requestFocus()) {
            bottomLayout.setVisibility(View.GONE);
        } else if (etComment.requestFocus()) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The bottom layout is shown only while the description has focus; the name field hides it
        // when it gains focus.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        adapter = new AddAdapter();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void startPhotoPickActivity() {
        // Remaining slots; with 6 photos this is 0 and only the toast is shown.
        int count = PHOTO_MAX_COUNT - mData.size();
        if (count <= 0) {
            showButtomToast(String.format("最多能添加%d张图片", PHOTO_MAX_COUNT));
        } else {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            // The picker gets the full cap plus the current picks because it returns the whole
            // selection, which replaces mData on return.
            intent.putExtra("EXTRA_MAX", PHOTO_MAX_COUNT);
            ArrayList<ImageInfo> pickImages = new ArrayList<ImageInfo>();
            for (PhotoData item : mData) {
                pickImages.add(item.getmImageinfo());
            }
            intent.putExtra("EXTRA_PICKED", pickImages);
            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }
    }

    private void initData() {
        draft = DataHelper.loadSecondHandDraft(this);
        // An empty draft leaves every field at its default text.
        if (!draft.isEmpty()) {
            etName.setText(draft.getGoodName());
            etComment.setText(draft.getGoodDes());
            message.setText(draft.getGoodDes());
            mData.addAll(draft.getPhotos());
            // saveDraft stores an unset price as 0, so 0 restores the placeholder text that
            // uploadTweet and saveDraft test for.
            if (draft.getPrice() == 0) {
                tvPrice.setText("输入价格");
            } else {
                tvPrice.setText(draft.getPrice() + "");
            }
            tvType.setText(draft.getTypeName());
            type = draft.getType();
        }
    }

    @Override
    protected void onStop() {
        if (isBack) {
            DataHelper.saveSecondeHand(this, draft);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    // The result holds the complete selection, so mData is rebuilt rather than
                    // appended to, and every photo is scaled again. If scaling throws partway, the
                    // photos scaled before the failure stay and the grid still refreshes.
                    mData.clear();
                    ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
                    for (ImageInfo item : pickPhots) {
                        Uri uri = Uri.parse(item.path);
                        File outputFile = photoOperate.scal(uri);
                        mData.add(new PhotoData(outputFile, item));
                    }
                } catch (Exception e) {
                    showMiddleToast("缩放图片失败");
                    LogUtil.errorLog(e);
                }
                adapter.notifyDataSetChanged();
            }

        } else if (requestCode == RESULT_REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Deleted entries are matched by the string form of each photo's URI.
                ArrayList<String> delUris = data.getStringArrayListExtra("mDelUrls");
                for (String item : delUris) {
                    for (int i=0;i<mData.size();i++){
                        if(mData.get(i).getUri().toString().equals(item)){
                            mData.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == PRICE) {
            if (resultCode == RESULT_OK) {
                // Kept as text; uploadTweet and saveDraft read the price back from tvPrice and
                // parse it as an integer.
                price = data.getStringExtra("price");
                tvPrice.setText(price);
            }
        } else if (requestCode == TYPE) {
            if (resultCode == RESULT_OK) {
                // Falls back to 0 when the category screen sends no type.
                type = data.getIntExtra("type", 0);
                String typeName = data.getStringExtra("name");
                tvType.setText(typeName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_tweet, menu);
        mMenuAdd = menu.findItem(R.id.action_add);
        mMenuAdd.setTitle("发布");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is treated like back: isBack is set first so onStop can persist a kept draft. Every
        // item is reported as handled by returning true.
        if (id == android.R.id.home) {
            isBack = true;
            saveDraft();
        }
        if (id == R.id.action_add) {
            uploadTweet();
        }
        return true;
    }

    private void uploadTweet() {
        RequestParams params = new RequestParams();
        // Checks run in order and the first failure only shows a toast; the unset price and
        // category are detected by their placeholder texts.
        if ("".equals(etName.getText().toString().trim())) {
            Toast.makeText(this, "物品名称不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(etComment.getText().toString().trim())) {
            Toast.makeText(this, "物品描述不能为空", Toast.LENGTH_SHORT).show();
        } else if ("输入价格".equals(tvPrice.getText().toString())) {
            Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
        } else if ("选择分类".equals(tvType.getText().toString())) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
        } else if (EmojiFilter.containsEmoji(this, etComment.getText().toString().trim())) {
            showProgressBar(false);
        } else {
            params.put("content", etComment.getText().toString().trim());
            params.put("handClass", type);
            params.put("handName", etName.getText().toString().trim());
            // The entered whole number is multiplied by 100 before sending, so "35" is sent as
            // 3500.
            params.put("price", Integer.parseInt(tvPrice.getText().toString()) * 100);
            files = new File[mData.size()];
            try {
                for (int i = 0; i < mData.size(); i++) {
                    // Each photo URI is resolved to a file path; a FileNotFoundException is logged
                    // and the method goes on to the photo check below.
                    File file = new File(CommonUtil.getPath(this, mData.get(i).getUri()));
                    files[i] = file;
                }
                params.put("secondHandImg", files);
            } catch (FileNotFoundException e) {
                LogUtil.errorLog(e);
                showProgressBar(false);
            }
            // The photo check runs after the parameters are built, so a listing with no photos
            // shows a toast and sends nothing.
            if (mData.size() == 0) {
                Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
            } else {
                showProgressBar(true, "正在发表二手...");
                // A repeatable entity can be resent on retry, and turning off the JSON streamer
                // keeps the body as form or multipart data so the image files can be included.
                params.setHttpEntityIsRepeatable(true);
                params.setUseJsonStreamer(false);
                // The URL doubles as the tag that parseJson compares against.
                postNetwork(sendUrl, params, sendUrl);
            }
        }
    }

    @Override
    public void parseJson(int code, JSONObject response, String tag, int pos, Object data) throws JSONException {
        CommonUtil.popSoftkeyboard(SecondHandAddActivity.this, mEnterLayout.content, false);
        if (tag.equals(sendUrl)) {
            showProgressBar(false);
            // Code 0 is success; the caller gets TYPE 1 and the chosen category through the result
            // intent.
            if (code == 0) {
                Intent intent = new Intent();
                intent.putExtra("TYPE", 1);
                intent.putExtra("handClass", this.type);
                setResult(RESULT_OK, intent);
                showMiddleToast("发表成功");
                // Clears the isSave flag so the next opening starts blank; isBack stays false, so
                // onStop writes no draft.
                finishWithoutSave();
            } else {
                showErrorMsg(code, response);
            }
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtil.popSoftkeyboard(SecondHandAddActivity.this, mEnterLayout.content, false);
        // A count of 1 means only the add tile is present, i.e. no photos; with no description
        // (message), name, price or category as well, the screen closes without offering a draft.
        if (message.getText().toString().isEmpty() && etName.getText().toString().trim().isEmpty()
                && "输入价格".equals(tvPrice.getText().toString()) && "选择分类".equals(tvType.getText().toString())
                && adapter.getCount() <= 1) {
            // Finishes without touching the isSave flag, and with isBack false onStop writes
            // nothing.
            this.finish();
        } else {
            isBack = true;
            saveDraft();
        }
    }

    /**
     * Same discard steps as the no-content and "don't save" paths in saveDraft.
     */
    private void finishWithoutSave() {
        mEditor.putBoolean("isSave", false);
        mEditor.commit();
        mEnterLayout.clearContent();
        mData.clear();
        this.finish();
    }

    /**
     * Adapts mData plus one trailing add tile, which is why getCount is one more than the photo
     * count.
     */
    private class AddAdapter extends BaseAdapter {

        /**
         * Holds every holder ever created, so a finished image load can find whichever views still
         * show its URI after recycling.
         */
        List<ViewHolder> holderList = new ArrayList<ViewHolder>();

        @Override
        public int getCount() {
            return mData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Clicks are handled by position alone, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New tile views carry their holder as a tag so recycled views can reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.image = (ImageView) getLayoutInflater().inflate(R.layout.image_make_tweet, parent, false);
                holderList.add(holder);
                holder.image.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // On the last tile, seven tiles means six photos, so the add tile is hidden and no
            // more can be picked. Otherwise it shows the add icon, and its URI is cleared so
            // pending loads skip it.
            if (position == getCount() - 1) {
                if (getCount() == 7) {
                    holder.image.setVisibility(View.INVISIBLE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageResource(R.drawable.make_tweet_add);
                    holder.uri = "";
                }
            } else {
                holder.image.setVisibility(View.VISIBLE);
                PhotoData photoData = mData.get(position);
                Uri data = photoData.getUri();
                holder.uri = data.toString();
                // The load is asynchronous at the tile size. The callback matches holders by URI
                // instead of using this holder, because the view may show another photo by the
                // time the bitmap arrives.
                ImageLoader.getInstance().loadImage(data.toString(), mSize, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        for (ViewHolder item : holderList) {
                            if (item.uri.equals(imageUri)) {
                                item.image.setImageBitmap(loadedImage);
                            }
                        }
                    }
                });
            }
            return holder.image;
        }

        @Override
        public void notifyDataSetChanged() {
            // The base notification redraws the grid before visibility is updated from the new
            // count.
            super.notifyDataSetChanged();
            // With only the add tile present, the grid is hidden and popPhoto is the add control.
            gridView.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
            popPhoto.setVisibility(getCount() > 1 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * uri is the string of the photo a tile currently shows, or empty for the add tile.
         */
        class ViewHolder {
            String uri = "";
            ImageView image;
        }
    }

    /**
     * Both callers set isBack first. With every field at its default and no photos, this discards
     * and finishes; otherwise it asks whether to keep a draft.
     */
    public void saveDraft() {
        if ("".equals(etName.getText().toString().trim()) && "".equals(etComment.getText().toString().trim())
                && "输入价格".equals(tvPrice.getText().toString()) && "选择分类".equals(tvType.getText().toString()) && mData.size() == 0) {
            // Hides the soft keyboard from the focused view before closing.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mEditor.putBoolean("isSave", false);
            mEditor.commit();
            mEnterLayout.clearContent();
            mData.clear();
            finish();
        } else {
            // The first listener keeps the draft and the second discards it, matching the "保存" and
            // "不保存" button labels passed last.
            showDialog("活动", "是否保存为草稿？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消掉键盘
                            if (getCurrentFocus() != null) {
                                ((InputMethodManager) getSystemService(Context
                                        .INPUT_METHOD_SERVICE))
                                        .hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // An unset price is stored as 0, which initData turns back into the
                            // placeholder text.
                            if ("输入价格".equals(tvPrice.getText().toString())) {
                                draft = new SecondHandDraft(etName.getText().toString().trim(), etComment.getText().toString()
                                        .trim(), mData, 0, type, tvType.getText().toString());
                            } else {
                                draft = new SecondHandDraft(etName.getText().toString().trim(), etComment.getText().toString()
                                        .trim(), mData, Integer.parseInt(tvPrice.getText().toString()), type, tvType.getText().toString());
                            }
                            // The flag makes the next onCreate call initData; the draft itself is
                            // written in onStop, since isBack is true.
                            mEditor.putBoolean("isSave", true);
                            mEditor.commit();
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding clears the flag, the emoji layout's content and the photo
                            // list, so no draft is restored next time.
                            mEditor.putBoolean("isSave", false);
                            mEditor.commit();
                            mEnterLayout.clearContent();
                            mData.clear();
                            finish();
                        }
                    }, "保存", "不保存"
            );
        }
    }
}
