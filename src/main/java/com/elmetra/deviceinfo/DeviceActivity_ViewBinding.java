/*
 * Binds DeviceActivity's grid, button and title fields to their views by id, and routes the
 * button's clicks and focus changes to the activity; unbind undoes all of it, once. Each lookup
 * throws if its id is absent from the source view, and the message names the field.
 */
package com.elmetra.deviceinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  private View viewFab;

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target) {
    // Looks views up in the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceActivity_ViewBinding(final DeviceActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.verticalGridView, "field 'mRecyclerView'", HorizontalGridView.class);
    // The fab is bound as a field and hands its clicks to onJump and its focus changes to onChange.
    View view = Utils.findRequiredView(source, R.id.fab, "field 'mFab', method 'onJump', and method 'onChange'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", Button.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJump(p0);
      }
    });
    // Both gaining and losing focus call onChange; the focus flag is not passed on.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onChange(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_elmetra, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity target = this.target;
    // A second unbind throws, because the target is cleared before the fields and listeners are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFab = null;
    target.mTvTitle = null;

    // Removing the listeners stops the button from calling into the released activity.
    viewFab.setOnClickListener(null);
    viewFab.setOnFocusChangeListener(null);
    viewFab = null;
  }
}
