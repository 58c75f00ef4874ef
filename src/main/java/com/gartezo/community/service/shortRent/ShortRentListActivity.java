/*
 * Shows a filtered, paged list of short-rent rooms and reloads it when a filter changes. Three
 * spinners set the area, room category and price fields, and the time screen returns a start and
 * end time. initData turns whichever filters are set into query parameters on roomUrlFormat, and
 * getNetwork swaps the lastId cursor into the URL. Responses come back through parseJson under the
 * roomUrlFormat tag, which fills the shared mData list, advances the id cursor and marks the end
 * of data. The adapter draws mData and asks for the next page when its last row is drawn;
 * onRefresh resets the cursor and starts again from the first page.
 */
package com.gartezo.community.service.shortRent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.domain.LifeRoomMVo;
import com.gartezo.community.network.FootUpdate;
import com.gartezo.community.network.RefreshBaseActivity;
import com.gartezo.community.util.CommonUtil;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 短租公寓列表
* */
public class ShortRentListActivity extends RefreshBaseActivity implements FootUpdate.LoadMore {

    private ListView lvItem;
    private LiftRoomAdapter mAdapter;
    /**
     * Serves as the base of every request URL and, unchanged, as the tag that parseJson matches;
     * lastId=99999999 is the placeholder that getNetwork replaces with the paging cursor.
     */
    private String roomUrlFormat = CommonUtil.HOST_API + "/life/room/list?lastId=99999999";
    private Spinner sAddress, sHouseType, sPrice;
    private ImageView ivDate;
    /**
     * Paging cursor: 99999999 means the first page is being loaded; after each non-empty page it
     * holds the roomId of the last item in mData.
     */
    private int id = 99999999;
    /**
     * Set once a page comes back empty, which stops the adapter from asking for more; initSetting
     * clears it.
     */
    boolean mNoMore = false;
    /**
     * Shared by the adapter, the row click listener and parseJson; cleared only when a first-page
     * response arrives.
     */
    List<LifeRoomMVo> mData = new ArrayList<LifeRoomMVo>();
    private TextView tvDate, tvCount;
    /**
     * shrinkCount, needScrollY and oldListHigh are used only by the global layout listener in initView.
     */
    int shrinkCount = 0;
    int needScrollY = 0;
    int oldListHigh = 0;
    private View blankLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int mPxImageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_rent_list);
        initView();
