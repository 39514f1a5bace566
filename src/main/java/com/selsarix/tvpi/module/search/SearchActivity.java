/*
 * Runs the search screen: a head fragment holding the input box, plus a body container that shows
 * either the recommendation fragment or the result fragment. fragmentState records which body is
 * showing, so a repeated search reuses the existing result fragment rather than replacing it. The
 * head's search and clear callbacks and the recommendation's item callback switch the body between
 * the two. A launch intent carrying "searchText" jumps straight to results, but only on a fresh
 * start.
 */
package com.selsarix.tvpi.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsarix.tvpi.R;
import com.selsarix.tvpi.base.BaseActionBarActivity;
import com.selsarix.tvpi.library.utils.EventReporter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SearchActivity extends BaseActionBarActivity implements SearchHeadFragment.SearchCallback, SearchHeadFragment.ClearInputCallback, SearchingFragment.RecommendSearchCallback {

    /**
     * Also serves as the analytics page name in onResume and onPause.
     */
    private static final String TAG = "SearchActivity";
    /**
     *  state: fragment branch
     */
    private static final int STATE_NONE         =   0;
    private static final int STATE_RECOMMEND    =   1;
    private static final int STATE_RESULT       =   2;

    /**
     * Starts at STATE_NONE. setupHeadAndRecommend moves it to STATE_RECOMMEND (or STATE_RESULT when a
     * result fragment is restored) during onCreate, so
     * STATE_NONE is never seen after that.
     */
    private int fragmentState = STATE_NONE;

    private SearchHeadFragment searchHeadFragment;
    private SearchingFragment recommendFragment;
    private SearchResultFragment3 searchResultFragment;

    /**
     * Read from the intent extra "source", defaulting to SOURCE_HOME.
     */
    private int searchSource = SOURCE_HOME;
    public final static int SOURCE_HOME = 0;
    public final static int SOURCE_OTHER = 1;

    private String searchText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Runs before the intent is handled, so searchHeadFragment and fragmentState are ready
        // when showSearchResultFromIntent uses them.
        setupHeadAndRecommend();
        Intent intent = getIntent( );
        // Skipped on recreation: the restored fragments already hold the earlier state, so the
        // intent search is not replayed.
        if ( null != intent && null == savedInstanceState ) {
            searchText = intent.getStringExtra("searchText");
            searchSource = intent.getIntExtra("source", SOURCE_HOME );
            if(!TextUtils.isEmpty(searchText))
                showSearchResultFromIntent(searchText, searchSource);
        }
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * return pending animation
     */
    @Override
    public void finish( ) {
        super.finish( );
        overridePendingTransition( 0, R.anim.push_bottom_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_stay);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
    /**
     * Reuses fragments the FragmentManager restored into the two containers and adds new ones
     * otherwise. A restored fragment instance comes back without callbacks, so they are set again
     * here before anything is committed.
     */
    private void setupHeadAndRecommend( ) {
        FragmentManager fm = getSupportFragmentManager( );
        Fragment head = fm.findFragmentById( R.id.ll_head_search_stub );
        Fragment body = fm.findFragmentById( R.id.ll_body_search_stub );
        if ( head instanceof SearchHeadFragment ) {
            searchHeadFragment = (SearchHeadFragment) head;
        } else {
            searchHeadFragment = new SearchHeadFragment( );
        }
        searchHeadFragment.setSearchCallback( this );
        searchHeadFragment.setClearInputCallBack( this);
        if ( !( head instanceof SearchHeadFragment ) ) {
            FragmentTransaction transaction = fm.beginTransaction( );
            transaction.add( R.id.ll_head_search_stub, searchHeadFragment );
            // Commits even if the activity's state was already saved, accepting that this
            // transaction may not be restored.
            transaction.commitAllowingStateLoss();
        }

        // A restored result body only needs its state recorded; it has no callback to reattach.
        if ( body instanceof SearchResultFragment3 ) {
            searchResultFragment = (SearchResultFragment3) body;
            fragmentState = STATE_RESULT;
            return;
        }
        if ( body instanceof SearchingFragment ) {
            recommendFragment = (SearchingFragment) body;
            recommendFragment.setRecommendItemClickCallback( this );
            fragmentState = STATE_RECOMMEND;
            return;
        }

        // No restored body, so the recommendation list is shown by default.
        FragmentTransaction transactionR = fm.beginTransaction( );
        recommendFragment = new SearchingFragment( );
        recommendFragment.setRecommendItemClickCallback( this );
        transactionR.replace( R.id.ll_body_search_stub, recommendFragment );
        transactionR.commitAllowingStateLoss( );
        fragmentState = STATE_RECOMMEND;

    }

    /**
     * Only the first search after the recommendation list creates a result fragment; later
     * searches call startSearch on the same instance.
     */
    private void showSearchResult( String key ) {
        if ( STATE_RESULT != fragmentState ) {
            FragmentManager fm = getSupportFragmentManager( );
            FragmentTransaction transaction = fm.beginTransaction( );
            searchResultFragment = new SearchResultFragment3( );
            transaction.replace( R.id.ll_body_search_stub, searchResultFragment );
            transaction.commitAllowingStateLoss();
            fragmentState = STATE_RESULT;
        }
        // Keeps the head's text in step with a search started from a recommendation.
        searchHeadFragment.setSearchKeyWhenFromHomePage( key );
        searchResultFragment.startSearch( key );
    }

    /**
     * Used from onCreate, where the head's view may not exist yet, so the key goes through the
     * head's arguments; the head reads "searchKey" in its own onCreate and shows it read-only
     * until tapped.
     */
    private void showSearchResultFromIntent( String key ,int source) {
        if ( STATE_RESULT != fragmentState ) {
            FragmentManager fm = getSupportFragmentManager( );
            FragmentTransaction transaction = fm.beginTransaction( );
            searchResultFragment = new SearchResultFragment3( );
            transaction.replace( R.id.ll_body_search_stub, searchResultFragment );
            transaction.commitAllowingStateLoss();
            fragmentState = STATE_RESULT;
        }
        Bundle arg = new Bundle();
        arg.putString("searchKey", key);
        searchHeadFragment.setArguments(arg);

        searchResultFragment.startSearch( key );
    }

    /**
     * Always builds a new recommendation fragment and resets the state, so the next search creates
     * a new result fragment.
     */
    private void showRecommend( ) {
        FragmentManager fm = getSupportFragmentManager( );
        FragmentTransaction transactionHead = fm.beginTransaction( );

        FragmentTransaction transactionR = fm.beginTransaction( );
        recommendFragment = new SearchingFragment( );
        recommendFragment.setRecommendItemClickCallback( this );
        transactionR.replace( R.id.ll_body_search_stub, recommendFragment );
        transactionR.commitAllowingStateLoss( );
        fragmentState = STATE_RECOMMEND;
    }

    @Override
    public void search( String key ) {
        showSearchResult( key );
        // Only typed searches are counted; recommendSearch skips this report.
        EventReporter.reportEventToThird("click_search_count");
    }

    @Override
    public void recommendSearch( String key ) {
        showSearchResult( key );
    }

    @Override
    public void clearSearchInput() {
        // Called by the head whenever its text becomes empty, including when the clear button is
        // pressed.
        showRecommend();
    }
}
