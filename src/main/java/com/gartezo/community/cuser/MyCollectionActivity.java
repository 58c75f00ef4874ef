/*
 * Lists the user's favorite stores from /api/store/favorite/public with a fixed lastId. The same
 * request is sent from onCreate, onStart and onResume. Opening the screen therefore sends three
 * requests, and returning after the screen was stopped sends two more. Every code 0 reply replaces
 * mStoreList and attaches a new MyAdapter, and an empty reply also sets the nocollection image.
 * Tapping a row opens a store screen chosen by the store's cateFlag.
 */
package com.gartezo.community.cuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.business.ClotheStoreActivity;
import com.gartezo.community.business.FoodActivity;
import com.gartezo.community.business.OtherStoreActivity;
import com.gartezo.community.domain.HyStoreM;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BackActivity {
    private ListView mListView;
    private ImageView mImageView;
    /**
     * Null until the first code 0 reply; replaced wholesale by every later one.
     */
    private List<HyStoreM> mStoreList;
    private String myClooectionUrl = CommonUtil.HOST + "/api/store/favorite/public?lastId=" + 99999999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        getActionBar().setTitle("我的收藏");
        mImageView = (ImageView) findViewById(R.id.iv_nocollection);
        getNetwork(myClooectionUrl, myClooectionUrl);
        mListView = (ListView) findViewById(R.id.lv_mycollection);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // cateFlag 10 opens ClotheStoreActivity, 20 opens FoodActivity and 90 opens
                // OtherStoreActivity; any other value makes the tap do nothing. The store id is
                // turned into a String before it is put in the "id" extra.
                if (mStoreList.get(i).getCateFlag() == 10) {
                    Intent intent = new Intent(MyCollectionActivity.this, ClotheStoreActivity.class);
                    intent.putExtra("id", "" + mStoreList.get(i).getStoreId());
                    startActivity(intent);
                } else if (mStoreList.get(i).getCateFlag() == 20) {
                    Intent intent = new Intent(MyCollectionActivity.this, FoodActivity.class);
                    intent.putExtra("id", "" + mStoreList.get(i).getStoreId());
                    startActivity(intent);
                } else if (mStoreList.get(i).getCateFlag() == 90) {
                    Intent intent = new Intent(MyCollectionActivity.this, OtherStoreActivity.class);
                    intent.putExtra("id", "" + mStoreList.get(i).getStoreId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Together with onStart, this makes the list reflect the server's current favorites each
        // time the screen returns to the foreground.
        getNetwork(myClooectionUrl, myClooectionUrl);
        super.onResume();
    }

    @Override
    protected void onStart() {
        getNetwork(myClooectionUrl, myClooectionUrl);
        super.onStart();
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos, Object data) throws JSONException {
        if (tag.equals(myClooectionUrl)) {
            if (code == 0) {
                mStoreList = JsonUtil.parseArray(respanse, HyStoreM.class);
                // The image is set only for an empty list; the adapter is still attached, so the
                // list shows zero rows.
                if (mStoreList.size() == 0) {
                    mImageView.setImageResource(R.drawable.nocollection);
                }
                // A new adapter is made per reply and attached after mStoreList is assigned, so
                // getCount never reads a null list.
                mListView.setAdapter(new MyAdapter());
            }
        }
        // The base parseJson runs for every reply, whatever its tag or code.
        super.parseJson(code, respanse, tag, pos, data);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStoreList.size();
        }

        @Override
        public Object getItem(int i) {
            return mStoreList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and their views cached in a ViewHolder; recycled rows reuse it
            // from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.list_mycollection, viewGroup, false);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_layer);
                holder.name = (TextView) view.findViewById(R.id.tv_storename);
                holder.content = (TextView) view.findViewById(R.id.tv_layer_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String path = mStoreList.get(i).getImage();
            // Picasso is skipped only for the empty-string path; a null path is not equal to ""
            // and still reaches load.
            if (!"".equals(path))
                Picasso.with(MyCollectionActivity.this).load(path).into(holder.imageView);
            holder.name.setText(mStoreList.get(i).getStoreName());
            holder.content.setText(mStoreList.get(i).getStoreDesc());

            return view;
        }
    }

    private class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView content;
    }
}
