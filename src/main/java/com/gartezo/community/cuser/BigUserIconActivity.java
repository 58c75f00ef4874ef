/*
 * Full-screen view of the image whose path arrives in the "icon" intent extra, loaded with
 * Picasso; tapping the image closes the screen.
 */
package com.gartezo.community.cuser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartezo.community.BackActivity;
import com.gartezo.community.R;
import com.squareup.picasso.Picasso;

public class BigUserIconActivity extends BackActivity {
    private ImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_user_icon);
        String photo = getIntent().getStringExtra("icon");
        icon = (ImageView) findViewById(R.id.icon);
        Picasso.with(this).load(photo).into(icon);
        // Tapping anywhere on the image calls finish and returns to the previous screen.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
