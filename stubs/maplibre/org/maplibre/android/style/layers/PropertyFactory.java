// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

/**
 * Each property here becomes a plain PropertyValue, unlike MapLibre, which returns
 * LayoutPropertyValue for layout properties such as line-cap and PaintPropertyValue otherwise.
 */
public final class PropertyFactory {
    private PropertyFactory() {}

    public static PropertyValue<String> lineColor(String v) { return new PropertyValue<>("line-color", v); }
    public static PropertyValue<Float> lineWidth(Float v) { return new PropertyValue<>("line-width", v); }
    public static PropertyValue<String> lineCap(String v) { return new PropertyValue<>("line-cap", v); }
    public static PropertyValue<String> lineJoin(String v) { return new PropertyValue<>("line-join", v); }
    public static PropertyValue<String> circleColor(String v) { return new PropertyValue<>("circle-color", v); }
    public static PropertyValue<Expression> circleColor(Expression v) { return new PropertyValue<>("circle-color", v); }
    public static PropertyValue<Float> circleRadius(Float v) { return new PropertyValue<>("circle-radius", v); }
    public static PropertyValue<Expression> circleRadius(Expression v) { return new PropertyValue<>("circle-radius", v); }
    public static PropertyValue<String> circleStrokeColor(String v) { return new PropertyValue<>("circle-stroke-color", v); }
    public static PropertyValue<Float> circleStrokeWidth(Float v) { return new PropertyValue<>("circle-stroke-width", v); }
}
