/*
 * Lets the user type an item price and returns it to the caller. Each text change stores the
 * trimmed text in price and enables or disables the confirm menu item. Tapping that item finishes
 * with RESULT_OK and a "price" extra.
 */
package com.gartezo.community.service.second_hand;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.gartezo.community.util.CommonUtil;

public class SecondHandPriceActivity extends BackActivity {
    private MenuItem mMenuAdd;
    private EditText etPrice;

    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_price);
        etPrice = (EditText) findViewById(R.id.et_price);
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast is shown only when the trimmed length is exactly 7. The text is still
                // stored and can still be confirmed.
                if (etPrice.getText().toString().trim().length() == 7) {
                    Toast.makeText(SecondHandPriceActivity.this, "物品价格应该在7位之内", Toast.LENGTH_SHORT).show();
                }
                price = etPrice.getText().toString().trim();
                updateAddButton();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_tweet, menu);
        mMenuAdd = menu.findItem(R.id.action_add);
        mMenuAdd.setTitle("确定");
        // The menu item exists only from this point on, so its state is set now for any text typed
        // before the menu was built. enableSendButton ignores calls while mMenuAdd is null.
        updateAddButton();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            // price holds the last trimmed text seen by the watcher, passed as a string.
            intent.putExtra("price", price);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateAddButton() {
        boolean has = !CommonUtil.isEmptyContainSpace(etPrice);
        enableSendButton(has);
    }

    private void enableSendButton(boolean enable) {
        if (mMenuAdd != null) {
            if (enable) {
                mMenuAdd.setEnabled(true);
            } else {
                mMenuAdd.setEnabled(false);
            }
        }
    }
}
