/*
 * Collects a success flag, integer code, message and value set through chained setters, then
 * snapshots them into an immutable Result. Unset fields fall back to failure, code -1 and a null
 * message, and a missing value set is replaced with one from ValueSetBuilder at build time.
 */
package com.bykv.result;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class ResultBuilder {
    private boolean success = false;
    private int code = -1;
    private String message = null;
    private ValueSet values = null;

    /**
     * The constructor is private, so instances come only from create().
     */
    private ResultBuilder() {

    }

    public static final ResultBuilder create() {
        return new ResultBuilder();
    }

    public ResultBuilder setSuccess(boolean isSuccess) {
        success = isSuccess;
        return this;
    }

    public ResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder setMessage(String message) {
        this.message = message;
        return this;
    }


    public ResultBuilder setValues(ValueSet values) {
        this.values = values;
        return this;
    }


    public Result build() {
        // Each call makes a new snapshot, so the builder can keep being changed and built again
        // without affecting earlier results.
        return new ResultImpl(success, code, message, values == null ? ValueSetBuilder.create().build() : values);
    }

    /**
     * All fields are final and no setters exist, so a built Result never changes.
     */
    private static final class ResultImpl implements Result {
        private final boolean success;
        private final int code;
        private final String message;
        private final ValueSet values;

        private ResultImpl(boolean isSuccess, int code, String message, ValueSet values) {
            this.success = isSuccess;
            this.code = code;
            this.message = message;
            this.values = values;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public String message() {
            return message;
        }


        @Override
        public ValueSet values() {
            return values;
        }
    }

}
