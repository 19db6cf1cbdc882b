// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.maps;

import java.util.HashMap;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

public final class Style {
    public interface OnStyleLoaded { void onStyleLoaded(Style style); }

    private final Map<String, Source> sources = new HashMap<>();
    private final Map<String, Layer> layers = new HashMap<>();

    Style() {}

    /**
     * Replaces a source with the same id; MapLibre throws CannotAddSourceException instead.
     */
    public void addSource(Source source) { sources.put(source.getId(), source); }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) { return (T) sources.get(id); }

    public void addLayer(Layer layer) { layers.put(layer.getId(), layer); }
    public Layer getLayer(String id) { return layers.get(id); }
}
