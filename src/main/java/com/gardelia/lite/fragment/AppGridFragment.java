/*
 * Reads a JSON array of app entries from the asset pro.json and shows it as a three-column grid.
 * Each cell shows a name and, when one is found, a drawable logo looked up by name. Parsing
 * happens in onCreateView before the adapter is attached, so the adapter works from the apps field
 * that loadAppsJson and readAll filled. Tapping a cell opens NetActiivty with the entry's url as
 * an extra. On each resume, a banner is requested into the ad container while the container is
 * still empty.
 */
package com.gardelia.lite.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.lite.NetActiivty;
import com.gardelia.lite.R;
import sdk.support.ads.AdManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGridFragment extends Fragment {

    /**
     * Parsed entries, one JSON object per grid cell; set during view creation and read by the
     * adapter for both the item count and binding.
     */
    private JSONArray apps;

    public static Fragment newInstance() {
        return new AppGridFragment();
    }

    private FrameLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read errors are handled softly: loadAppsJson logs any I/O failure and returns an empty
        // string instead of throwing.
        String json = loadAppsJson(getContext());
        try {
            // A parse failure is only logged, and apps keeps whatever value it had before this
            // call.
            apps = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.ad_recyclerview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_views);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        setupRecycler(recyclerView);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The child-count check makes the banner request only while the container holds no view,
        // so later resumes do not ask again once something has been added.
        if (adContainer != null && adContainer.getChildCount() == 0) {
            AdManager.getInstance().showBannerAd(adContainer);
        }
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // A span count of 3 lays the cells out three per row; for example, 7 entries fill rows of
        // 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null);
                return new AppViewHolder(view);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                AppViewHolder appHolder = (AppViewHolder) holder;
                try {
                    // optJSONObject returns null for an index out of range or an element that is
                    // not an object, and such a position is left unbound.
                    final JSONObject app = apps.optJSONObject(position);
                    if (app == null) return;
                    appHolder.nameView.setText(app.optString("name"));
                    Context ctx = appHolder.rootView.getContext();
                    String logoName = app.optString("logo");
                    if (!TextUtils.isEmpty(logoName)) {
                        // Maps the logo string to a drawable resource in this package by name; the
                        // result is 0 when no drawable has that name, and then the image is not
                        // set.
                        int logoId = ctx.getResources().getIdentifier(logoName, "drawable", ctx.getPackageName());
                        if (logoId != 0) {
                            appHolder.logo.setImageResource(logoId);
                        }
                    }
                    // The listener captures this entry's object, so a click opens the url of the
                    // entry bound to the holder at that moment.
                    appHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), NetActiivty.class);
                            // NEW_TASK lets startActivity run even when the view's context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", app.optString("url"));
                            v.getContext().startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while binding one cell is logged, and that cell stays partly
                    // bound.
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                return apps.length();
            }
        });
    }

    private String loadAppsJson(Context context) {
        try {
            // The asset name is fixed, and the file's top level must be a JSON array for the parse
            // in onCreateView to succeed.
            InputStream open = context.getResources().getAssets().open("pro.json");
            return readAll(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the stream line by line with the platform default charset and appends a newline after
     * each line, so line endings become plain newlines, which the JSON parser treats as
     * whitespace.
     */
    private String readAll(InputStream open) throws Exception {
        InputStreamReader isr = new InputStreamReader(open);
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuffer stringBuffer = new StringBuffer("");
        while ((line = br.readLine()) != null) {
            stringBuffer.append(line);
            stringBuffer.append("\n");
        }
        // Closing the buffered reader also closes the reader and asset stream it wraps.
        br.close();
        return stringBuffer.toString();
    }

    /**
     * Holds the logo, name and root views of one item_app cell, so binding does not search the
     * layout again.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView logo;
        private final TextView nameView;
        private final View rootView;

        public AppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logo = (ImageView) itemView.findViewById(R.id.logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
