/** Stand-in for the maker's effect (alpha video) renderer: a plain view that keeps the effect it is given and its play state; this build has no renderer, so it draws nothing. */
package com.sankuai.waimai.irmo.render;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class WMIrmoView extends FrameLayout {
    public final boolean nativeRender;
    public String bizType;
    public String effectSource;
    public MachAttrs attrs;
    public boolean playing;
    public final List<EventCallback> playStateListeners = new ArrayList<>();

    public WMIrmoView(Context context, boolean nativeRender) {
        super(context);
        this.nativeRender = nativeRender;
    }

    public void init(String bizType) {
        this.bizType = bizType;
    }

    public void bindMach(Activity activity, MachAttrs attrs) {
        this.attrs = attrs;
    }

    public void effectWithDSLType(int type, String url) {
        effectSource = url;
    }

    public void effectWithJSON(String json) {
        effectSource = json;
    }

    public void addPlayStateListener(EventCallback callback) {
        playStateListeners.add(callback);
    }

    public void playEffect() {
        playing = effectSource != null;
    }

    public void pauseEffect() {
        playing = false;
    }

    public void resumeEffect() {
        playing = effectSource != null;
    }

    public void stopEffect() {
        playing = false;
    }
}
