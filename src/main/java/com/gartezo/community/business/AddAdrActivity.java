/*
 * Shows a form for a new delivery address and posts it to the address API. When the finish menu
 * action is chosen, onOptionsItemSelected reads the fields, stops at the first empty required one
 * with a toast, and otherwise sends the values through postNetwork tagged with PATH. The reply
 * comes back to parseJson, which closes the screen only on a successful result and always passes
 * the reply on to the base class.
 */
package com.gartezo.community.business;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.business.lisener.WheelView;
import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdrActivity extends BackActivity{
	
	/**
	 * Used both as the request URL and as the tag that lets parseJson pick out the reply to this
	 * request.
	 */
	private static String PATH = CommonUtil.HOST+"/api/address";
	private EditText recipient;
	private EditText tel;
	private EditText adr;
	private EditText postCode;
	private EditText detail_adr;
	
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	
	private String memberName;
	private String areaInfo;
	private String addressInfo;
	private String addressMobile;
	
	private String addressPhone;
	private String areaId;
	private String cityId;
	
	protected String[] mProvinceDatas;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName ="";
	protected String mCurrentZipCode ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_adr);
		
		initView();
	}
	/**
	 * Must run after setContentView in onCreate, because findViewById looks these fields up in the
	 * layout set there.
	 */
	private void initView() {
		recipient = (EditText)findViewById(R.id.et_addadr_recipient);
		tel = (EditText)findViewById(R.id.et_addadr_tel);
		postCode = (EditText)findViewById(R.id.et_addadr_postcode);
		adr = (EditText)findViewById(R.id.et_addadr_adr);
		detail_adr = (EditText)findViewById(R.id.et_addadr_detail);
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.add_type, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == R.id.action_finish){
			memberName = recipient.getText().toString();
			areaInfo = adr.getText().toString();
			addressInfo = detail_adr.getText().toString();
			addressMobile = tel.getText().toString();
			// Checked in the order recipient, mobile, area, detail address, and only the first
			// empty field is reported: with mobile and area both blank, the toast names only the
			// mobile number.
			if(memberName == null || memberName.equals("")){
				Toast.makeText(this, "收件人不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(addressMobile == null || addressMobile.equals("")){
				Toast.makeText(this, "收件人手机号码不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(areaInfo == null || areaInfo.equals("")){
				Toast.makeText(this, "省市区不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			if(addressInfo == null || addressInfo.equals("")){
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
				return false;
			}
			RequestParams params = new RequestParams();
			params.put("memberName", memberName);
			params.put("areaId", 1);
			params.put("cityId", 36);
			params.put("areaInfo", areaInfo);
			params.put("addressInfo",addressInfo);
			params.put("addressPhone", addressMobile);
			
			postNetwork(PATH, params, PATH);
		}
		// Items other than finish, and a finish whose post has been sent, report the selection as
		// handled.
		return true;
	}
	@Override
	public void parseJson(int code,JSONObject respanse,String tag,int pos,Object data) throws JSONException{
		if(PATH.equals(tag)){
			// Anything other than code 0 with msg equal to "成功" leaves the screen open; org.json's
			// get throws JSONException if msg is absent.
			if(code==0&&respanse.get("msg").equals("成功")){
				Toast.makeText(this, "地址创建成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		super.parseJson(code, respanse, tag, pos, data);
	}
}
