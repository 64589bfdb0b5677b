/*
 * Shows one in-app message, passed whole as a serializable "email" extra, in four injected text
 * views; the back control closes the screen.
 */
package com.example.cjm.gdwl.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;
import com.example.cjm.gdwl.emailAdp.EmailModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 站内信详情：显示标题、发件人、日期和内容。
 */
public class EmailDetailActivity extends Activity {
    @ViewInject(R.id.email_detail_title)
    TextView title;
    @ViewInject(R.id.email_detail_sender)
    TextView sender;
    @ViewInject(R.id.email_detail_date)
    TextView date;
    @ViewInject(R.id.email_detail_content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_email_detail);
        // Injection must follow setContentView so the annotated fields can find their views.
        // Before this call the fields are null.
        ViewUtils.inject(this, getWindow().getDecorView());
        // The caller must supply an EmailModel under "email". Without it this is null and the
        // setText calls below fail.
        EmailModel email = (EmailModel) getIntent().getSerializableExtra("email");
        title.setText(email.getInfoTitle());
        sender.setText(email.getInfoSendMan());
        date.setText(email.getInfoDate());
        content.setText(email.getInfoContent());
    }

    /**
     * Bound to the view id audit_back in this layout.
     */
    @OnClick(R.id.audit_back)
    public void back(View v) {
        finish();
    }
}
