package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * User-information step after a new registration; opened by ChooseLoginModeActivity with
 * act="main" and "homeSelectCourse", and goes on to MainActivity with that course.
 */
public class ChooseUserMessageActivity extends SimpleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without act="main" the button is never added.
        if (isFinishing() || !"main".equals(getIntent().getStringExtra("act")))
            return;
        TextView next = page.text("进入首页", 16);
        next.setOnClickListener(v -> {
            // Passes the course on unchanged; it is null when the extra was not given.
            startActivity(new Intent(context, MainActivity.class)
                    .putExtra("homeSelectCourse", getIntent().getStringExtra("homeSelectCourse")));
            // Finishes so that Back from the main screen does not return here.
            finish();
        });
        page.body.addView(next);
    }
}
