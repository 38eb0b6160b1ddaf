/*
 * Butter Knife binding for the detection screen: its constructor finds each annotated view by id
 * in the given root and assigns it to the matching field, and `unbind` clears them all again.
 */
package com.elmetra.deviceinfo.detect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmetra.deviceinfo.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class DetectionActivity_ViewBinding implements Unbinder {
  private DetectionActivity target;

  @UiThread
  public DetectionActivity_ViewBinding(DetectionActivity target) {
    // Binds against the window's decor view, so the content view must already be set, as
    // `onCreate` does before calling `ButterKnife.bind`.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionActivity_ViewBinding(DetectionActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is missing or the view has a different type, and
    // the message names the field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_elmetra, "field 'mTvTitle'", TextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.appDetail, "field 'mTvDetail'", TextView.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mTvCategory'", TextView.class);
    target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    target.mRlDns = Utils.findRequiredViewAsType(source, R.id.rlv_nds, "field 'mRlDns'", VerticalGridView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_2, "field 'progressBar'", RingProgressBar.class);
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
    target.mContentLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mContentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mVgGeo = Utils.findRequiredViewAsType(source, R.id.vg_geo, "field 'mVgGeo'", VerticalGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionActivity target = this.target;
    // A second `unbind` throws because the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTvTitle = null;
    target.mTvDetail = null;
    target.mTvCategory = null;
    target.mLlInfo = null;
    target.mRlDns = null;
    target.progressBar = null;
    target.mTvSpeed = null;
    target.mContentLoadingProgressBar = null;
    target.mVgGeo = null;
  }
}
