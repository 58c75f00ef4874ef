/*
 * Runs the form screen that creates a community activity, from the title, start and end times,
 * place, type, charge, number of people, description and photos. Pickers and child screens fill
 * the fields: child screens return through onActivityResult, and dialogs return through listeners.
 * The finish menu item checks the fields and posts them as multipart params to the activity API.
 * parseJson then handles the reply, sending the chosen type back and clearing the draft flag on
 * success. Back or home goes through saveDraft, which sets the "isSave" preference that onCreate
 * reads. onStop writes the draft field to storage whenever isBack is set.
 */
package com.gartezo.community.service.service_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.baiduMap.LocationObject;
import com.gartezo.community.baiduMap.LocationSearchActivity;
import com.gartezo.community.domain.ActivityDraft;
import com.gartezo.community.domain.PhotoData;
import com.gartezo.community.photopick.ImageInfo;
import com.gartezo.community.photopick.PhotoOperate;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.DataHelper;
import com.gartezo.community.util.DateTimePickDialogUtil;
import com.gartezo.community.util.DateUtil;
import com.gartezo.community.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//创建活动的Activity
public class AddActivity extends BackActivity
{
	/**
	 * Request codes for the child screens, matched in onActivityResult; BUILD_ACTIVITY is instead
	 * used as the result code given to the caller after a successful publish.
	 */
	private static int ACTIVITY_TYPE = 120;
	private static int LOCATION = 140;
	private static int INTRODUCE = 160;
	private static int BUILD_ACTIVITY = 180;
	/**
	 * Also passed as the request tag to postNetwork, so parseJson can tell this post's reply apart
	 * by comparing the tag with it.
	 */
	private String url = CommonUtil.HOST + "/api/activity";

	/**
	 * Image infos shown by the description screen; initData and the INTRODUCE result rebuild
	 * mPhoto alongside it, so both lists hold the same images in the same order.
	 */
	private ArrayList<ImageInfo> mImageInfoList = new ArrayList<ImageInfo>();
	/**
	 * Scaled photos actually uploaded and shown in the grid; the adapter's count is this list's
	 * size.
	 */
	private ArrayList<PhotoData> mPhoto = new ArrayList<PhotoData>();
	private PhotoOperate photoOperate = new PhotoOperate(this);
	private LocationObject mLocationObject;

	private EditText mTitle;
	/**
	 * Start and end as millisecond timestamps (they go through new Date); 0 means not yet picked,
	 * which both saveDraft and the finish checks rely on.
	 */
	private long startTime;
	private long endTime;
	private TextView mType;
	private TextView mStartTime;
	private TextView mEndTime;
	private TextView mAddress;
	private TextView mCharge;
	private EditText mPerson;
	private TextView mIntroduce;

	private LinearLayout start;
	private LinearLayout end;
	private LinearLayout addr;
	private LinearLayout type;
	private LinearLayout charge;
	private LinearLayout intro;

	private String initDateTime;
	private ImageSize mSize;
	private GridView gridView;
	private AddAdapter mAdapter;

	/**
	 * Index chosen in the charge dialog, 0 for "免费" and 1 for "收费"; sent as "isFree".
	 */
	private int isCharge;
	/**
	 * Type code from the type screen or the draft; setTypeText knows the codes 0, 5, 10, 15, 20
	 * and 25 through 30.
	 */
	private int mSelectedType;
	private String introduce;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	/**
	 * isSave mirrors the "isSave" preference; draft is what onStop persists; isBack is set by back
	 * and home so that onStop saves.
	 */
	private boolean isSave;
	private ActivityDraft draft = new ActivityDraft();
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		setTitle("创建活动");
		//获得操作SharedPreferences文件的类,并设置为私有可编辑的
		mSharedPreferences = getSharedPreferences("pushAsave", MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// This flag is written true only by the "保存" button and false by "不保存" or a successful
		// publish. It decides whether a draft is loaded into the form.
		isSave = mSharedPreferences.getBoolean("isSave", false);

		// Views and the adapter must exist before initData writes the draft into them.
		initView();
		if (isSave)
		{
			initData();
		}
		// Starting text for both date pickers; the touch listeners read it only when tapped, so
		// setting it after initView is enough.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initDateTime = sDateFormat.format(new Date());
		// Thumbnails are decoded as a square of this dimension, for example 80x80 if the dimension
		// resolves to 80 px.
		int px = (int) getResources().getDimension(R.dimen.image_add_tweet_width);
		mSize = new ImageSize(px, px);
	}

