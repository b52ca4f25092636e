package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of a failed request: {"error": {"code", "message", "details": {"base": [..]}}, "stamp_data_id"}.
 */
public class ErrorResponse {

    public Error error;

    @SerializedName("stamp_data_id")
    public long stampDataId;

    public static class Error {
        public String code;
        public String message;
        public Details details;
    }

    /**
     * Filled by ErrorDetailsDeserializer, which reads "base" as a list of texts.
     */
    public static class Details {
        public List<String> base;
    }
}
