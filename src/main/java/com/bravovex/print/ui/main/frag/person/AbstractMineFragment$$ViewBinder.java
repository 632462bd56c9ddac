/*
 * Copies view references from a layout into the title-bar fields of an AbstractMineFragment, and
 * clears them again. bind looks up each id through the finder and casts the view to the field's
 * declared type. unbind nulls the same eight fields so the fragment stops holding the view tree.
 */
package com.bravovex.print.ui.main.frag.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bravovex.print.R;

public class AbstractMineFragment$$ViewBinder<T extends AbstractMineFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so ButterKnife fails with the quoted field description when an id is
   * absent from source. Every layout used with this fragment must therefore contain all eight
   * title-bar ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.rl_layout_left, "field 'rlLayoutLeft'");
    target.rlLayoutLeft = finder.castView(view, R.id.rl_layout_left, "field 'rlLayoutLeft'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.rl_layout_right, "field 'rlLayoutRight'");
    target.rlLayoutRight = finder.castView(view, R.id.rl_layout_right, "field 'rlLayoutRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  /**
   * Nulls exactly the fields assigned in bind, so any view access after this call sees null.
   */
  @Override public void unbind(T target) {
    target.ivLeft = null;
    target.tvLeft = null;
    target.rlLayoutLeft = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rlLayoutRight = null;
    target.tvTitle = null;
    target.titleBar = null;
  }
}
