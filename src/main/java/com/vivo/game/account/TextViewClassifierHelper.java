/*
 * Supplies the text classifier for a text view: an explicitly set one if present, otherwise the
 * system classifier, otherwise the no-op classifier.
 */
package com.vivo.game.account;

import androidx.core.util.Preconditions;
import androidx.annotation.RequiresApi;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextViewClassifierHelper {
    @NonNull
    public TextView textView;
    @NonNullParam
    public TextClassifier textClassifier;

    public TextViewClassifierHelper(@NonNull TextView textView) {
        // Fails fast on a null view.
        this.textView = Preconditions.checkNotNull(textView);
    }

    @RequiresApi(api = 26)
    public void setTextClassifier(@NonNullParam TextClassifier textClassifier) {
        this.textClassifier = textClassifier;
    }

    @NonNull
    @RequiresApi(api = 26)
    public TextClassifier getTextClassifier() {
        TextClassifier classifier = this.textClassifier;
        // Setting null restores this lookup; the system classifier is fetched on each call and not
        // stored in the field, and NO_OP is used only when the manager service is unavailable.
        if (classifier == null) {
            TextClassificationManager tcm = (TextClassificationManager)this.textView.getContext().getSystemService(TextClassificationManager.class);
            if (tcm != null) {
                return tcm.getTextClassifier();
            }

            classifier = TextClassifier.NO_OP;
        }

        return classifier;
    }
}
