// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.style.sources;

import java.util.ArrayList;
import java.util.List;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    private FeatureCollection data;

    public GeoJsonSource(String id) { super(id); }

    public void setGeoJson(FeatureCollection features) { data = features; }

    /** Every feature last set; this stand-in evaluates no filter, so it must be null. */
    public List<Feature> querySourceFeatures(Expression filter) {
        // Unlike MapLibre, which applies a given filter to the features it returns, this stub
        // rejects any filter.
        if (filter != null) throw new UnsupportedOperationException("filter");
        return data == null || data.features() == null ? new ArrayList<>() : new ArrayList<>(data.features());
    }
}
