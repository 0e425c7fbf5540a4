package com.bradalia.audarwatch1.ui.view.whellview;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the picker dialogs: holds the listener that receives the picked value on confirm.
 */
public abstract class AbstractBaseDialog extends Dialog {

    public interface OnSaveListener {
        void onSave(String data);
    }

    protected OnSaveListener saveListener;

    public AbstractBaseDialog(Context context) {
        super(context);
    }

    public void onSave(OnSaveListener listener) {
        saveListener = listener;
    }
}
