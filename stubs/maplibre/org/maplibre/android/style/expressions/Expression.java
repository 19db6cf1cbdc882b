// Plain stand-in for MapLibre, whose native renderer cannot load on the JVM.
package org.maplibre.android.style.expressions;

public class Expression {
    private final String operator, key;

    private Expression(String operator, String key) { this.operator = operator; this.key = key; }

    /**
     * Only get here; MapLibre builds many operators.
     */
    public static Expression get(String key) { return new Expression("get", key); }

    @Override public String toString() { return "[\"" + operator + "\", \"" + key + "\"]"; }
}
