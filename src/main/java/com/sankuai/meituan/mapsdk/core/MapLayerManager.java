/*
 * Creates render-engine layers for overlays and keeps registries of layers and of their source
 * configs by id. getOrCreateLayer returns the registered layer for an id or builds a new one,
 * either copied from an existing layer or created fresh, attaches the config to the map's source
 * context and registers both. removeLayer and removeSource drop entries and destroy the engine
 * layer or the config.
 */
package com.sankuai.meituan.mapsdk.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.core.render.model.OverlayConfig;
import com.sankuai.meituan.mapsdk.core.render.model.OverlayModel;

import java.util.HashMap;

public final class MapLayerManager {
    @NonNull
    public final MapImpl map;

    public OverlayModel primaryLayer;
    public OverlayModel secondaryLayer;

    public OverlayConfig primarySource;
    public OverlayConfig secondarySource;

    /**
     * Keyed by the config's own id, so a second config with the same id replaces the first entry.
     */
    public final HashMap<String, OverlayConfig> sourcesById = new HashMap<>();
    public final HashMap<String, OverlayModel> layersById = new HashMap<>();

    public MapLayerManager(@NonNull MapImpl map) {
        this.map = map;
    }

    @Nullable
    public final OverlayModel getOrCreateLayer(@Nullable OverlayModel source,
                                               @Nullable String id,
                                               @NonNull OverlayConfig config) {
        // A layer already registered under this id is returned unchanged and the config is
        // ignored.
        OverlayModel layer = !TextUtils.isEmpty(id) ? layersById.get(id) : null;
        if (layer != null) {
            return !TextUtils.isEmpty(id) ? layersById.get(id) : null;
        }
        // A null config returns null and registers nothing.
        if (config == null) return null;

        // 默认 id
        if (TextUtils.isEmpty(id)) {
            // Generated ids join nanoTime and a random 0 to 99: nanoTime 123456 with random 42
            // gives "msa-layer-12345642".
            int random = (int) (Math.random() * 100.0);
            id = new StringBuilder("msa-layer-").append(System.nanoTime()).append(random).toString();
        }

        // 创建 layer
        layer = new OverlayModel(map.renderEngine, id, config.id);
        config.attach(map.sourceContext);

        // A source layer is cloned under the new id and bound to the config's source; both paths
        // then add the layer and bind its source layer. Without an engine, the layer is still
        // registered.
        if (source != null) {
            if (layer.renderEngine != null) {
                layer.layerId = layer.renderEngine.copyLayer(source.layerId,
                        layer.id,
                        layer.sourceId);
                layer.renderEngine.addLayer(layer.layerId);
                layer.renderEngine.setSourceLayer(layer.layerId, layer.sourceId);
            }
        } else {
            if (layer.renderEngine != null) {
                layer.layerId = layer.renderEngine.createLayer(layer.id, layer.sourceId);
                layer.renderEngine.addLayer(layer.layerId);
                layer.renderEngine.setSourceLayer(layer.layerId, layer.sourceId);
            }
        }

        // source 注册
        sourcesById.put(config.id, config);
        layersById.put(id, layer);
        return layer;
    }

    /**
     * Only the layer entry and its engine layer go; its source config stays registered.
     */
    public final void removeLayer(@Nullable OverlayModel layer) {
        if (layer != null) {
            layersById.remove(layer.id);

            if (layer.renderEngine != null) {
                layer.renderEngine.removeAndDestroyLayer(layer.layerId);
            }
        }
    }

    /**
     * Removes the registry entry before destroying the config.
     */
    public final void removeSource(@Nullable OverlayConfig source) {
        if (source != null) {
            sourcesById.remove(source.id);
            source.destroy();
        }
    }
}
