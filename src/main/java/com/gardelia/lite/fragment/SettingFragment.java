/*
 * Shows the settings screen: a feedback row, a privacy row, a version label and a switch image.
 * The feedback row opens an email chooser, and the privacy row opens NetActiivty on a fixed policy
 * url. The switch toggles a notification through NotificationHelper. The two rows route their
 * clicks through the fragment's own onClick, keyed by view id, while the switch has its own
 * listener. Like the other tabs, the fragment requests a banner into its ad container on resume
 * while the container is empty.
 */
package com.gardelia.lite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelia.lite.NetActiivty;
import com.gardelia.lite.NotificationHelper;
import com.gardelia.lite.R;
import sdk.support.ads.AdManager;

public class SettingFragment extends Fragment implements View.OnClickListener {


    /**
     * Set in initViews and read on each resume to decide whether to request a banner.
     */
    private FrameLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        RelativeLayout rlFeed = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rlFeed.setOnClickListener(this);
        RelativeLayout rlPrivacy = (RelativeLayout) view.findViewById(R.id.rl_privacy);
        rlPrivacy.setOnClickListener(this);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_verson_number);
        // The version label is a literal string, not read from package info.
        tvVersion.setText("1.0.1");
        final ImageView ivSwitch = (ImageView) view.findViewById(R.id.notification_switch);
        // The starting icon mirrors the stored enabled flag, so the switch matches the saved state
        // when the view is created.
        ivSwitch.setImageResource(NotificationHelper.getInstance().isNotificationEnabled(getContext()) ? R.mipmap.switch_on : R.mipmap.switch_off);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before acting, and then the icon and stored flag are set to
                // its inverse; for example, with the flag false the notification is shown, the
                // icon becomes switch_on and true is saved.
                boolean isNotificationEnabled = NotificationHelper.getInstance().isNotificationEnabled(getContext());
                if (!isNotificationEnabled) {
                    NotificationHelper.getInstance().showNotification(v.getContext());
                } else {
                    NotificationHelper.getInstance().cancelNotification(v.getContext());
                }
                ivSwitch.setImageResource(!isNotificationEnabled ? R.mipmap.switch_on : R.mipmap.switch_off);
                // The flag is saved last, so the next read in this listener or in initViews sees
                // the new state.
                NotificationHelper.getInstance().setNotificationEnabled(v.getContext(), !isNotificationEnabled);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same empty-container check as the other tabs, so only an empty container gets a
        // banner request.
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showBannerAd(adContainer);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the two row ids are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.rl_feedback:
                Intent data = new Intent(Intent.ACTION_SEND);
                String[] tos = {"feedback@mail.example"};
                data.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");// 设置邮件地址
                data.putExtra(Intent.EXTRA_SUBJECT, ""); // 标题
                data.putExtra(Intent.EXTRA_CC, "feedback@mail.example"); // 抄送
                // This second put under EXTRA_EMAIL replaces the plain string set earlier, so the
                // intent carries the address as a one-element array.
                data.putExtra(Intent.EXTRA_EMAIL, tos);
                data.putExtra(Intent.EXTRA_TEXT, "");
                data.setType("message/rfc822"); // 选择邮箱客户端的依据
                // Wrapping the intent in a chooser shows a picker each time, titled from a string
                // resource, instead of going straight to a default app.
                startActivity(Intent.createChooser(data, getString(R.string.chose_the_software_to_send_email)));
                break;
            case R.id.rl_privacy:
                Intent intent = new Intent(v.getContext(), NetActiivty.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK lets the start work from the view's context even when it is not an
                // Activity.
                intent.putExtra("url", "https://privacy.example/policy");
                v.getContext().startActivity(intent);
                break;
        }
    }

}
