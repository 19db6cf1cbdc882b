// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.style.layers;

public class LineLayer extends Layer {
    private final String sourceId;

    public LineLayer(String id, String sourceId) { super(id); this.sourceId = sourceId; }

    public String getSourceId() { return sourceId; }

    public LineLayer withProperties(PropertyValue<?>... values) { setProperties(values); return this; }
}