// 减去间距，分割线，padding，除以3 得到每张图片宽度
        mPxImageWidth = CommonUtil.dpToPx(MyApp.sWidthDp - 62 - 34 - 6) / 3;
    }

    private void initView() {
        sAddress = (Spinner) findViewById(R.id.s_address);
        sHouseType = (Spinner) findViewById(R.id.s_houseType);
        sPrice = (Spinner) findViewById(R.id.s_price);
        ivDate = (ImageView) findViewById(R.id.iv_date);
        tvDate = (TextView) findViewById(R.id.tv_date);
        lvItem = (ListView) findViewById(R.id.lv_item);
        tvCount = (TextView) findViewById(R.id.tv_count);
        blankLayout = findViewById(R.id.blankLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        initRefreshLayout();
        mAdapter = new LiftRoomAdapter();
        lvItem.setAdapter(mAdapter);
        // First load with no filters; id is still 99999999, so the cursor in the URL stays as
        // written.
        getNetwork(roomUrlFormat, roomUrlFormat);
        //测量listview高度变化，调整列表滚动位置
        ViewTreeObserver vto = lvItem.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int listHeight = lvItem.getHeight();
                // Only a drop in height below oldListHigh acts. The first drop only records the
                // difference. Later drops scroll by the recorded plus the new difference and clear
                // the record, because shrinkCount never returns to 0.
                if (oldListHigh > listHeight) {
                    if (shrinkCount == 0) {
                        shrinkCount = 1;
                        needScrollY = needScrollY + oldListHigh - listHeight;
                    } else if (shrinkCount == 1) {
                        int scrollResult = needScrollY + oldListHigh - listHeight;
                        // The second argument is the duration in milliseconds, so the list moves
                        // by the accumulated height almost at once.
                        lvItem.smoothScrollBy(scrollResult, 1);
                        needScrollY = 0;
                    }
                    oldListHigh = listHeight;
                }

            }
        });
        // Spinner calls onItemSelected once for its initial selection; areaReady swallows that first
        // call so it does not trigger a second load after the one in initView.
        sAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // The spinner position becomes an area id; position 0 leaves areaId at 0, which
                // initData reads as no area filter, and a position above 17 keeps the previous
                // value.
                switch (i) {
                    case 0:
                        areaId = 0;
                        break;
                    case 1:
                        areaId = 37;
                        break;
                    case 2:
                        areaId = 38;
                        break;
                    case 3:
                        areaId = 41;
                        break;
                    case 4:
                        areaId = 42;
                        break;
                    case 5:
                        areaId = 43;
                        break;
                    case 6:
                        areaId = 44;
                        break;
                    case 7:
                        areaId = 45;
                        break;
                    case 8:
                        areaId = 46;
                        break;
                    case 9:
                        areaId = 47;
                        break;
                    case 10:
                        areaId = 48;
                        break;
                    case 11:
                        areaId = 49;
                        break;
                    case 12:
                        areaId = 50;
                        break;
                    case 13:
                        areaId = 51;
                        break;
                    case 14:
                        areaId = 52;
                        break;
                    case 15:
                        areaId = 53;
                        break;
                    case 16:
                        areaId = 54;
                        break;
                    case 17:
                        areaId = 566;
                        break;
                }
                if (areaReady){
                    onRefresh();
                }else{
                    areaReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sHouseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Position 0 gives roomCate 0, which initData leaves out of the URL; positions 1
                // to 3 give 10, 20 and 30.
                switch (i) {
                    case 0:
                        roomCate = 0;
                        break;
                    case 1:
                        roomCate = 10;
                        break;
                    case 2:
                        roomCate = 20;
                        break;
                    case 3:
                        roomCate = 30;
                        break;
                }
                if (houseTypeReady) {
                    onRefresh();
                }else{
                    houseTypeReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                // Bounds are kept as strings and appended as given; position 0 sets both to null,
                // which drops the price filter, since initData needs both bounds non-null.
                switch (i) {
                    case 0:
                        minPrice = null;
                        maxPrice = null;
                        break;
                    case 1:
                        minPrice = "0";
                        maxPrice = "20000";
                        break;
                    case 2:
                        minPrice = "20000";
                        maxPrice = "40000";
                        break;
                    case 3:
                        minPrice = "40000";
                        maxPrice = "60000";
                        break;
                    case 4:
                        minPrice = "60000";
                        maxPrice = "99999999";
                        break;
                }
                if (priceReady) {
                    onRefresh();
                }else{
                    priceReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The date icon and the date text both open the time screen with request code TIME, whose
        // result arrives in onActivityResult.
        ivDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShortRentListActivity.this, ShortRentTimeActivity.class);
                startActivityForResult(intent, TIME);
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShortRentListActivity.this, ShortRentTimeActivity.class);
                startActivityForResult(intent, TIME);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fragment_project, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the publishing screen; the menu event is still passed on to super afterwards.
        if (item.getItemId() == R.id.action_more) {
            //发布
            startActivity(new Intent(this, PublishShortRentActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initSetting() {
        super.initSetting();
        // Back to the first-page sentinel so the next response replaces mData instead of appending
        // to it.
        id = 99999999;
        mNoMore = false;
    }

    /** A page after the first asks for the rooms below the last one listed. */
    @Override
    public void getNetwork(String url, String tag) {
        // Each URL built in this class begins with roomUrlFormat, so the placeholder is there to
        // replace; with id at 99999999 the replace changes nothing. Example: id 1520 turns
        // lastId=99999999 into lastId=1520.
        super.getNetwork(url.replace("lastId=99999999", "lastId=" + id), tag);
    }

    @Override
    public void onRefresh() {
        // Cursor and end flag are reset before the request, so the response counts as a first page
        // and clears the old rows.
        initSetting();
        initData();
    }

    /**
     * Filter state read by initData on every request, load-more pages included, so later pages
     * keep the same filters as the first.
     */
    private int areaId = 0;
    private int roomCate = 0;
    private String minPrice = null;
    private String maxPrice = null;
    /**
     * Both must be non-zero for the time filter to apply; a value of 0 in either disables it.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Request code for the time screen; onActivityResult acts only on results carrying this code.
     */
    private int TIME = 99887766;
    /**
     * Each flag starts false so a spinner's first onItemSelected call only sets it; later
     * selections reload the list.
     */
    private boolean areaReady, houseTypeReady, priceReady = false;

    @Override
    public void loadMore() {
        // Uses the current id cursor and filters, so it fetches the page after the last loaded
        // room.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one for another request leaves the filters and list unchanged.
        if (requestCode == TIME && resultCode == RESULT_OK) {
            // A missing extra reads as 0, which turns the time filter off in initData.
            startTime = data.getLongExtra("startTime", 0);
            endTime = data.getLongExtra("endTime", 0);
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // Appends each active filter in a fixed order: minPrice, maxPrice, areaId, roomCate,
        // roomSTime, roomETime. Time needs both times non-zero, price needs both bounds non-null,
        // area and category need non-zero ids. Example: areaId 37 with no other filter gives
        // roomUrlFormat + "&areaId=37". Every branch passes roomUrlFormat as the tag, so parseJson
        // handles them all alike.
        if (startTime != 0 && endTime != 0) {
            if (minPrice != null && maxPrice != null) {
                if (areaId != 0) {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&areaId=" + areaId + "&roomCate=" + roomCate + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&areaId=" + areaId + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    }
                } else {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&roomCate=" + roomCate + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    }
                }

            } else {
                if (areaId != 0) {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&areaId=" + areaId + "&roomCate=" + roomCate + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&areaId=" + areaId + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    }
                } else {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&roomCate=" + roomCate + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&roomSTime=" + startTime + "&roomETime=" + endTime, roomUrlFormat);
                    }
                }
            }
        } else {
            if (minPrice != null && maxPrice != null) {
                if (areaId != 0) {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&areaId=" + areaId + "&roomCate=" + roomCate, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&areaId=" + areaId, roomUrlFormat);
                    }
                } else {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice + "&roomCate=" + roomCate, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&minPrice=" + minPrice + "&maxPrice=" + maxPrice, roomUrlFormat);
                    }
                }

            } else {
                if (areaId != 0) {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&areaId=" + areaId + "&roomCate=" + roomCate, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat + "&areaId=" + areaId, roomUrlFormat);
                    }
                } else {
                    if (roomCate != 0) {
                        getNetwork(roomUrlFormat + "&roomCate=" + roomCate, roomUrlFormat);
                    } else {
                        getNetwork(roomUrlFormat, roomUrlFormat);
                    }
                }
            }

        }
    }

    @Override
    public void parseJson(int code, JSONObject reponse, String tag, int pos, Object data) throws JSONException {
        // All list requests share this tag whatever their filters, so this branch handles every
        // one of them.
        if (tag.equals(roomUrlFormat)) {
            // The progress dialog and refresh indicator stop before the result code is checked, so
            // they stop on errors as well.
            hideProgressDialog();
            setRefreshing(false);
            if (code == 0) {
                // A response while id still holds the sentinel is a first page, so the old rows
                // are dropped; later pages append.
                if (id == 99999999) {
                    mData.clear();
                }
                List<LifeRoomMVo> jsonArrayList = JsonUtil.parseArray(reponse, LifeRoomMVo.class);
                mData.addAll(jsonArrayList);
                // The count shown is the number of rows loaded so far, not a total reported by the
                // server.
                tvCount.setText(mData.size() + "");  //条数
                mAdapter.notifyDataSetChanged();
                // The listener reads mData at click time, so positions match the current list; it
                // is set again on each successful response.
                lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(ShortRentListActivity.this, ShortRentDetailActivity.class);
                        intent.putExtra("roomId", mData.get(i).getRoomId());
                        startActivity(intent);

                    }
                });

                // An empty page marks the end of data, and the cursor stays where it was.
                if (jsonArrayList.size() == 0 || jsonArrayList == null || mData.size() == 0 || mData == null) {
                    mNoMore = true;
                } else {
                    lvItem.setVisibility(View.VISIBLE);
                    int oldId = id;
                    // The last loaded roomId becomes the cursor for the next page request.
                    id = mData.get(mData.size() - 1).getRoomId();
                    mAdapter.notifyDataSetChanged();
                    // Only a first page scrolls back to the top, so appending a page keeps the
                    // current scroll position.
                    if (oldId == 99999999) {
                        lvItem.setSelectionAfterHeaderView();
                    }

                }
                // Passes the row count, a success flag and the retry listener; the retry listener
                // reloads from the first page.
                BlankViewDisplay.setBlank(mData.size(), this, true, blankLayout, onClickRetry);
            } else {
                showErrorMsg(code, reponse);
                BlankViewDisplay.setBlank(mData.size(), this, false, blankLayout, onClickRetry);
            }
        }
    }

    private class LiftRoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids; rows are not keyed by roomId.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            LifeRoomMVo data = (LifeRoomMVo) getItem(i);
            ViewHolder holder;
            // A recycled row reuses the view lookups stored in its tag instead of searching the
            // layout again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_short_rent_list_item, viewGroup, false);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_large = (TextView) convertView.findViewById(R.id.tv_large);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(data.getRoomTitle());
            holder.tv_large.setText(data.getRoomArea());
            holder.tv_address.setText(data.getAreaInfo());
            int price;
            price = Integer.valueOf(data.getRentPrice());
            // Integer division drops the remainder: a rentPrice of 12345 shows as 123.
            int endPrice = price / 100;
            holder.tv_price.setText(endPrice + "");
            // Needs at least one room image, since get(0) is read; the requested square size is
            // the image view's current width.
            iconfromNetwork(holder.iv_image, CommonUtil.makeSmallUrlSquare(data.getRoomImages().get(0).getUrl(), holder.iv_image.getWidth()));
            //加载更多
            if (mData.size() - i <= 1 && !mNoMore) {
                loadMore();
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views, stored as the row's tag by getView.
     */
    private class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_large, tv_address, tv_price;
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRefresh();
        }
    };

}
