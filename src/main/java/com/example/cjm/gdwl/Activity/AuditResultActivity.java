/*
 * Shows the outcome of a vehicle audit passed as the string extra "AUDIT_RESULT". The inflated
 * layout is left as it is unless the value is "FAIL". In that case InitView swaps in the failure
 * image, a gray title and a prompt to publish the vehicle information again. Finishing always
 * plays the custom transition.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;

public class AuditResultActivity extends Activity {
    private ImageView audit_image, back_btn;
    private TextView audit_title, audit_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_layout);
        InitView();
        InitListener();
    }

    private void InitView() {
        audit_title = (TextView) findViewById(R.id.audit_title);
        audit_content = (TextView) findViewById(R.id.audit_content);
        audit_image = (ImageView) findViewById(R.id.audit_image);
        back_btn = (ImageView) findViewById(R.id.audit_back);

        String result = (String) getIntent().getSerializableExtra("AUDIT_RESULT");
        Log.e("RESULT",result);
        // Calling equals on the literal means a missing extra (null) does not throw; any value
        // other than "FAIL" keeps the layout as inflated.
        if ("FAIL".equals(result)){
            audit_image.setImageResource(R.drawable.audit_fail);
            audit_title.setText("审核失败！");
            audit_title.setTextColor(getResources().getColor(R.color.text_gray));
            audit_content.setText("请重新发布车辆信息");
        }
    }


    private void InitListener() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }
}
