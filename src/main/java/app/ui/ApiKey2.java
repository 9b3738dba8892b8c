/*
 * Key that combines an API, its optional options and an optional tag, with equality over all three
 * and a hash computed once.
 */
package app.ui;

import androidx.annotation.Nullable;

import java.util.Arrays;

public final class ApiKey2<O extends ApiSpec.Options> {
    public final int hash;
    public final ApiSpec<O> api;
    @Nullable
    public final O options;
    @Nullable
    public final String tag;

    public ApiKey2(ApiSpec<O> api, @Nullable O options, @Nullable String tag) {
        this.api = api;
        this.options = options;
        this.tag = tag;
        // The hash is computed once here. Because the fields are final, it stays consistent with
        // equals only while the three objects' own hashes do not change.
        this.hash = Arrays.hashCode(new Object[]{api, options, tag});
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey2)) {
            return false;
        }
        ApiKey2 apiKey = (ApiKey2) obj;
        return ParcelUtils.equal(this.api, apiKey.api) && ParcelUtils.equal(this.options, apiKey.options) && ParcelUtils.equal(this.tag, apiKey.tag);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
