/*
 * Shows one list row per trace result, with the host name in one text view and the collected trace
 * output in the other.
 */
package com.elmetra.deviceinfo.detect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.deviceinfo.R;

import java.util.List;

public class TraceRouteAdapter extends RecyclerView.Adapter<TraceRouteAdapter.TraceRouteHolder> {
    private Context mContext;
    public List<TraceRouteRow> mListRow;

    public TraceRouteAdapter(Context context, List<TraceRouteRow> traceItems) {
        this.mContext = context;
        // Keeps the caller's list itself, so changes the caller makes to its rows are what later
        // binds display.
        this.mListRow = traceItems;
    }


    @Override
    public TraceRouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.trace_route_row, parent, false);
        return new TraceRouteHolder(v);
    }

    @Override
    public void onBindViewHolder(TraceRouteHolder holder, int position) {
        // The view named `crowDate` shows the host name, and `crowDesc` shows the trace text.
        holder.mTvIp.setText(mListRow.get(position).service);
        holder.mTvDesc.setText(mListRow.get(position).info);
    }


    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows nothing.
        return mListRow.size();
    }

    public class TraceRouteHolder extends RecyclerView.ViewHolder {

        TextView mTvIp;
        TextView mTvDesc;

        public TraceRouteHolder(View itemView) {
            super(itemView);
            mTvIp = itemView.findViewById(R.id.crowDate);
            mTvDesc = itemView.findViewById(R.id.crowDesc);

        }
    }
}
