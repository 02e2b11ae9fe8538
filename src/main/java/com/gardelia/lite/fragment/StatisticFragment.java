/*
 * Lists per-app launch statistics under a header. The layout is built in code, and on each resume
 * the list is reloaded from MessengerScanner's records. Each row shows the installed app's icon
 * and label, its last-used time, its launch count and its share of all counts. Tapping a row
 * records the launch in UsageDatabaseHelper and raises the counter kept by ExitAppActivity. It
 * then shows an interstitial and starts the app's launcher activity whether the ad closes or
 * fails. The adapter's items and totalCount are shared state that setItems rewrites and every bind
 * reads.
 */
package com.gardelia.lite.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.lite.ExitAppActivity;
import com.gardelia.lite.MessengerScanner;
import com.gardelia.lite.R;
import com.gardelia.lite.UsageDatabaseHelper;
import com.gardelia.lite.UsageRecord;
import sdk.support.ads.AdManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticFragment extends Fragment {

    /**
     * Kept so refresh can push new records into the same adapter; it is null until setupViews
     * runs, which refresh checks for.
     */
    private StatisticAdapter adapter;

    public static Fragment newInstance() {
        return new StatisticFragment();
    }

    private FrameLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built in code: the header view first, then the inflated layout holding the
        // recycler and the ad container.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        setupViews(root);
        return root;
    }

    private void setupViews(LinearLayout root) {
        Context ctx = getContext();
        View head = LayoutInflater.from(ctx).inflate(R.layout.item_head, null);
        root.addView(head);
        View appList = LayoutInflater.from(ctx).inflate(R.layout.ad_recyclerview, null);
        adContainer = (FrameLayout) appList.findViewById(R.id.ad_container);

        RecyclerView list = (RecyclerView) appList.findViewById(R.id.recycler_views);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#DFDFDF"));
        // The 1 px height sets the divider's thickness; the list has not been measured yet, so the
        // width passed here is 0, and the divider decoration spans the list's width when drawing.
        drawable.setSize(list.getMeasuredWidth(), 1);
        divider.setDrawable(drawable);
        list.addItemDecoration(divider);
        adapter = new StatisticAdapter();
        list.setAdapter(adapter);
        root.addView(appList);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showBannerAd(adContainer);
        }
        // Records are reloaded on every resume, after the banner request, so launches made from
        // this list show up when the user returns.
        refresh();
    }

    public void refresh() {
        try {
            if (adapter != null) {
                // setItems replaces the list and recomputes the total before notifyDataSetChanged
                // redraws every row.
                adapter.setItems(MessengerScanner.getInstance().getRecords(getContext()));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A failure from the scanner or the adapter is logged, and the list keeps showing its
            // previous contents.
            e.printStackTrace();
        }
    }

    private class StatisticViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private final PackageManager packageManager;
        ImageView iconView;
        TextView percentView;
        TextView timeView;
        TextView countView;
        TextView appNameView;
        private final SimpleDateFormat dateFormat;

        public StatisticViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            packageManager = itemView.getContext().getPackageManager();
            iconView = (ImageView) itemView.findViewById(R.id.logo);
            appNameView = (TextView) itemView.findViewById(R.id.app_name);
            percentView = (TextView) itemView.findViewById(R.id.launch_percent);
            timeView = (TextView) itemView.findViewById(R.id.launch_time);
            countView = (TextView) itemView.findViewById(R.id.launch_count);
            // Minute precision, using the default locale and time zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        /**
         * Fills one row from a record; totalCount is the sum of use counts over all records
         * currently shown, passed in by the adapter.
         */
        void bind(UsageRecord item, int totalCount) {
            Log.e("onBindViewHolder", "pkgName : " + item.getPackageName());
            try {
                // Throws NameNotFoundException when the package is not installed; the catch then
                // logs it, and none of the row's views are set.
                ApplicationInfo info = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA);
                appNameView.setText(packageManager.getApplicationLabel(info));
                Drawable icon = packageManager.getApplicationIcon(info);
                iconView.setImageDrawable(icon);
                // A last-used time of 0 means no time was recorded, and the field is shown blank.
                if (item.getLastUsedTime() == 0) {
                    timeView.setText("");
                } else {
                    timeView.setText(dateFormat.format(new Date(item.getLastUsedTime())));
                }
                // A total of zero would make the division below throw, so the row shows 0%
                // instead.
                if (totalCount != 0) {
                    // Integer division truncates: a count of 3 out of a total of 7 gives 300 / 7 =
                    // 42, shown as 42%, so the shares can add up to less than 100.
                    percentView.setText((item.getUseCount() * 100 / totalCount) + "%");
                } else {
                    percentView.setText("0%");
                }
                countView.setText("" + item.getUseCount());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private class StatisticAdapter extends RecyclerView.Adapter {
        /**
         * Backing list, replaced as a whole by setItems and indexed by adapter position.
         */
        List<UsageRecord> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((StatisticViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Copies the records into the existing list and sums their use counts; for example, counts
         * of 3 and 4 give a totalCount of 7.
         */
        public void setItems(List<UsageRecord> records) {
            items.clear();
            items.addAll(records);
            totalCount = 0;
            for (UsageRecord record : items) {
                totalCount += record.getUseCount();
            }
        }

        /**
         * Sum of use counts across items, recomputed by each setItems and passed to every bind for
         * the percent.
         */
        int totalCount;

        public StatisticViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic, null);
            return new StatisticViewHolder(root);
        }

        public void bindItem(StatisticViewHolder holder, final int position) {
            Log.e("onBindViewHolder", "position : " + position);
            holder.bind(items.get(position), totalCount);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The record is read at the captured position when tapped, so the click
                        // uses whatever record holds that position at click time.
                        final String packageName = items.get(position).getPackageName();
                        // The launch is counted before the ad is shown, so it is recorded even if
                        // the launch itself later fails.
                        recordLaunch(v.getContext(), packageName);
                        // The app is launched once the interstitial ad finishes either way
                        AdManager.getInstance().showInterstitial(new AdManager.AdCallback() {
                            @Override
                            public void onAdClosed() {
                                launchApp(v.getContext(), packageName);
                            }

                            @Override
                            public void onAdFailed() {
                                launchApp(v.getContext(), packageName);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Starts the package's launcher activity by explicit component. It first confirms the
         * package is installed, then asks for its ACTION_MAIN and CATEGORY_LAUNCHER activities,
         * and starts the first one found in a new task.
         */
        private void launchApp(Context context, String packageName) {
            try {
                PackageInfo info = null;
                try {

                    info = context.getPackageManager().getPackageInfo(packageName, 0);

                } catch (PackageManager.NameNotFoundException e) {

                    e.printStackTrace();
                }
                if (info == null) {
                    // A package that is not installed ends the method here, with nothing launched.
                    return;
                }
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(info.packageName);
                List<ResolveInfo> resolveInfoList = context.getPackageManager()
                        .queryIntentActivities(resolveIntent, 0);
                // With no launcher activity the list is empty, next() throws
                // NoSuchElementException, and the outer catch logs it, so nothing starts.
                ResolveInfo resolveinfo = resolveInfoList.iterator().next();
                if (resolveinfo != null) {

                    String packagename = resolveinfo.activityInfo.packageName;
                    String className = resolveinfo.activityInfo.name;

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(packagename, className);
                    intent.setComponent(cn);
                    // NEW_TASK is set because the context may not be an Activity, and the target
                    // runs as its own app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On a first launch this creates a record with count 1 and the current time. Otherwise it
         * adds 1 to the count and refreshes the time. Either way today's launch count rises by one. A
         * new helper is created on each call.
         */
        private void recordLaunch(Context context, String packageName) {
            UsageDatabaseHelper helper = new UsageDatabaseHelper(context);
            // A null result means this package has no row yet, which selects the insert branch.
            UsageRecord record = helper.findRecord(packageName);
            if (record == null) {
                record = new UsageRecord();
                record.setLastUsedTime(System.currentTimeMillis());
                record.setUseCount(1);
                record.setPackageName(packageName);
                helper.insertRecord(record);
            } else {
                record.setUseCount(record.getUseCount() + 1);
                record.setPackageName(packageName);
                record.setLastUsedTime(System.currentTimeMillis());
                helper.updateRecord(record);
            }
            ExitAppActivity.saveLaunchCount(context, ExitAppActivity.getLaunchCount(context) + 1);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
