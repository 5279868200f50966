/*
 * Lists fixed prefix strings, each as a tappable text row. A tap copies the string into the static
 * text field of whichever screen built the adapter: PreFixActivity's field for that screen, and
 * PostFixActivity's field for any other context. The adapter keeps no selection state, and each
 * tap simply overwrites the field's text.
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
import com.example.mynamearingtone.activity.PostFixActivity;
import com.example.mynamearingtone.activity.PreFixActivity;

public class preFix_Adapter extends RecyclerView.Adapter<preFix_Adapter.ViewHolder> {

    Context context;

    String[] prefixArray;


    public preFix_Adapter(Context context, String[] prefixArray) {
        this.context = context;
        this.prefixArray = prefixArray;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prefix_raw, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The branch is chosen by the context's type. Any context that is not a PreFixActivity
        // writes to PostFixActivity.mEditTextPostfix, so that screen's field must exist whenever
        // the adapter is used elsewhere.
        if (context instanceof PreFixActivity) {
            holder.mTextViewPrefix.setText(prefixArray[position]);
            holder.mTextViewPrefix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's index when the tap happens, not the
                    // position captured at bind time.
                    PreFixActivity.mEditTextPrefix.setText(prefixArray[holder.getAdapterPosition()]);                }
            });
        } else {
            holder.mTextViewPrefix.setText(prefixArray[position]);
            holder.mTextViewPrefix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostFixActivity.mEditTextPostfix.setText(prefixArray[holder.getAdapterPosition()]);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return prefixArray.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextViewPrefix;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewPrefix = itemView.findViewById(R.id.Textview_preFix);
        }
    }
}
