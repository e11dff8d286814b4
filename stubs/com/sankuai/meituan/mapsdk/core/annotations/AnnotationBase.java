// a stand-in for the map SDK: no renderer here; the base of the annotation controller (it adds nothing of its own here)
package com.sankuai.meituan.mapsdk.core.annotations;

public abstract class AnnotationBase {
}
