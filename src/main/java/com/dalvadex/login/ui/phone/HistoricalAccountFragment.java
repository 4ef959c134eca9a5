/*
 * Shows the accounts stored in the local user database in a spinner and logs in with the chosen
 * one by checking its saved uid and token with the server. SpAdapter loads its rows from
 * DBUserHelper.find. Each row's delete button removes that uid and reloads the list. When the list
 * becomes empty, the fragment gives way to a phone login fragment. The shared userInfo field holds
 * the chosen account: the spinner listener and notifyThis write it, and the login button reads it.
 * Both host callbacks are taken in onCreate, so initView, which calls listener.onChangeView,
 * relies on onCreate having run first.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.db.DBUserHelper;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.utils.LoginUtils;
import com.dalvadex.sdk.DALVADEXPlatform;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalAccountFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private SpAdapter adapter;
    /**
     * Account the login button submits: set when the spinner reports a selection, and reset to the
     * first row after a delete in notifyThis.
     */
    private UserInfo userInfo;
    private Spinner dalvadex_sp_account;
    /**
     * Host-side navigation callback, used to resize the window, swap fragments and close the host.
     */
    private CallBackListener listener;
    /**
     * Receives the final login outcome, either the failure message or, through
     * callbackGameLoginResult, the server response.
     */
    private LoginListener loginListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static HistoricalAccountFragment newInstance() {
        HistoricalAccountFragment mFragment = new HistoricalAccountFragment();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Both listeners come from the host activity; a host that lacks one leaves it to whatever
        // getActivityCallback returns.
        listener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        // Layout and view ids are looked up by name at run time through DHResourceUtils instead of
        // R constants.
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_historical_account_fragment", mContext), container, false);
        initView(view);

        DHLogger.d("430028::SDK_CLIENT_SHOW_LOGIN_HISTORY_UI", "401",
                DHLogJson.Json().log("打开历史登录界面").toJson());

        return view;
    }

    private void initView(View view) {
        // In PhoneLoginActivity this stores 1 as viewSize, which selects the first scale set in
        // getFloatWindowScale.
        listener.onChangeView(1);
        view.findViewById(DHResourceUtils.getId("dalvadex_btn_login", mContext)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dalvadex_tv_btn_other", mContext)).setOnClickListener(this);
        view.findViewById(DHResourceUtils.getId("dalvadex_sp_im_btn", mContext)).setOnClickListener(this);

        dalvadex_sp_account = view.findViewById(DHResourceUtils.getId("dalvadex_sp_account", mContext));
        // The adapter reads the database as soon as it is built, so the spinner has rows before
        // the first layout.
        adapter = new SpAdapter(mContext,
                DHResourceUtils.getLayout( "dalvadex_item_account_view", mContext));
        dalvadex_sp_account.setAdapter(adapter);
        // The spinner reports its initial selection through this listener, which gives userInfo
        // its first value once rows exist.
        dalvadex_sp_account.setOnItemSelectedListener(new SpinnerSelectedListener());
    }


    @Override
    public void onResume() {
        AnalysisUtils.getInstance("pg_switch", "").trackPage(mActivity);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Spinner adapter whose rows are the stored UserInfo records, in the order find returns them.
     */
    private class SpAdapter extends BaseAdapter {
        private ArrayList<UserInfo> list;
        private final int resId;

        @SuppressWarnings("unchecked")
        public SpAdapter(Context context, int resource) {
            resId = resource;
            // The result of find is cast to ArrayList<UserInfo>, so find must return that concrete
            // type.
            list = (ArrayList<UserInfo>) DBUserHelper.getIntance()
                    .find(mActivity);
            Log.d("db size : " + list.size());
        }

        /**
         * After a delete: with rows left, it redraws and falls back to the first row, because the
         * deleted row may have been the chosen one. With no rows, it switches to phone login
         * without a back stack entry, so back cannot return to an empty list.
         */
        public void notifyThis() {
            list = (ArrayList<UserInfo>) DBUserHelper.getIntance()
                    .find(mActivity);
            if (list.size() > 0) {
                super.notifyDataSetChanged();
                userInfo = list.get(0);
            } else {
                listener.onReplaceFragment(PhoneLoginFragment.newInstance(false, "", ""), false);
            }
        }


        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions and change after every delete.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            // A recycled row view is reused as is; only its text and click handler are rebound
            // below.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(resId, parent,
                        false);
            } else {
                view = convertView;
            }


            TextView account = (TextView) DHUIHelper.findViewById(view,
                    "dalvadex_item_account", mContext);
            ImageView view1 = (ImageView) DHUIHelper.findViewById(view,
                    "dalvadex_item_iv", mContext);
            ImageView item_btn = (ImageView) DHUIHelper.findViewById(view,
                    "dalvadex_item_btn", mContext);

            // A new handler is set on every bind, so a recycled view always deletes the uid at its
            // current position, not the one it was first built for.
            item_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("del:" + list.get(position).getUid());
                    // Deletes by uid, then reloads the whole list from the database rather than
                    // removing the row in memory.
                    DBUserHelper.getIntance().delete(mContext, list.get(position).getUid());
                    notifyThis();
                }
            });

            account.setText(list.get(position).getAccountView());

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at run time, so they are not constants and cannot serve as switch
        // cases, hence the if chain.
        final int id = v.getId();
        if (id == DHResourceUtils.getId("dalvadex_btn_login", mContext)) {


            // Sends the chosen account's stored uid and token for validation; the result arrives
            // later in one of the callbacks below.
            LoginUtils.getInstance().valitoken(
                    DALVADEXPlatform.getInstance().getActivity(),
                    userInfo.getUid(), userInfo.getToken(),
                    new DHHttpCallBack<String>(DALVADEXPlatform.getInstance().getActivity()) {
                        @Override
                        public void onFailure(Throwable t, int errno,
                                              String strMsg) {
                            super.onFailure(t, errno, strMsg);
                            // On network failure, the host stays open and the listener gets the
                            // failure message.
                            DHUIHelper.ShowToast(getActivity(), "网络异常");
                            loginListener.onLoginFail("网络异常");
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject obj = new JSONObject(t);
                                // For resultCode 11006, datum is overwritten with the chosen uid,
                                // so the forwarded string carries the uid in place of the server's
                                // value.
                                if (obj.optInt("resultCode") == 11006) {
                                    obj.remove("datum");
                                    obj.put("datum", userInfo.getUid());
                                    t = obj.toString();
                                }

                            } catch (JSONException e) {
                                // If the response is not valid JSON, the raw string is forwarded
                                // unchanged.
                                e.printStackTrace();
                            }
                            // Closes the host as a non-cancel, so PhoneLoginActivity finishes
                            // without calling onLoginCancel, then hands the response on.
                            listener.onFinish(false);
                            LoginUtils.getInstance().callbackGameLoginResult(mActivity, t, loginListener);
                        }
                    });
            // Logged as soon as the request is sent, before any result is known.
            DHLogger.d("430032::SDK_CLIENT_HISTORY_CLICK_LOGIN", "401",
                    DHLogJson.Json().log("历史登录界面点击登录").toJson());

        } else if (id == DHResourceUtils.getId("dalvadex_tv_btn_other", mContext)) {
            DHLogger.d("430031::SDK_CLIENT_HISTORY_CLICK_OTHER", "401",
                    DHLogJson.Json().log("历史登录界面点击其他方式").toJson());


            // Unlike the empty-list case in notifyThis, this switch is added to the back stack.
            listener.onReplaceFragment(PhoneLoginFragment.newInstance(false, "", ""), true);
        } else if (id == DHResourceUtils.getId("dalvadex_sp_im_btn", mContext)) {
            // The arrow image opens the spinner's dropdown as if the spinner itself were tapped.
            dalvadex_sp_account.performClick();
        }
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Re-reads the database rather than using the adapter list, so position is assumed to
            // index the same order find returns.
            ArrayList<UserInfo> list = (ArrayList<UserInfo>) DBUserHelper
                    .getIntance().find(mActivity);
            userInfo = list.get(position);
        }

        /**
         * Leaves userInfo unchanged when the selection is cleared.
         */
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
