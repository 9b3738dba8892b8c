// Stand-in for the Play services FastJsonResponse and its Field descriptor.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

import app.ui.FieldCreator;

import com.google.android.gms.common.server.converter.zab;

public abstract class FastJsonResponse {
    public static class Field {
        public static final Parcelable.Creator<Field> CREATOR = new FieldCreator();

        /**
         * Every argument is ignored here, while the library's field keeps them.
         */
        public Field(int versionCode, int typeIn, boolean typeInArray, int typeOut, boolean typeOutArray, String outputFieldName, int safeParcelableFieldId, String className, zab converter) {
        }
    }
}
