/*
 * Stand-in for the ad partner's cross-promotion wall: a plain screen with nothing to promote here.
 * MainActivity opens it when has_more_apps is 1.
 */
package com.garreza.icon.shortcutapp.PromoFolder;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.garreza.icon.shortcutapp.R;

public class PromoWall extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.promo_empty);
        setContentView(text);
    }
}
