/*
 * Loads one pet hospital's details by the hospitalId passed in the launch Intent and fills the
 * text fields and image. The request URL is the detail prefix plus that id, while the tag is the
 * bare prefix, which parseJson matches. Tapping the phone number places a call through the system
 * dialer.
 */
package com.gartezo.community.service.pet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.domain.LifePetHospitalVo;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PetDetailActivity extends BackActivity {
    private TextView tvTime;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvJianJie;
    private ImageView image;

    private int hospitalId;
    private String petDetail=CommonUtil.HOST_API+"/life/petHospital/detail/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_detail);
        // With no extra, the id defaults to 0 and the request ends in /0.
        hospitalId=getIntent().getIntExtra("hospitalId",0);
        initView();
        // The tag leaves out the id, so parseJson compares against the bare prefix.
        getNetwork(petDetail+hospitalId,petDetail);
    }

    private void initView() {
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvName= (TextView) findViewById(R.id.tv_name);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        tvAddress= (TextView) findViewById(R.id.tv_address);
        tvJianJie= (TextView) findViewById(R.id.tv_jianjie);
        image= (ImageView) findViewById(R.id.image);



    }

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        if(tag.equals(petDetail)){
            if(code==0){
                final LifePetHospitalVo lifePetHospitalVo=JsonUtil.parseObject(reponse,LifePetHospitalVo.class);

                iconfromNetwork(image,lifePetHospitalVo.getImage());
                tvTime.setText(lifePetHospitalVo.getWorkingtime());
                // The name view shows the contact name (getTelName), not the hospital name.
                tvName.setText(lifePetHospitalVo.getTelName());
                tvPhone.setText(lifePetHospitalVo.getTel());
                tvAddress.setText(lifePetHospitalVo.getAddress());
                tvJianJie.setText(lifePetHospitalVo.getHospitalDesc());
                // The listener is attached only after a successful load, so the phone view does
                // nothing until then.
                tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials the number at once, without showing it in the dialer
                        // first; the parsed object is final so this listener can use it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + lifePetHospitalVo.getTel()));
                        //开启系统拨号器
                        startActivity(intent);
                    }
                });
            }else{
                showErrorMsg(code, reponse);
            }
        }
    }
}
