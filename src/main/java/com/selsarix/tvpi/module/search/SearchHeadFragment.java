/*
 * Provides the search bar: a text field, a clear button and a cancel button that closes the host
 * activity. An IME search action with text hides the keyboard and passes the query to
 * SearchCallback. Any edit that leaves the field empty calls ClearInputCallback, so the host can
 * go back to recommendations. A "searchKey" argument is shown read-only until the field is tapped.
 * Soft-keyboard visibility toggles the host activity's toolbar.
 */
package com.selsarix.tvpi.module.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActivity;
import com.selsarix.tvpi.library.utils.SoftKeyBoardListener;
import com.selsarix.tvpi.library.utils.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class SearchHeadFragment extends Fragment{
    private static final String TAG = "SearchHeadFragment";
    private EditText searchEditText;
    private ImageView clearView;
    private TextView cancelView;
    private SearchCallback searchCallback;
    private ClearInputCallback clearInputCallback;
    /**
     * Taken from the "searchKey" argument in onCreate and applied once the view exists.
     */
    private String searchKey;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        Bundle bd = getArguments();
        if(bd!=null)
            searchKey = (String) bd.get("searchKey");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        rootView = inflater.inflate( R.layout.fragment_movie_search_head, container, false );
        initViews( );

        // Has to run after initViews, since setSearchText needs searchEditText.
        if(!TextUtils.isEmpty(searchKey))
            setSearchText(searchKey);

        return rootView;
    }

    private void initViews( ) {
        searchEditText = rootView.findViewById( R.id.et_search );
        cancelView = rootView.findViewById( R.id.tv_search_cancel );
        clearView = rootView.findViewById( R.id.iv_search_clear );
        clearView.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // Setting empty text triggers the watcher, which calls clearSearchInput, so the
                // host switches back to recommendations.
                searchEditText.setText( "" );
                MobclickAgent.onEvent( getContext(), "click_search_clean" );

            }
        } );
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.e("输入前确认执行该方法","开始输入");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field, not just the changed range, so the callback fires on
                // every edit that leaves it empty, programmatic ones included.
                String inputText = searchEditText.getText().toString();
                if (TextUtils.isEmpty(inputText) && clearInputCallback != null){
                    clearInputCallback.clearSearchInput();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("输入结束执行该方法","输入结束");
                // The clear button is visible only while there is text to clear.
                String inputText = searchEditText.getText().toString();
                if (TextUtils.isEmpty(inputText)){
                    clearView.setVisibility(View.GONE);
                }else{
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                String txt = searchEditText.getText().toString();
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if ( EditorInfo.IME_ACTION_SEARCH == i ) {

                    if(TextUtils.isEmpty(txt)){
                        // An empty query shows a hint and keeps the keyboard open; no search is
                        // sent.
                        ToastHelper.showGlobalShort(getString(R.string.search_no_input_tips),true);
                    }else{
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        if ( null != searchCallback ) {
                            searchCallback.search( txt );
                        }
                    }
                    return true;
                }

                return false;
            }
        } );

        cancelView.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                MobclickAgent.onEvent( getContext(), "click_search_close" );
                // Finishing the host also plays its exit animation.
                getActivity().finish( );
            }
        } );

        // Casts the host to BaseActivity, so this fragment works only inside activities of that
        // type.
        SoftKeyBoardListener.setListener( getActivity( ), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener( ) {
            @Override
            public void keyBoardHide( int height ) {
                ( ( BaseActivity )getActivity( ) ).setTvToolBarVisibility( View.VISIBLE );
            }

            @Override
            public void keyBoardShow( int height ) {
                ( ( BaseActivity )getActivity( ) ).setTvToolBarVisibility( View.GONE );
            }
        } );

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    public void setSearchCallback( SearchCallback callback ) {
        searchCallback = callback;
    }

    public void setClearInputCallBack(ClearInputCallback callBack){
        clearInputCallback = callBack;
    }

    /**
     * Does nothing before the view exists, and key must be non-null. Text is replaced only when it
     * differs after trimming; for example, a field holding "abc " with key "abc" is left alone, so
     * the cursor does not jump and the watcher does not fire.
     */
    public void setSearchKeyWhenFromHomePage( String key ) {
        if(searchEditText != null){
            if(!key.equals(searchEditText.getText().toString().trim())){
                searchEditText.setText( key );
                // Puts the cursor after the new text.
                searchEditText.setSelection(searchEditText.getText().length());
            }
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
            if(imm.isActive()){
                imm.hideSoftInputFromWindow( searchEditText.getWindowToken(), 0 );
            }
        }
    }

    /**
     * Removing focusability keeps the keyboard from opening for a query that came with the launch;
     * the click listener below allows editing again.
     */
    private void setSearchText(String key){
        if(searchEditText != null){
            searchEditText.setText(key);
            searchEditText.setFocusable(false);
            searchEditText.clearFocus();
            // A tap makes the field focusable again so the query can be edited.
            searchEditText.setOnClickListener(new View.OnClickListener( ) {
                @Override
                public void onClick( View v ) {
                    // Making the field focusable in touch mode also makes it focusable again,
                    // which requestFocus needs.
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput( searchEditText, 0 );
                }
            } );
        }
    }

    /**
     * Both interfaces are implemented by the host activity and passed in through the setters
     * above.
     */
    interface ClearInputCallback{
        void clearSearchInput();
    }

    interface SearchCallback {
        void search( String key );
    }
}
