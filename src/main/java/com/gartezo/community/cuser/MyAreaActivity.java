/*
 * Shows the user's current community name above three touch rows, each of which turns grey on
 * press and white on release. Releasing the first row opens LocationSearchActivity for a result,
 * the second only shows a toast, and the third opens AreaNumbersActivity. A picked location is
 * shown at once and posted to /api/user/updatePoi. On code 0, parseJson shows the server's msg and
 * copies the new name into MyApp.cuser. mLocationObject carries the picked location from
 * onActivityResult to parseJson.
 */
package com.gartezo.community.cuser;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.baiduMap.LocationObject;
import com.gartezo.community.baiduMap.LocationSearchActivity;
import com.gartezo.community.util.CommonUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAreaActivity extends BackActivity {
    private LinearLayout areaName;
    private LinearLayout propertyName;
    private LinearLayout areaMumber;
    private ActionBar mActionBar;
    private TextView tv_areaname;
    private LocationObject mLocationObject;
    private String updatePoiUrl = CommonUtil.HOST + "/api/user/updatePoi";
    /**
     * Request code that ties the location search launched from the first row to its result in
     * onActivityResult.
     */
    private int RESULT_COMMUNITY = 888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_area);
        mActionBar = getActionBar();
        mActionBar.setTitle("我的小区");
        mActionBar.setDisplayUseLogoEnabled(false);//取消logo
        areaName = (LinearLayout) findViewById(R.id.ll_myarea);
        propertyName = (LinearLayout) findViewById(R.id.ll_property);
        areaMumber = (LinearLayout) findViewById(R.id.ll_areamember);
        tv_areaname = (TextView) findViewById(R.id.tv_areaname);

        // Reads the title from the shared MyApp.cuser, so that object must be set before this
        // screen opens.
        tv_areaname.setText(MyApp.cuser.getPoiTitle());

        // Each listener returns true so it receives the whole gesture, including ACTION_UP; the
        // click work runs on release, not on press.
        areaName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.WHITE);
                        Intent intent = new Intent(MyAreaActivity.this, LocationSearchActivity.class);
                        intent.putExtra("flag", LocationSearchActivity.REGISTER);
                        startActivityForResult(intent, RESULT_COMMUNITY);
                        break;
                }
                return true;
            }
        });
        propertyName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.WHITE);
                        // The toast 物业暂未入住 tells the user the property management has not joined
                        // yet; this row opens nothing.
                        Toast.makeText(MyAreaActivity.this, "物业暂未入住", Toast.LENGTH_SHORT).show();
                        break;
                }
                return true;
            }
        });
        areaMumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.WHITE);
                        startActivity(new Intent(MyAreaActivity.this, AreaNumbersActivity.class));
                        break;
                }
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_COMMUNITY) {
            // A cancelled search, or a result without data, leaves both the shown name and the
            // server unchanged.
            if (resultCode == RESULT_OK && data != null) {
                mLocationObject = (LocationObject) data.getSerializableExtra("data");
                // The label changes before the server answers; MyApp.cuser is updated only after a
                // code 0 reply.
                tv_areaname.setText(mLocationObject.name);
                RequestParams params = new RequestParams();
                params.put("uid", mLocationObject.id);
                params.put("title", mLocationObject.name);
                params.put("address", mLocationObject.address);
                // Coordinates are sent as Double values alongside the location's id, name and
                // address.
                params.put("longitude", Double.valueOf(mLocationObject.longitude));
                params.put("latitude", Double.valueOf(mLocationObject.latitude));
                postNetwork(updatePoiUrl, params, updatePoiUrl);
            }
        }
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(updatePoiUrl)) {
            if (code == 0) {
                // org.json's get throws JSONException when the reply has no msg key, and that
                // exception leaves parseJson before cuser is updated.
                Toast.makeText(this, "修改小区" + respanse.get("msg").toString(), Toast.LENGTH_SHORT).show();
                // Uses the field rather than the reply, so if a second pick was made before this
                // reply arrived, the later pick's name is stored.
                MyApp.cuser.setPoiTitle(mLocationObject.name);
            }
        }
        super.parseJson(code, respanse, tag, pos, data);
    }
}
