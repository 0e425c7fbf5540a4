package com.bradalia.audarwatch1.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradalia.audarwatch1.R;
import com.bradalia.audarwatch1.ui.view.whellview.AbstractBaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-wheel picker with a title and a unit. Confirm hands the selected entry to the listener
 * set with onSave and closes; one instance is reused with new data on every open.
 */
public class HeightDialog extends AbstractBaseDialog {

    private final TextView title;
    private final TextView unit;
    private final NumberPicker picker;
    private final List<String> items = new ArrayList<>();

    public HeightDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_height);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title = findViewById(R.id.tv_height_title);
        unit = findViewById(R.id.tv_height_unit);
        picker = findViewById(R.id.np_height_value);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        findViewById(R.id.btn_height_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_height_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null && !items.isEmpty()) saveListener.onSave(items.get(picker.getValue()));
                dismiss();
            }
        });
    }

    public void showTitle(String text) {
        title.setText(text);
    }

    public void showUnit(String text) {
        unit.setText(text);
    }

    public void setData(List<String> data) {
        items.clear();
        items.addAll(data);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(0);
    }

    /** Selects the entry equal to value; a value not in the list leaves the selection as it is. */
    public void setCurrentItem(String value) {
        int index = items.indexOf(value);
        if (index >= 0) picker.setValue(index);
    }
}
