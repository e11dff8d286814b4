/*
 * Registers the effect video as a native-type component named MSIEffectVideo with EffectVideoParam
 * properties; its constructor hands a null context to the base view.
 */
package com.meituan.msi.effectvideo;

import android.annotation.SuppressLint;

import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.component.IMsiComponent;

@MsiComponent(name = "MSIEffectVideo",
        property = EffectVideoParam.class,
        docName = "effectVideo",
        type = ComponentType.NATIVE)
@SuppressLint("ViewConstructor")
public class NativeRenderEffectVideo extends EffectVideoView implements IMsiComponent<EffectVideoParam> {

  protected NativeRenderEffectVideo() {
    super(null);
  }

}
