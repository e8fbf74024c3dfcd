package com.bykv.result;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Builds an immutable ValueSet: int keys to values. Typed reads give 0, false or null for a
 * missing key or a value of another type.
 */
public final class ValueSetBuilder {
    /**
     * Built once when the class loads. Because build() clones, later builders never change it.
     */
    public static final ValueSet EMPTY = create().build();

    private final SparseArray<Object> values = new SparseArray<>();

    private ValueSetBuilder() {

    }

    public static ValueSetBuilder create() {
        return new ValueSetBuilder();
    }

    /**
     * Starts from a copy of the given array; null starts empty.
     */
    public static ValueSetBuilder from(SparseArray<Object> array) {
        ValueSetBuilder builder = new ValueSetBuilder();
        // A null array ends the loop before any read, so from(null) gives an empty builder.
        for (int i = 0; array != null && i < array.size(); i++) {
            builder.put(array.keyAt(i), array.valueAt(i));
        }
        return builder;
    }

    public ValueSetBuilder put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public ValueSet build() {
        // The clone is shallow. Later put calls on this builder never reach a ValueSet already
        // built, but mutable values are shared.
        return new ValueSetImpl(values.clone());
    }

    private static final class ValueSetImpl implements ValueSet {
        private final SparseArray<Object> values;

        private ValueSetImpl(SparseArray<Object> values) {
            this.values = values;
        }

        /**
         * A copy each time: callers add their own keys to the array they get.
         */
        @Override
        public SparseArray<Object> sparseArray() {
            return values.clone();
        }

        @Override
        public int intValue(int key) {
            Object value = values.get(key);
            // Any Number is narrowed by its own intValue(). A Long of 5000000000 comes back as
            // 705032704.
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        @Override
        public float floatValue(int key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).floatValue() : 0f;
        }

        @Override
        public boolean booleanValue(int key) {
            // Only a Boolean true gives true. The String "true" or the Integer 1 gives false.
            return Boolean.TRUE.equals(values.get(key));
        }

        @Override
        public String stringValue(int key) {
            return objectValue(key, String.class);
        }

        @Override
        public <T> T objectValue(int key, Class<T> cls) {
            Object value = values.get(key);
            // isInstance is false for null, so a missing key and a stored null both give null.
            return cls.isInstance(value) ? cls.cast(value) : null;
        }
    }
}
