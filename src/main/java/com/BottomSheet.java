/*
 * Builds a bottom sheet dialog whose title, message, custom content and two buttons each appear
 * only if their setter was called. The setters just record a flag and the values, and onCreateView
 * reads them when the sheet's view is made. For each chosen section it inflates a small layout
 * into that section's slot in the main bottomsheet layout, so the setters must be called before
 * the sheet is shown. The flags are never cleared, so a section once set appears in every later
 * showing of the same instance.
 */
package com;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.aar.R;

/**
 * Bottom Sheet类
 */
public class BottomSheet extends BottomSheetDialogFragment {

    /**
     * Root of the inflated main layout; every section slot is looked up inside it, and it is what
     * onCreateView returns.
     */
    private View bottomsheet;

    /**
     * Each *_check flag is set by its setter and never reset; while it is false, onCreateView
     * leaves that section's slot empty.
     */
    private boolean bottomsheet_Title_check = false;
    private LinearLayout bottomsheet_Title_main;
    private View bottomsheet_Title;
    private TextView Title;
    private String Title_text;

    private boolean bottomsheet_Message_check = false;
    private LinearLayout bottomsheet_Message_main;
    private View bottomsheet_Message;
    private TextView Message;
    private String Message_text;

    private boolean bottomsheet_Content_check = false;
    private LinearLayout bottomsheet_Content;
    /**
     * The caller's own view, reused as the same instance on every showing rather than inflated
     * again.
     */
    private View Content_view;

    private boolean bottomsheet_PositiveButton_check = false;
    private LinearLayout bottomsheet_PositiveButton_main;
    private View bottomsheet_PositiveButton;
    private TextView PositiveButton;
    private String PositiveButton_text;
    private View.OnClickListener PositiveButtonOnClicked;

    private boolean bottomsheet_NegativeButton_check = false;
    private LinearLayout bottomsheet_NegativeButton_main;
    private View bottomsheet_NegativeButton;
    private TextView NegativeButton;
    private String NegativeButton_text;
    private View.OnClickListener NegativeButtonOnClicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container only supplies layout params here.
        bottomsheet = inflater.inflate(R.layout.bottomsheet, container, false);

        if (bottomsheet_Title_check) {
            //Title
            bottomsheet_Title_main = bottomsheet.findViewById(R.id.Title_main);
            // The section layout is inflated on its own and added to its slot, so a section that
            // was never set adds nothing to the main layout.
            bottomsheet_Title = inflater.inflate(R.layout.bottomsheet_title, container, false);
            bottomsheet_Title_main.addView(bottomsheet_Title);
            Title = bottomsheet_Title.findViewById(R.id.Title);
            Title.setText(Title_text);
        }

        if (bottomsheet_Message_check) {
            //Message
            bottomsheet_Message_main = bottomsheet.findViewById(R.id.Message_main);
            bottomsheet_Message = inflater.inflate(R.layout.bottomsheet_message, container, false);
            bottomsheet_Message_main.addView(bottomsheet_Message);
            Message = bottomsheet_Message.findViewById(R.id.Message);
            Message.setText(Message_text);
        }

        if (bottomsheet_Content_check) {
            //Content
            bottomsheet_Content = bottomsheet.findViewById(R.id.Content);
            // A view kept from an earlier showing still sits in that showing's layout: take it out.
            if (Content_view.getParent() != null) ((ViewGroup) Content_view.getParent()).removeView(Content_view);
            bottomsheet_Content.addView(Content_view);
        }

        if (bottomsheet_PositiveButton_check) {
            //PositiveButton
            bottomsheet_PositiveButton_main = bottomsheet.findViewById(R.id.PositiveButton_main);
            bottomsheet_PositiveButton = inflater.inflate(R.layout.bottomsheet_positivebutton, container, false);
            bottomsheet_PositiveButton_main.addView(bottomsheet_PositiveButton);
            PositiveButton = bottomsheet_PositiveButton.findViewById(R.id.PositiveButton);
            PositiveButton.setText(PositiveButton_text);
            // The listener runs on click exactly as given; nothing here dismisses the sheet, so a
            // listener that wants the sheet closed must close it itself.
            PositiveButton.setOnClickListener(PositiveButtonOnClicked);
        }

        if (bottomsheet_NegativeButton_check) {
            //NegativeButton
            bottomsheet_NegativeButton_main = bottomsheet.findViewById(R.id.NegativeButton_main);
            bottomsheet_NegativeButton = inflater.inflate(R.layout.bottomsheet_negativebutton, container, false);
            bottomsheet_NegativeButton_main.addView(bottomsheet_NegativeButton);
            NegativeButton = bottomsheet_NegativeButton.findViewById(R.id.NegativeButton);
            NegativeButton.setText(NegativeButton_text);
            NegativeButton.setOnClickListener(NegativeButtonOnClicked);
        }

        return bottomsheet;
    }

    //设置Title文字
    public void setTitle(String title){
        // Only records the text, which is applied when the view is next created; calling this
        // after the sheet is showing changes nothing on screen.
        bottomsheet_Title_check = true;
        Title_text = title;
    }

    //设置Message文字
    public void setMessage(String message){
        bottomsheet_Message_check = true;
        Message_text = message;
    }

    //添加View
    public void addView(View view){
        // Only one content view is kept, so a second call replaces the first instead of adding
        // both.
        bottomsheet_Content_check = true;
        Content_view = view;
    }

    //设置正按钮文字及点击事件
    public void setPositiveButton(String text, View.OnClickListener listener){
        bottomsheet_PositiveButton_check = true;
        PositiveButton_text = text;
        PositiveButtonOnClicked = listener;
    }

    //设置负按钮文字及点击事件
    public void setNegativeButton(String text, View.OnClickListener listener){
        bottomsheet_NegativeButton_check = true;
        NegativeButton_text = text;
        NegativeButtonOnClicked = listener;
    }

    //显示
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Delegates unchanged to the base class, which commits the transaction and returns its id.
        return super.show(transaction, tag);
    }
}
