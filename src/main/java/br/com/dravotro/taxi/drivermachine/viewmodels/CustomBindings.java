/*
 * Data binding adapters that connect form widgets to view-model state: error text on
 * TextInputLayout, focus and click behaviour, input filters, text watchers and date fields. Date
 * fields work in two halves. One adapter installs a click listener that opens a DatePickerDialog
 * through selectDate, whose callback writes the chosen day back into an ObservableField<Date>.
 * Another adapter renders that date as text when the bound value changes. Closing the picker
 * clears focus on the field.
 */
package br.com.dravotro.taxi.drivermachine.viewmodels;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import br.com.dravotro.taxi.drivermachine.textwatchers.WeakEditTextWatcherInstantiator;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class CustomBindings {

    @BindingAdapter("error")
    public static void setError(TextInputLayout layout, Object errorText) {
        // Integer values are read as string resource ids, the form held by the
        // ObservableField<Integer> error fields. Any other type, including null, passes an empty
        // message.
        if (errorText instanceof Integer) {
            layout.setError(layout.getContext().getString((Integer)errorText));
        } else if (errorText instanceof String){
            layout.setError((String) errorText);
        }
        else {
            layout.setError("");
        }
    }

    @BindingAdapter("onFocusChangeListener")
    public static void bindFocusChange(EditText editText, OnFocusChangeListener focusChange) {
        // The reference comparison skips installing the same listener again when the binding
        // re-runs.
        if (editText.getOnFocusChangeListener() != focusChange) {
            editText.setOnFocusChangeListener(focusChange);
        }
    }

    // Performs a click when the field gains focus, then forwards to the given listener
    @BindingAdapter(value = {"onFocusChangeListener", "performClick"}, requireAll = false)
    public static void bindFocusChangePerformClick(EditText editText, OnFocusChangeListener focusChange, boolean performClick) {
        // This always replaces any earlier listener. When performClick is absent it binds as
        // false, so only the forwarding runs.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if(performClick && hasFocus) {
                v.callOnClick();
            }
            if(focusChange != null) {
                focusChange.onFocusChange(v, hasFocus);
            }
        });
    }

    @BindingAdapter(value = {"performClick"})
    public static void bindFocusChangePerformClick(EditText editText, boolean performClick) {
        // When false, the field's current focus listener is left in place.
        if(performClick) {
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.callOnClick();
                }
            });
        }
    }

    @BindingAdapter("filter")
    public static void setFilter(EditText editText, InputFilter filter) {
        if(filter != null) {
            // The single-element array replaces every filter already on the field; a null filter
            // leaves them untouched.
            editText.setFilters(new InputFilter[]{filter});
        }
    }

    @BindingAdapter("addTextChangedListener")
    public static void bindTextWatcher(EditText editText, TextWatcher watcher) {
        // addTextChangedListener appends, so each run of this adapter adds one more watcher rather
        // than replacing the last.
        editText.addTextChangedListener(watcher);
    }

    @BindingAdapter({"weakEditRefTextWatchers"})
    public static void bindTextWeakRefWatcher(EditText editText, WeakEditTextWatcherInstantiator... instantiators) {
        for(WeakEditTextWatcherInstantiator instantiator : instantiators) {
            // Each instantiator gets its own WeakReference to the field and returns the watcher
            // that is attached.
            editText.addTextChangedListener(instantiator.instantiate(new WeakReference<>(editText)));
        }
    }

    @BindingAdapter({"weakEditRefTextWatchers"})
    public static void bindTextWeakRefWatcher(EditText editText, WeakEditTextWatcherInstantiator instantiator) {
        editText.addTextChangedListener(instantiator.instantiate(new WeakReference<>(editText)));
    }

    @BindingAdapter(value = {"selectedDate", "maxDate", "minDate", "themeDatePicker"}, requireAll = false)
    public static void bindTextViewDateClicks(TextView tvDate, ObservableField<Date> selectedDate, ObservableField<Date> maxDate, ObservableField<Date> minDate, @StyleRes int themeDatePicker) {
        // The ObservableFields are read when the field is clicked, so a change to the bounds
        // applies the next time the picker opens.
        tvDate.setOnClickListener(v -> selectDate(tvDate.getContext(), tvDate, selectedDate, maxDate, minDate, themeDatePicker));
    }

    @BindingAdapter(value = {"selectedDate", "hintDefault"}, requireAll = false)
    public static void bindTextViewDate(TextView tvDate, Date selectedDate, String hintDefault) {
        // The date is formatted in the device locale's medium date style. With no date and no
        // hint, the current text stays.
        if(selectedDate != null) {
            tvDate.setText(DateFormat.getMediumDateFormat(tvDate.getContext()).format(selectedDate));
        } else if(hintDefault != null) {
            tvDate.setText(hintDefault);
        }
    }

    public static void selectDate(Context context, TextView tvDate, ObservableField<Date> selectedDate, ObservableField<Date> maxDate, ObservableField<Date> minDate, @StyleRes int themeDatePicker) {
        Calendar calendar = Calendar.getInstance();

        // Without a stored date the picker opens on today.
        if(selectedDate != null && selectedDate.get() != null) {
            calendar.setTime(selectedDate.get());
        }

        // An absent or zero theme id falls back to the holo light dialog theme.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, themeDatePicker > 0 ? themeDatePicker : AlertDialog.THEME_HOLO_LIGHT,
                (view, year, month, dayOfMonth) -> {
                    // This starts from the current instant, so the stored Date carries the time of
                    // picking as its hour, minute and second. Months are zero-based in both the
                    // callback and Calendar, so the month passes straight through.
                    Calendar selected = Calendar.getInstance();
                    selected.set(Calendar.YEAR, year);
                    selected.set(Calendar.MONTH, month);
                    selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    selectedDate.set(selected.getTime());
                    selectedDate.notifyChange();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setOnDismissListener(dialog -> {
            // Dropping focus lets a later focus gain trigger the perform-click adapter again, and
            // fires focus-loss listeners.
            tvDate.clearFocus();
        });

        if(minDate != null && minDate.get() != null) {
            // The bounds are the Date values as epoch milliseconds.
            datePickerDialog.getDatePicker().setMinDate(minDate.get().getTime());
        }

        if(maxDate != null && maxDate.get() != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.get().getTime());
        }

        datePickerDialog.show();
    }
}
