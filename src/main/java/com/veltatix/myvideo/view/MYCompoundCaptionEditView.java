/*
 * A black bottom panel for editing one item of a compound caption, built from an inflated layout
 * with a text field, a color picker, a horizontal font list and confirm and cancel buttons.
 * setData reads the text, font and color of the caption's selected item, preselects the matching
 * color and font, fills the text field, then opens the soft keyboard on a later pass of the
 * message queue. Edits go to the CompoundCaptionListener given to setListener: text changes, color
 * picks and font taps each raise their own callback. Both buttons hide the keyboard before
 * onDismiss reports whether the edit was confirmed. setKeyboardHeight resizes the panel so the
 * color and font area is as tall as the keyboard.
 */
package com.veltatix.myvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.KeyboardUtils;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.CaptionFontInfo;
import com.veltatix.myvideo.bean.ColorInfo;
import com.veltatix.myvideo.fragment.adapter.CaptionFontAdapter;
import com.veltatix.myvideo.interfaces.BottomEventListener;
import com.veltatix.third.adpater.BaseQuickAdapter;

import java.util.List;

public class MYCompoundCaptionEditView extends RelativeLayout implements View.OnClickListener {

    private MYMultiColorView mMultiColorView;
    private EditText mEtCaptionInput;
    private CaptionFontAdapter mAdapter;
    private ImageView mIvConfirm;
    private ImageView mIvCancel;
    /**
     * May stay null; every callback site checks it before calling, so events before setListener
     * are dropped.
     */
    private CompoundCaptionListener mEventListener;
    /**
     * Its height is set to the keyboard height in setKeyboardHeight.
     */
    private LinearLayout mLlColorAndFontContainer;

    public MYCompoundCaptionEditView(Context context) {
        this(context, null);
    }

    public MYCompoundCaptionEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initListener, because the listeners are attached to the views and
     * adapter that initView creates.
     */
    public MYCompoundCaptionEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
    }

    private void hide() {
        if (mEtCaptionInput != null) {
            KeyboardUtils.hideSoftInput(mEtCaptionInput);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener is set on this panel, so v is the panel itself and the ids match;
                // touches that land on the panel are consumed instead of reaching views behind it.
                return v.getId() == getId();
            }
        });
        mIvConfirm.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped font is highlighted in the list before it is reported to the
                // listener.
                mAdapter.selected(position);
                if (mEventListener != null) {
                    mEventListener.onItemClick(mAdapter.getItem(position), false);
                }
            }
        });
        mEtCaptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is not forwarded, so clearing the field leaves the listener with the
                // last non-empty text.
                if (s != null && s.toString().length() > 0) {
                    if (mEventListener != null) {
                        mEventListener.onCaptionTextChange(s.toString());
                    }
                }
            }
        });
        mMultiColorView.setColorClickListener(new MYMultiColorView.OnColorClickListener() {
            @Override
            public void onClick(ColorInfo info) {
                // A null color is ignored; otherwise only the color's common info string is passed
                // on.
                if (info != null && mEventListener != null) {
                    mEventListener.onColorChange(info.getCommonInfo());
                }
            }
        });

    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.black));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.compound_caption_edit_view, this);
        mMultiColorView = view.findViewById(R.id.multi_color_view);
        mEtCaptionInput = view.findViewById(R.id.et_caption_input);
        mIvConfirm = view.findViewById(R.id.iv_confirm);
        mIvCancel = view.findViewById(R.id.iv_cancel);
        RecyclerView rvFontList = view.findViewById(R.id.rv_font_list);
        mLlColorAndFontContainer = view.findViewById(R.id.ll_font_and_color_container);

        // Two dimension resources are handed to the font adapter, one as a float and one truncated
        // to int.
        mAdapter = new CaptionFontAdapter(getResources().getDimension(R.dimen.sp_px_27)
                , (int) getResources().getDimension(R.dimen.dp_px_183));
        rvFontList.setAdapter(mAdapter);
        rvFontList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), RecyclerView.HORIZONTAL, false));
        // Adds 15-pixel-resource spacing values between the font items.
        rvFontList.addItemDecoration(new ItemDecoration((int) getResources()
                .getDimension(R.dimen.dp_px_15),
                (int)getResources().getDimension(R.dimen.dp_px_15)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons hide the keyboard first; cancel reports false and confirm reports true to
        // onDismiss.
        if (id == R.id.iv_cancel) {
            hide();
            if (mEventListener != null) {
                mEventListener.onDismiss(false);
            }
        } else if (id == R.id.iv_confirm) {
            hide();
            if (mEventListener != null) {
                mEventListener.onDismiss(true);
            }
        }
    }

    /**
     * 设置预选值
     *
     * @param compoundCaption 待编辑的组合字幕
     * @param adapterData     字幕样式数据源
     * @param keyboardHeight  键盘高度
     */
    public void setData(MeicamCompoundCaptionClip compoundCaption, List<IBaseInfo> adapterData, int keyboardHeight) {
        // All three reads use the selected item index, so editing affects only that item of the
        // compound caption.
        String text = compoundCaption.getText(compoundCaption.getItemSelectedIndex());
        String textFont = compoundCaption.getFontFamily(compoundCaption.getItemSelectedIndex());
        String textColor = compoundCaption.getTextColor(compoundCaption.getItemSelectedIndex());
        // -1 keeps the current size; setKeyboardHeight itself also ignores values of zero or less.
        if (keyboardHeight != -1) {
            setKeyboardHeight(keyboardHeight);
        }

        mMultiColorView.selected(textColor);

        // With null data the adapter's existing list is reused; every entry must be a
        // CaptionFontInfo because of the cast below.
        if (adapterData != null){
            mAdapter.setNewData(adapterData);
        } else {
            adapterData = mAdapter.getData();
        }
        // The loop does not stop at a match, so if several fonts share the family the last one
        // stays selected; with no match the previous selection is left as is.
        for (int i = 0; i < adapterData.size(); i++) {
            CaptionFontInfo item = (CaptionFontInfo) adapterData.get(i);
            if (item.getFontFamily().equals(textFont)) {
                mAdapter.selected(i);
            }
        }
        if (mEtCaptionInput != null) {
            mEtCaptionInput.setText(text);
            // Puts the cursor after the last character so typing continues the existing text.
            mEtCaptionInput.setSelection(mEtCaptionInput.getText().length());
            // Showing the keyboard is posted so it runs after setData returns and the new text is
            // in place.
            post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(mEtCaptionInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * 通知键盘高度
     *
     * @param height 键盘高度
     */
    public void setKeyboardHeight(final int height) {
        // The resize is posted to the view's queue and runs later on the UI thread; heights of
        // zero or less change nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (height <= 0) {
                    return ;
                }
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // The panel is the keyboard height plus 94 dp for the input row; for an 800 px
                // keyboard at density 3, 282 + 800 gives 1082 px, and the container below takes
                // 800 px.
                layoutParams.height = SizeUtils.dp2px(94) + height;
                setLayoutParams(layoutParams);
                ViewGroup.LayoutParams containerLayoutParams = mLlColorAndFontContainer.getLayoutParams();
                containerLayoutParams.height = height;
                mLlColorAndFontContainer.setLayoutParams(containerLayoutParams);
            }
        });
    }

    public void setListener(CompoundCaptionListener listener) {
        mEventListener = listener;
    }

    /**
     * Both added callbacks are empty by default, so a listener overrides only the events it needs.
     */
    public static abstract class CompoundCaptionListener extends BottomEventListener {
        public void onCaptionTextChange(String text) {
        }

        public void onColorChange(String color) {
        }
    }
}
