/*
 * Binds each Apps entry to a grid cell showing a thumbnail, a title and an ad hint, and opens that
 * app's store page on tap. setData swaps in a new list reference and refreshes the whole grid, and
 * getItemCount reports zero while the list is null. Each bind reapplies the theme background and
 * colors. It then loads the thumbnail with Glide from Constants.halfUrl plus the entry's thumbnail
 * path and starts the blink animation on the logo.
 */
package com.example.mynamearingtone.tradingapp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mynamearingtone.Constants.Constants;
import com.example.mynamearingtone.R;

import java.util.ArrayList;

public class TradingAppAdapter extends RecyclerView.Adapter<TradingAppAdapter.ViewHolder> {

    private static final String TAG = TradingAppAdapter.class.getSimpleName();
    private static final int FADE_DURATION = 1000;

    private LayoutInflater inflater;
    private Activity activity;

    // state
    private ArrayList<Apps> data = new ArrayList<>();

    /**
     * The activity is kept for resources, Glide requests and the store launch in the click
     * handler.
     */
    public TradingAppAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * The caller's list is stored itself, so later changes to it show after the next refresh. A
     * null list yields an empty grid.
     */
    public void setData(ArrayList<Apps> data) {
        this.data = data;
        notifyDataSetChanged();  //                                                 update adapter
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_grid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Styling and loading errors are logged and skipped, so the row still gets its click
        // handler below.
        try {

            viewHolder.rowbg.setBackground(activity.getResources().getDrawable(R.drawable.ic_app_bg_theme1));
            viewHolder.txtAppTitle.setTextColor(activity.getResources().getColor(R.color.theme_color2));
            viewHolder.txtadhint.setTextColor(activity.getResources().getColor(R.color.adTextColor));
            // Concatenating with "" turns a null title into the text "null" instead of throwing.
            viewHolder.txtAppTitle.setText("" + data.get(position).getTitle());
            // A TextView only runs its marquee while selected, so this is what lets a long title
            // scroll when marquee is enabled.
            viewHolder.txtAppTitle.setSelected(true);
            Glide.with(activity)
                    .load(Constants.halfUrl + data.get(position).getThumbnail())
                    .centerCrop()
                    .into(viewHolder.imgAppLogo);
            setFadeAnimation(viewHolder.imgAppLogo);

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ");
        }

        // This sits outside the try, so a cell whose bind failed stays clickable. It uses the
        // position this bind received.
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.toGooglePlay(data.get(position).getPackage_name(), activity);
            }
        });
    }

    private void setFadeAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink_animation));
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAppLogo;
        TextView txtAppTitle;
        RelativeLayout main;
        LinearLayout rowbg;
        TextView txtadhint;


        /**
         * The row's views are looked up once here, so each bind reuses them instead of searching
         * again.
         */
        ViewHolder(View v) {
            super(v);
            imgAppLogo = v.findViewById(R.id.imgAppLogo);
            txtAppTitle = v.findViewById(R.id.txtAppTitle);
            main = v.findViewById(R.id.main);
            rowbg = v.findViewById(R.id.rowbg);
            txtadhint = v.findViewById(R.id.txtadhint);
        }



    }
}
