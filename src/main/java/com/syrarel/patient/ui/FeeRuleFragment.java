/*
 * Shows the membership fee rules page in a WebView, loading the URL found in the hosting
 * activity's intent extras under "dues_explain_page".
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.webkit.WebView;

import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class FeeRuleFragment extends PatientBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_membership_fees_rule;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);

        WebView webView = (WebView) view.findViewById(R.id.wv_membership_fees_rule);
        // Reads the extras of the activity's intent, not the fragment arguments, so the activity
        // must be started with this key set.
        webView.loadUrl(getActivity().getIntent().getExtras().getString("dues_explain_page"));
    }

    @Override
    public String initContent() {
        return "会员费说明";
    }

    @Override
    protected void onClickEvent(int viewId) {

    }
}
