/*
 * Adapter for the outer grid of info cards: each BaseInfo in the list becomes one card titled with
 * its runtime class name. A QRCodeInfo card shows its bitmap and hides the nested grid; any other
 * card hides the image and gets a nested ContentAdapter built from ToStringUtil.buildObj on the
 * item.
 */
package com.elmetra.deviceinfo;

import android.content.Context;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so changes to it show after the caller notifies the
     * adapter.
     */
    private List<BaseInfo> mDataList;

    public BaseAdapter(Context context, List<BaseInfo> list){
        mContext = context;
        mDataList = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTvTitle;

        @BindView(R.id.vg_content)
        VerticalGridView mVgContent;

        @BindView(R.id.qrcode)
        ImageView mIvQrcode;

        public ViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields through the matching ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseInfo baseInfo = mDataList.get(position);
        // The title is the simple class name, e.g. "DeviceInfo" for a DeviceInfo item.
        holder.mTvTitle.setText(baseInfo.getClass().getSimpleName());
        if (baseInfo instanceof QRCodeInfo) {
            QRCodeInfo info = (QRCodeInfo) baseInfo;
            Log.d("TAG", "d  " + info.qrBitmap);
            // Both branches set both visibilities because holders are recycled: a holder that last
            // showed a QR code can be reused for a grid card, and the reverse.
            holder.mIvQrcode.setVisibility(View.VISIBLE);
            holder.mVgContent.setVisibility(View.GONE);
            // qrBitmap is null until rendering completes, so the image stays blank until the
            // activity refreshes the adapter.
            holder.mIvQrcode.setImageBitmap(info.qrBitmap);

        } else {
             // A fresh nested adapter is built on every bind.
             ContentAdapter adapter = new ContentAdapter(ToStringUtil.buildObj(baseInfo));
            holder.mIvQrcode.setVisibility(View.GONE);
            holder.mVgContent.setVisibility(View.VISIBLE);
            holder.mVgContent.setAdapter(adapter);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
