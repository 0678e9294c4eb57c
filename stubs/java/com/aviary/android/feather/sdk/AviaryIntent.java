/*
 * Stand-in for the Aviary editor SDK's intents (the SDK is not served). The editor program itself
 * is not rebuilt: these intents name it, and whoever answers them (a device's editor, the launcher
 * or a test) gives the result. See README.md.
 */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public final class AviaryIntent {

    public static final String ACTION_EDIT = "com.aviary.android.feather.sdk.action.EDIT";
    public static final String ACTION_CDS_INIT = "com.aviary.android.feather.sdk.action.CDS_INIT";

    private AviaryIntent() {
    }

    /**
     * The intent of the editor's content service, in the app's own package.
     */
    public static Intent createCdsInitIntent(Context context) {
        return new Intent(ACTION_CDS_INIT).setPackage(context.getPackageName());
    }

    public static final class Builder {

        private final Intent intent = new Intent(ACTION_EDIT);

        public Builder(Context context) {
        }

        public Builder setData(Uri data) {
            intent.setData(data);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra("output-format", format.name());
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra("output-size", size.name());
            return this;
        }

        public Builder withNoExitConfirmation(boolean noExitConfirmation) {
            intent.putExtra("no-exit-confirmation", noExitConfirmation);
            return this;
        }

        public Builder saveWithNoChanges(boolean saveWithNoChanges) {
            intent.putExtra("save-with-no-changes", saveWithNoChanges);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
