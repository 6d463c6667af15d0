package com.valtetra.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.ActionMenuView;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.valtetra.drawable.ToggleDrawable;

/**
 * Search bar: an icon, a text field and an action menu (menu_clear, menu_search). The view is
 * activated while the text field has the focus; activating it focuses the field and opens the
 * keyboard, deactivating it takes the focus away and closes the keyboard. Either way the
 * OnSearchFocusChangedListener hears of it. The keyboard's search key calls the OnSearchListener;
 * menu items go to the OnMenuItemClickListener.
 */
public class FloatingSearchView extends FrameLayout {

    private final ImageView icon;
    private final EditText searchText;
    private final ActionMenuView actionMenu;
    private Drawable iconDrawable;
    private OnIconClickListener iconClickListener;
    private OnSearchListener searchListener;
    private OnSearchFocusChangedListener focusChangedListener;

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fsv_search_layout, this);
        icon = (ImageView) findViewById(R.id.fsv_icon);
        searchText = (EditText) findViewById(R.id.fsv_search_text);
        actionMenu = (ActionMenuView) findViewById(R.id.fsv_menu);
        new SupportMenuInflater(context).inflate(R.menu.fsv_search_menu, actionMenu.getMenu());

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        searchText.setHint(a.getText(0));
        a.recycle();

        // The bar itself takes the focus when the search is closed, so the field does not keep it.
        setFocusable(true);
        setFocusableInTouchMode(true);

        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onNavigationClick();
                }
            }
        });
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setActivated(hasFocus);
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                // the Enter key comes down and up: one search
                if ((!enter || event.getAction() == KeyEvent.ACTION_DOWN) && searchListener != null) {
                    searchListener.onSearchAction(searchText.getText());
                }
                return true;
            }
        });
    }

    @Override
    public void setActivated(boolean activated) {
        if (activated == isActivated()) {
            return;
        }
        super.setActivated(activated);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activated) {
            searchText.requestFocus();
            imm.showSoftInput(searchText, 0);
        } else {
            requestFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (focusChangedListener != null) {
            focusChangedListener.onFocusChanged(activated);
        }
    }

    public void setHint(CharSequence hint) {
        searchText.setHint(hint);
    }

    public CharSequence getText() {
        return searchText.getText();
    }

    public void setText(CharSequence text) {
        searchText.setText(text);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        searchText.addTextChangedListener(textWatcher);
    }

    public void setIcon(Drawable drawable) {
        iconDrawable = drawable;
        icon.setImageDrawable(drawable);
    }

    /**
     * A ToggleDrawable icon turns from its first shape (false) to its second (true); any other
     * icon is shown or hidden.
     */
    public void showIcon(boolean show) {
        if (iconDrawable instanceof ToggleDrawable) {
            ObjectAnimator.ofFloat(iconDrawable, "progress", show ? 1f : 0f).setDuration(200).start();
        } else {
            icon.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public Menu getMenu() {
        return actionMenu.getMenu();
    }

    public void setOnMenuItemClickListener(ActionMenuView.OnMenuItemClickListener listener) {
        actionMenu.setOnMenuItemClickListener(listener);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnSearchFocusChangedListener(OnSearchFocusChangedListener listener) {
        focusChangedListener = listener;
    }

    public interface OnIconClickListener {
        void onNavigationClick();
    }

    public interface OnSearchListener {
        void onSearchAction(CharSequence text);
    }

    public interface OnSearchFocusChangedListener {
        void onFocusChanged(boolean focused);
    }
}