	private void initData()
	{
		// An empty draft leaves every field at its default.
		draft = DataHelper.loadActivityDraft(this);
		if (!draft.isEmpty())
		{
			mTitle.setText(draft.getActivityName());
			introduce = draft.getActivityDes();
			startTime = draft.getStart();
			endTime = draft.getEnd();
			// A stored time of 0 means none was picked, so the label keeps its layout text.
			if (startTime != 0)
			{
				mStartTime.setText(DateUtil.mDateYMDHH.format(new Date(startTime)));
			}
			if (endTime != 0)
			{
				mEndTime.setText(DateUtil.mDateYMDHH.format(new Date(endTime)));
			}
			mLocationObject = draft.getLocationObject();
			if("".equals(draft.getLocationName()) || draft.getLocationName()==null){
				mAddress.setText("");
			}else{
				mAddress.setText(draft.getLocationName());
			}
			// Photos are appended, and the image info list is rebuilt from them to keep the two
			// lists parallel.
			mPhoto.addAll(draft.getPhotos());
			for (PhotoData photo : mPhoto)
				mImageInfoList.add(photo.getmImageinfo());
			mAdapter.notifyDataSetChanged();
			isCharge = draft.getIsCharge();
			// Values other than 0 and 1 leave the charge label unchanged.
			if (isCharge == 0)
			{
				mCharge.setText("免费");
			}
			else if (isCharge == 1)
			{
				mCharge.setText("收费");
			}
			mSelectedType = draft.getType();
			setTypeText(mSelectedType);
			// A stored count of 0 is shown as "0", not as an empty field.
			mPerson.setText(""+draft.getPerson());
		}
	}

