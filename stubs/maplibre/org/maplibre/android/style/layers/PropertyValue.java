// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) { this.name = name; this.value = value; }
}
