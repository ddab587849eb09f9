/*
 * Converts a JsonObject property to JSON text for a TEXT column and back again, passing null
 * through as null.
 */
package com.fentezo.baselib.greendao;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a JsonObject property (a device status) as its JSON text.
 */
public class JsonObjectConverter implements PropertyConverter<JsonObject, String> {

    @Override
    public JsonObject convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Gson throws if the stored text is not valid JSON or is valid JSON but not an object,
        // such as an array.
        return JsonParser.parseString(databaseValue).getAsJsonObject();
    }

    @Override
    public String convertToDatabaseValue(JsonObject entityProperty) {
        return entityProperty == null ? null : entityProperty.toString();
    }
}
