/*
 * Wires the three view fields of a BaseAdapter.ViewHolder to views found under its item view, and
 * clears them again on unbind so the holder stops referencing those views.
 */
package com.elmetra.deviceinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private BaseAdapter.ViewHolder target;

  @UiThread
  public BaseAdapter$ViewHolder_ViewBinding(BaseAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, fails with an exception
    // that names the field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mVgContent = Utils.findRequiredViewAsType(source, R.id.vg_content, "field 'mVgContent'", VerticalGridView.class);
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mIvQrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mVgContent = null;
    target.mIvQrcode = null;
  }
}
