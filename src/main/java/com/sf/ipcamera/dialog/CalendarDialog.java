/*
 * Builds a dialog wrapping the calendar view from calendar_dialog_layout over a transparent window
 * background. create() inflates the layout and stores its SignDate in a static field, and setData
 * forwards to that field, so create() must run before setData, and every dialog sends its data to
 * the view from the most recent create().
 */
package com.sf.ipcamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sf.ipcamera.R;
import com.sf.ipcamera.calendar.SignDate;

public class CalendarDialog extends Dialog {

    public CalendarDialog(Context context) {
        super(context);
    }

    public CalendarDialog(Context context, int style) {
        super(context, style);
    }

    public static class CalendarDialogBuilder {
        private Context context;

        public CalendarDialogBuilder(Context context) {
            this.context = context;
        }

        public CalendarDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CalendarDialog dialog = new CalendarDialog(context);
            View layout = inflater.inflate(R.layout.calendar_dialog_layout, null);
            // Assigns the static field, so each create() replaces the view that all instances
            // write to.
            signDate = (SignDate) layout.findViewById(R.id.signDate);

            // The transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    private static SignDate signDate;

    public void setData(String data) {
        signDate.setData(data);
    }
}
