// Stand-in for the Play services FastJsonResponse and its Field descriptor.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

import app.ui.FieldCreator;

import com.google.android.gms.common.server.converter.zab;

public abstract class FastJsonResponse {
    public static class Field {
        public static final Parcelable.Creator<Field> CREATOR = new FieldCreator();

        public final int versionCode;
        public final int typeIn;
        public final boolean typeInArray;
        public final int typeOut;
        public final boolean typeOutArray;
        public final String outputFieldName;
        public final int safeParcelableFieldId;
        public final String className;
        public final zab converter;

        public Field(int versionCode, int typeIn, boolean typeInArray, int typeOut, boolean typeOutArray, String outputFieldName, int safeParcelableFieldId, String className, zab converter) {
            this.versionCode = versionCode;
            this.typeIn = typeIn;
            this.typeInArray = typeInArray;
            this.typeOut = typeOut;
            this.typeOutArray = typeOutArray;
            this.outputFieldName = outputFieldName;
            this.safeParcelableFieldId = safeParcelableFieldId;
            this.className = className;
            this.converter = converter;
        }
    }
}
