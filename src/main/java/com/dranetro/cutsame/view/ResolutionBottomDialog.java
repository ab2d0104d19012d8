/*
 * Makes one radio button per resolution name, giving it the matching height as its view id, so the
 * checked id is itself the height. Done closes the sheet and passes that id to the listener.
 */
package com.dranetro.cutsame.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dranetro.cutsame.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Picks the export's resolution among custom_resolution (720p at first); its export tells the
 * listener the picture height picked.
 */
public class ResolutionBottomDialog extends BottomSheetDialog {
    /**
     * Paired by index with custom_resolution; entries past the shorter of the two get no button.
     */
    private static final int[] HEIGHTS = {360, 480, 720, 1080, 2160};
    private ResolutionBottomDialogListener mListener;

    public interface ResolutionBottomDialogListener {
        void onDone(int resolution);
    }

    public ResolutionBottomDialog(Context context) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        setContentView(R.layout.dialog_cut_same_resolution);
        RadioGroup group = findViewById(R.id.rg_resolution);
        String[] names = context.getResources().getStringArray(R.array.custom_resolution);
        for (int i = 0; i < names.length && i < HEIGHTS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(HEIGHTS[i]);
            button.setText(names[i]);
            button.setTextColor(context.getResources().getColor(R.color.white));
            group.addView(button);
        }
        // Checks the button whose id is 720, the third height; with fewer than three buttons none
        // is checked and done reports -1, RadioGroup's id for no selection.
        group.check(720);
        findViewById(R.id.tv_resolution_done).setOnClickListener(v -> {
            // The sheet is closed before the listener runs, whatever the listener does next.
            dismiss();
            if (mListener != null) {
                mListener.onDone(group.getCheckedRadioButtonId());
            }
        });
    }

    public void setResolutionBottomDialogListener(ResolutionBottomDialogListener listener) {
        mListener = listener;
    }
}
