/*
 * Lets the user pick a start and end date-time and returns them to the caller. Pressing either row
 * greys it, and releasing it opens a picker seeded with the current time and given the matching
 * text view; when the picker is dismissed its time is stored in startTime or endTime. The confirm
 * menu item checks the order and that both texts are filled, then sends both times as the
 * startTime and endTime extras with RESULT_OK, which ShortRentListActivity reads in
 * onActivityResult.
 */
package com.gartezo.community.service.shortRent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.util.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
*修改日期界面
* */
public class ShortRentTimeActivity extends BackActivity {
    private MenuItem mMenuAdd;
    private TextView mStartTime, mEndTime;
    private LinearLayout start, end;
    private String initDateTime;
    /**
     * Stay 0 until a picker is dismissed; 0 is the value ShortRentListActivity treats as no time
     * filter.
     */
    private long startTime;
    private long endTime;
    private int RENT_DATE = 220;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_rent_time);
        initView();
        // The 24-hour clock, as the picker reads it; the listeners read this value only on touch,
        // after onCreate has set it.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm");
        initDateTime = sDateFormat.format(new Date());

    }

    private void initView() {
        mStartTime = (TextView) findViewById(R.id.starttime);
        mEndTime = (TextView) findViewById(R.id.endtime);
        start = (LinearLayout) findViewById(R.id.start);
        end = (LinearLayout) findViewById(R.id.end);
        start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the DOWN event so that the UP event still arrives here.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        view.setBackgroundColor(Color.parseColor("#d9d9d9"));//按压效果，背景色设为灰色
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.WHITE);//抬起后，将灰色效果去除
                        // A new dialog is built on each release; its time is read only when it is
                        // dismissed, so startTime changes at dismissal.
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                                ShortRentTimeActivity.this, initDateTime);
                        dateTimePicKDialog.dateTimePicKDialog(mStartTime).setOnDismissListener(d -> startTime = dateTimePicKDialog.getTime());
                        break;
                }
                return true;
            }
        });
        end.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundColor(Color.parseColor("#d9d9d9"));//按压效果
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.WHITE);
                        // Same flow as the start row, storing the dismissed picker's time in
                        // endTime.
                        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                                ShortRentTimeActivity.this, initDateTime);
                        dateTimePicKDialog.dateTimePicKDialog(mEndTime).setOnDismissListener(d -> endTime = dateTimePicKDialog.getTime());
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_tweet, menu);
        mMenuAdd = menu.findItem(R.id.action_add);
        // The inflated menu item is relabelled as the confirm action.
        mMenuAdd.setTitle("确定");
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // Checked before the text test; with neither time chosen both are 0, so this passes
            // and the text test rejects instead.
            if (startTime > endTime) {
                Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                // Returning false keeps the screen open with no result set.
                return false;
            }
            if ("".equals(mStartTime.getText().toString().trim())
                    || "".equals(mEndTime.getText().toString().trim())) {
                Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                return false;

            }
            Intent intent = new Intent();
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            // The result reaches the caller's onActivityResult with the startTime and endTime long
            // extras.
            setResult(RESULT_OK, intent);
            finish();
        }
        // Up navigation closes without setResult, so the caller receives RESULT_CANCELED and keeps
        // its filters.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes without a result, the same as the up button.
        finish();
        super.onBackPressed();
    }
}
