/*
 * Shows three fee entries (water, electricity, property) and a back bar; tapping any entry only
 * shows a short toast saying the service is not open yet, and the back bar closes the screen.
 */
package com.velvovel.app.merchantsnew.module.server;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovel.app.merchantsnew.R;

public class PropertyServiceActivity extends Activity {

    private RelativeLayout propertyservice_return;
    private LinearLayout water_rate;
    private LinearLayout electric_charge;
    private LinearLayout property_fee;

    /**
     * Created with the instance, so it is already non-null when init attaches it during onCreate.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three cases show the same toast, and a click from any other view id does
            // nothing.
            switch (view.getId()){
                case R.id.water_rate:  //水费
                    Toast.makeText(PropertyServiceActivity.this,"此服务尚未开通,敬请期待!!",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.electric_charge: //电费
                    Toast.makeText(PropertyServiceActivity.this,"此服务尚未开通,敬请期待!!",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.property_fee: //物业费
                    Toast.makeText(PropertyServiceActivity.this,"此服务尚未开通,敬请期待!!",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchants_propertyservice);
        init();
    }

    private void init() {
        water_rate = (LinearLayout) findViewById(R.id.water_rate);
        electric_charge = (LinearLayout)findViewById(R.id.electric_charge);
        property_fee = (LinearLayout)findViewById(R.id.property_fee);
        water_rate.setOnClickListener(onClickListener);
        electric_charge.setOnClickListener(onClickListener);
        property_fee.setOnClickListener(onClickListener);
        propertyservice_return = (RelativeLayout) findViewById(R.id.propertyservice_return);
        // Back just finishes this activity, with no result set.
        propertyservice_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
