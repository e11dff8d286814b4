/*
 * Launch task that runs after the image ability's own Picasso init task. It overwrites a group of
 * Picasso static settings and assigns a new PicassoLogCallback to m.b.b.i_2.
 */
package com.fenrevik.aiyum.app.launcher;

import android.app.Application;

import com.bumptech.glide.m;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public final class PicassoInitTask extends MarkTask {

  /**
   * 获取依赖的Task
   */
  @Override
  public List<Class<? extends MarkTask>> taskDependencies() {
    List<Class<? extends MarkTask>> list = new ArrayList<>();
    list.add(com.meituan.mark.ability.image.PicassoInitTask.class);
    return Collections.unmodifiableList(list);
  }

  @Override
  public boolean isAnchors() {
    return true;
  }

  /**
   * 获取此Task执行机会
   */
  @Override
  public final int opportunity() {
    return -1;
  }

  @Override
  public final void execute(Application application) {
    // Each value is written as a product: 1000 * 10 is 10000 and 1000 * 1000 is 1000000.
    Picasso.x = 1000 * 10;
    Picasso.y = 1000 * 1000;
    Picasso.z = 1000 * 10;
    Picasso.A = 1000 * 10;
    Picasso.s = true;
    Picasso.t = 1000 * 10;
    Picasso.u = 1000 * 1000;
    Picasso.v_2 = 200;

    m.b.b.i_2 = new PicassoLogCallback();
  }
}
