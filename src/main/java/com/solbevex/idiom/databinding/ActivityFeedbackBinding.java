/*
 * Public final handles to the views of the activity_feedback layout, set once by the subclass
 * constructor so callers use fields instead of findViewById. It declares no variables.
 */
package com.solbevex.idiom.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityFeedbackBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final TextView btFeedback;
    @NonNull
    public final EditText etContact;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final GridLayout feedbackGrid;

    /**
     * Parameter order is alphabetical by field; the concrete subclass supplies each view from its
     * mapped array.
     */
    protected ActivityFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView back, TextView btFeedback, EditText etContact, EditText etContent, GridLayout feedbackGrid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.btFeedback = btFeedback;
        this.etContact = etContact;
        this.etContent = etContent;
        this.feedbackGrid = feedbackGrid;
    }
}
