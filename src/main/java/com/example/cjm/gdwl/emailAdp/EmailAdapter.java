/*
 * Adapts a list of EmailModel items into inbox rows for a list widget. The constructor keeps the
 * caller's list object itself, so both Add methods grow that same list and then call
 * notifyDataSetChanged to redraw. getView inflates the item_email layout only when no recycled row
 * is passed in, caches the row's child views in a HoldView stored as the view tag, and then
 * rebinds date, title, content, read-state icon and source icon on every call.
 */
package com.example.cjm.gdwl.emailAdp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cjm.gdwl.R;

import java.util.List;

public class EmailAdapter extends BaseAdapter {
    private List<EmailModel> emailModels;
    private Context context;


    public EmailAdapter(Context context, List<EmailModel> emailModels) {
        this.context = context;
        this.emailModels = emailModels;
    }

    public void AddEmailModel(EmailModel emailModel) {
        this.emailModels.add(emailModel);
        this.notifyDataSetChanged();
    }

    /**
     * Appends every given item first and notifies only once, so a batch causes a single redraw
     * instead of one per item.
     */
    public void AddEmailModels(List<EmailModel> emailModels) {
        for (int i = 0; i < emailModels.size(); i++) {
            this.emailModels.add(emailModels.get(i));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emailModels.size();
    }

    @Override
    public Object getItem(int i) {
        return emailModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HoldView holdView;
        EmailModel emailModel = emailModels.get(i);
        // A null view means there is no recycled row: inflate it and look up its children once;
        // reused rows get the cached holder from the tag and skip the findViewById calls.
        if (view == null) {
            holdView = new HoldView();
            view = LayoutInflater.from(context).inflate(R.layout.item_email, null);
            holdView.emailDate = (TextView) view.findViewById(R.id.item_email_date);
            holdView.emailTitle = (TextView) view.findViewById(R.id.item_email_title);
            holdView.emailContent = (TextView) view.findViewById(R.id.item_email_content);
            holdView.emailDraw = (ImageView) view.findViewById(R.id.item_email_image);
            holdView.emailState = (ImageView) view.findViewById(R.id.item_email_state);
            view.setTag(holdView);
        }
        holdView = (HoldView) view.getTag();
        holdView.emailDate.setText(emailModel.getInfoDate());
        holdView.emailTitle.setText(emailModel.getInfoTitle());
        holdView.emailContent.setText(emailModel.getInfoContent());
        holdView.emailDraw.setImageResource(emailModel.getIconEnum().getValue());
        //state icon shown when read code is 1
        if (emailModel.getReadCode() == 1) {
            holdView.emailState.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly for every code other than 1, because a recycled row may still show
            // the icon from the item it displayed before.
            holdView.emailState.setVisibility(View.GONE);
        }
        IconEnum iconEnum = emailModel.getIconEnum();
        // Sets the row icon from the enum's code, replacing the image set above: SYS 0 gives
        // inbox_notice, Service 1 gives inbox_service, Email 2 gives inbox_message, and any other
        // value also gives inbox_message.
        switch (iconEnum.getValue()) {
            case 0:
                holdView.emailDraw.setImageResource(R.drawable.inbox_notice);
                break;
            case 1:
                holdView.emailDraw.setImageResource(R.drawable.inbox_service);
                break;
            case 2:
                holdView.emailDraw.setImageResource(R.drawable.inbox_message);
                break;
            default:
                holdView.emailDraw.setImageResource(R.drawable.inbox_message);
                break;
        }
        return view;
    }

    /**
     * Holds one row's child views; it is stored as the row's tag so a recycled row can be rebound
     * without new lookups.
     */
    private class HoldView {
        private TextView emailDate;
        private TextView emailTitle;
        private TextView emailContent;
        private ImageView emailDraw;
        private ImageView emailState;
    }
}