	private void initView()
	{
		gridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new AddAdapter();
		gridView.setAdapter(mAdapter);

		mTitle = (EditText) findViewById(R.id.edit_activityname);
		mStartTime = (TextView) findViewById(R.id.starttime);
		mEndTime = (TextView) findViewById(R.id.endtime);
		mAddress = (TextView) findViewById(R.id.address);
		mType = (TextView) findViewById(R.id.type);
		mCharge = (TextView) findViewById(R.id.charge);
		mPerson = (EditText) findViewById(R.id.person);
		mIntroduce = (TextView) findViewById(R.id.introduce);

		start = (LinearLayout) findViewById(R.id.start);
		end = (LinearLayout) findViewById(R.id.end);
		addr = (LinearLayout) findViewById(R.id.addr);
		type = (LinearLayout) findViewById(R.id.types);
		charge = (LinearLayout) findViewById(R.id.charges);
		intro = (LinearLayout) findViewById(R.id.intro);

		start.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every touch is consumed, so the picker opens once, on finger up, rather than on
				// down and move too.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
								AddActivity.this, initDateTime);
						// The field is only updated when the dialog closes, from whatever time the
						// dialog then reports.
						dateTimePicKDialog.dateTimePicKDialog(mStartTime).setOnDismissListener(d -> startTime = dateTimePicKDialog.getTime());
						break;
				}
				return true;
			}
		});

		end.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
								AddActivity.this, initDateTime);
						dateTimePicKDialog.dateTimePicKDialog(mEndTime).setOnDismissListener(d -> endTime = dateTimePicKDialog.getTime());
						break;
				}
				return true;
			}
		});

		addr.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						Intent intent = new Intent(AddActivity.this, LocationSearchActivity.class);
						// The "flag" extra tells the search screen which caller opened it; the
						// chosen LocationObject comes back under "data".
						intent.putExtra("flag", LOCATION);
						startActivityForResult(intent, LOCATION);
						break;
				}
				return true;
			}
		});
		
		type.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						Intent intent = new Intent(AddActivity.this, ActivityTypesActivity.class);
						startActivityForResult(intent, ACTIVITY_TYPE);
						break;
				}
				return true;
			}
		});

		charge.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						// The dialog always starts with "免费" checked; picking an item stores its
						// index and closes the dialog.
						new AlertDialog.Builder(AddActivity.this).setTitle("是否收费")
								.setSingleChoiceItems(new String[]
								{ "免费", "收费" }, 0, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										isCharge = which;
										if (which == 0)
										{
											mCharge.setText("免费");
										}
										else if (which == 1)
										{
											mCharge.setText("收费");
										}
										dialog.dismiss();
									}
								}).show();
						break;
				}
				return true;
			}
		});

		intro.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:
						Intent intent = new Intent(AddActivity.this, AddIntroduceActivity.class);
						// The current description and images go along, so the description screen
						// opens with them for editing.
						intent.putExtra("introduce", introduce);
						intent.putExtra("data", mImageInfoList);
						startActivityForResult(intent, INTRODUCE);
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Maps the field mSelectedType, which both callers also pass in, to its label; a code outside
	 * the listed cases sets null text.
	 */
	public void setTypeText(int typeId ){
		String type = null;
		switch (mSelectedType)
		{
			case 0:
				type = "全部";
				break;
			case 5:
		        type="交友";
				break;
			case 10:
				type="教育";
				break;
			case 15:
				type="亲子";
				break;
			case 20:
				type="兴趣";
				break;
			case 25:
				type="公益";
				break;
			case 30:
				type="其他";			
				break;
		}
		mType.setText(type);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/**
		 * 根据不同的requestcode跳转不同页面所返回的数据设置相应的值
		 * 
		 * @parameter 获得返回传来的值
		 */
		if (requestCode == ACTIVITY_TYPE)
		{
			if (resultCode == RESULT_OK)
			{
				// An absent "type" extra yields 0, which shows as "全部".
				mSelectedType = data.getIntExtra("type", 0);
				setTypeText(mSelectedType);
			}
		}
		else if (requestCode == LOCATION)
		{
			if (resultCode == RESULT_OK)
			{
				mLocationObject = (LocationObject) data.getSerializableExtra("data");
				// The address label shows the place name, and the finish checks require this label
				// to be non-blank.
				mAddress.setText(mLocationObject.name);
			}
		}
		else if (requestCode == INTRODUCE)
		{
			if (resultCode == RESULT_OK)
			{
				introduce = data.getStringExtra("introduce");
				mIntroduce.setText(introduce);
				// Photos are rebuilt from the returned list, each image scaled to a new file by
				// photoOperate.
				mPhoto.clear();

				try
				{
					mImageInfoList = (ArrayList<ImageInfo>)data.getSerializableExtra("data");
					for(ImageInfo item:mImageInfoList){
						Uri uri = Uri.parse(item.path);
						File outputFile = photoOperate.scal(uri);
						mPhoto.add(new PhotoData(outputFile,item));
					}
				}
				catch (Exception e)
				{
					// If scaling throws, the photos made before the failure stay in mPhoto and the
					// rest are skipped.
					showMiddleToast("缩放图片失败");
					LogUtil.errorLog(e);
				}
			}
			// Runs even when the result is not OK, so the grid and its visibility follow mPhoto
			// either way.
			mAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_type, menu);
		return true;
	}

	public void saveDraft()
	{
		//控件内容若不为空则弹框提示，若为空则直接关闭页面
		if (mTitle.getText().toString().isEmpty() && startTime == 0 && endTime == 0
				&& mAddress.getText().toString().isEmpty() && mPerson.getText().toString().isEmpty())
		{
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			// No dialog and no new draft: draft keeps its previous value, which onStop writes
			// because isBack is set.
			finish();
		}
		else
		{
			showDialog("活动", "是否保存为草稿？", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (getCurrentFocus() != null)
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty person field is stored as 0; any other text goes through
					// Integer.parseInt, which throws on non-numeric text.
					if (("").equals(mPerson.getText().toString()))
					{
						if (mLocationObject == null)
						{
							// Without a picked place, the location name is stored as null, which
							// initData shows as empty text.
							draft = new ActivityDraft(mTitle.getText().toString(), introduce, startTime,
									endTime, mPhoto, isCharge, mSelectedType, 0, mLocationObject, null);
						}
						else
						{
							draft = new ActivityDraft(mTitle.getText().toString(), introduce, startTime,
									endTime, mPhoto, isCharge, mSelectedType, 0, mLocationObject,
									mLocationObject.name);
						}
					}
					else
					{
						if (mLocationObject == null)
						{
							draft = new ActivityDraft(mTitle.getText().toString(), introduce, startTime,
									endTime, mPhoto, isCharge, mSelectedType,
									Integer.parseInt(mPerson.getText().toString()), mLocationObject, null);
						}
						else
						{
							draft = new ActivityDraft(mTitle.getText().toString(), introduce, startTime,
									endTime, mPhoto, isCharge, mSelectedType,
									Integer.parseInt(mPerson.getText().toString()), mLocationObject,
									mLocationObject.name);
						}
					}

					// commit writes synchronously, so the flag is on disk before finish and the
					// next onCreate sees it.
					mEditor.putBoolean("isSave", true);
					mEditor.commit();

					finish();
				}
			}, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Turning the flag off stops the next onCreate from loading a draft; the draft
					// field itself is not rebuilt.
					mEditor.putBoolean("isSave", false);
					mEditor.commit();
					mTitle.setText("");
					mPhoto.clear();
					
					finish();
				}
			}, "保存", "不保存");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
            // Home behaves like back: it leads to the save prompt and lets onStop persist the
            // draft.
            isBack = true;
			saveDraft();
        }
		// 完成按钮
		if (item.getItemId() == R.id.action_finish)
		{
			// 判断简介是否已输入
			if (introduce == null || "".equals(introduce))
			{
                Toast.makeText(AddActivity.this, "活动描述不能为空！", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (mPhoto.size() == 0)
			{
				Toast.makeText(AddActivity.this, "请选择描述图片！", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (startTime == 0)
			{
                Toast.makeText(AddActivity.this, "请选择活动开始时间！", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (endTime == 0)
			{
                Toast.makeText(AddActivity.this, "请选择活动结束时间！", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (mAddress.getText().toString().trim() == null || mAddress.getText().toString().trim().isEmpty())
			{
                Toast.makeText(AddActivity.this, "请选择活动地点！", Toast.LENGTH_SHORT).show();
				return false;
			}

			// 判断人数是否已输入
			String str = mPerson.getText().toString();
			// A count of "0" is refused; Integer.parseInt throws on non-numeric text.
			if (str == null || ("").equals(str))
			{
                Toast.makeText(AddActivity.this, "请输入活动人数！", Toast.LENGTH_SHORT).show();
				return false;
			}

			else if (Integer.parseInt(str) == 0)
			{
                Toast.makeText(AddActivity.this, "活动人数不能少于一人！", Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// Equal times pass; for example, a start at 10:00 and an end at 09:00 the same day is
			// rejected.
			if (startTime > endTime)
			{
				Toast.makeText(AddActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				return false;
			}

			RequestParams params = new RequestParams();
			params.put("description", introduce);
			
			File[] files = new File[mPhoto.size()];
			try
			{

				// Each photo's Uri is resolved to a file path through CommonUtil.getPath and
				// becomes one entry of the upload array.
				for (int i = 0; i < mPhoto.size(); i++)
				{
					Uri uri = mPhoto.get(i).getUri();
					String path = CommonUtil.getPath(AddActivity.this, uri);
					File file = new File(path);
					files[i] = file;
				}

				params.put("activityImg", files);
			}
			catch (FileNotFoundException e)
			{

				// If this put throws, the request is still built and posted, but without
				// "activityImg".
				LogUtil.errorLog(e);

				showProgressBar(false);
			}

			params.put("title", mTitle.getText().toString());
			params.put("isFree", isCharge);
			params.put("type", mSelectedType);
			params.put("startDate", startTime);
			params.put("endDate", endTime);
			params.put("poiTitle", mAddress.getText().toString());
			// These fields read mLocationObject directly, and nothing here checks it for null.
			params.put("poiAddress", mLocationObject.address);
			params.put("poiUid", mLocationObject.id);
			params.put("longitude", mLocationObject.longitude);
			params.put("latitude", mLocationObject.latitude);
			params.put("parts", mPerson.getText().toString());
			
			showProgressBar(true, "正在发表活动...");

			// The url goes in as the tag, so parseJson can recognise this reply.
			postNetwork(url, params, url);
		}
		
		return true;
	}

	@Override
	public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data)
			throws JSONException
	{
		// Only a code of 0 for this screen's post is handled; other replies fall through to the
		// superclass.
		if (code == 0 && tag.equals(url))
		{
			// Success is recognised only when "msg" equals "成功" exactly; other messages leave the
			// screen open.
			if (respanse.get("msg").equals("成功"))
			{
                Toast.makeText(AddActivity.this, "创建活动成功！", Toast.LENGTH_SHORT).show();
		        Intent intent = new Intent();
			    intent.putExtra("type", mSelectedType);
		        // The caller gets BUILD_ACTIVITY as the result code, with the chosen type under
		        // "type".
		        setResult(BUILD_ACTIVITY, intent);
				// The published draft is not loaded again.
				mEditor.putBoolean("isSave", false);
				mEditor.commit();
				finish();
			}
		}
		// The superclass also sees every reply, including successful ones.
		super.parseJson(code, respanse, tag, pos, data);
	}
	
	@Override
	public void onBackPressed()
	{
        // The superclass is not called; saveDraft finishes the screen itself, either directly or
        // from a dialog button.
        isBack = true;
		saveDraft();
	}
	
	/**
	 * Feeds the photo grid from mPhoto and loads each thumbnail asynchronously at mSize.
	 */
	private class AddAdapter extends BaseAdapter
	{
		class ViewHolder
		{
			ImageView image;
			/**
			 * URI this holder currently shows; the load callback compares it so that a recycled
			 * view never receives a stale bitmap.
			 */
			String uri = "";
		}

		/**
		 * Every holder ever created, searched by URI when an image finishes loading.
		 */
		List<ViewHolder> holderList = new ArrayList<ViewHolder>();

		@Override
		public int getCount()
		{
			return mPhoto.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				holder.image = (ImageView) getLayoutInflater().inflate(R.layout.image_make_tweet, parent,
						false);
				holderList.add(holder);
				holder.image.setTag(holder);

			}
			else
			{
				// The ImageView returned below carries its holder as the tag, so a recycled view
				// gives back the same holder.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.image.setVisibility(View.VISIBLE);
			PhotoData photoData = mPhoto.get(position);
			Uri data = photoData.getUri();
			holder.uri = data.toString();
			ImageLoader.getInstance().loadImage(data.toString(), mSize, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					// Any holder whose current URI equals the loaded one gets the bitmap,
					// including two cells showing the same image.
					for (ViewHolder item : holderList)
					{
						if (item.uri.equals(imageUri))
						{
							item.image.setImageBitmap(loadedImage);
						}
					}
				}
			});

			return holder.image;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
			// The grid is visible with one or more photos and gone with none.
			gridView.setVisibility(getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
    @Override
    protected void onStop() {
        // Only leaving through back or home saves the draft; other stops, such as opening a
        // picker, leave storage as it was.
        if (isBack) {
            DataHelper.saveActivityDraft(this, draft);
        }
        super.onStop();
    }
}
