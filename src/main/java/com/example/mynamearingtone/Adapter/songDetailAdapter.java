/*
 * Shows a file's details as label/value rows, pairing index i of the title list with index i of
 * the description list. It also closes MergeActivity.popUp when it creates row views, so the
 * action dialog gives way to the details dialog.
 */
package com.example.mynamearingtone.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mynamearingtone.R;
import com.example.mynamearingtone.activity.MergeActivity;

import java.util.ArrayList;

public class songDetailAdapter extends RecyclerView.Adapter<songDetailAdapter.viewHolder> {


    Context context;
    ArrayList<String> titleArrayList;
    ArrayList<String> descriptionArrayList;

    public songDetailAdapter(Context context, ArrayList<String> titleArrayList, ArrayList<String> descriptionArrayList) {
        this.context = context;
        this.titleArrayList=titleArrayList;
        this.descriptionArrayList=descriptionArrayList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs for each row view created, which closes the action dialog as soon as the details
        // list starts laying out.
        MergeActivity.popUp.dismiss();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songdetailrow, parent, false);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.descriptionTextView.setText(descriptionArrayList.get(position));
        holder.titleTextView.setText(titleArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from the descriptions, so the title list must be at least as long;
        // dialogueAdapter fills both to five entries.
        return descriptionArrayList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, descriptionTextView;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView=itemView.findViewById(R.id.songDetailtitleTV);
            descriptionTextView=itemView.findViewById(R.id.songDetailDescriptionTV);

        }
    }
}
