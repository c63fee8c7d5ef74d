/*
 * Shows a bottom sheet where the user types an email or phone entry. Tapping the button with
 * non-blank text writes the trimmed text to MainActivity's static url, calls
 * MainActivity.handleExit, then dismisses the sheet. In setupDialog the same layout is inflated
 * again and set as the dialog content, and the sheet's BottomSheetBehavior gets the callback held
 * in a field.
 */
package com.au.valdeNex;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PasswordRestoringDialogFragment extends BottomSheetDialogFragment{
    Button restorePass;
    Dialog dialog;
    EditText emailPhone;
    /**
     * Both methods are empty; setupDialog attaches this callback, so sheet state changes and
     * slides reach it without any effect.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pass_restore_modal, container, false);
        emailPhone = v.findViewById(R.id.etEmailPhone);
        restorePass = v.findViewById(R.id.bnRestorePass);
        restorePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input skips both the store and handleExit; the sheet is
                // dismissed in either case.
                if (!emailPhone.getText().toString().trim().isEmpty()) {
                    // The host activity must be a MainActivity, or the cast on the next line
                    // throws.
                    MainActivity.url = emailPhone.getText().toString().trim();
                    ((MainActivity) getActivity()).handleExit();
                }
                dismiss();
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view is inflated with no parent and set as the dialog content, so the dialog places
        // it inside its sheet container.
        View contentView = View.inflate(getContext(), R.layout.pass_restore_modal, null);
        dialog.setContentView(contentView);
        // The content's parent is the sheet container inside the dialog's CoordinatorLayout, so
        // its layout params carry the sheet behavior.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // Only a BottomSheetBehavior gets the callback; with no behavior or another kind, nothing
        // is attached.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }
}
