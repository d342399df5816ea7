/*
 * Abstract base for the fragments shown inside NativeLoginActivity. onAttach captures the host,
 * and the final onCreateView inflates the subclass layout, pushes its title and right-side control
 * choice to the host, then calls initViews followed by initData. Shared helpers turn the server's
 * channel list into footer login options and exchange a sid for an ssoKey handed to the host,
 * hiding the host's loading indicator when that request ends.
 */
package com.pingan.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pingan.gamecenter.NativeLoginActivity;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.ChannelEntry;
import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.entry.ServerInfoEntry;
import com.pingan.gamecenter.helper.LoginRequestUtil;
import com.pingan.jkframe.util.Logger;
import com.pingan.jkframe.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Chooses which right-hand header control the host shows: TEXT shows only the text, BUTTON
     * only the button, NONE hides both.
     */
    public enum RightViewType {
        TEXT, BUTTON, NONE
    }

    /**
     * Set in onAttach and null before that, so every call on the host assumes the fragment is
     * attached.
     */
    protected NativeLoginActivity activity;
    protected View view;

    /**
     * 初始化各种View
     */
    abstract protected void initViews();

    /**
     * 初始化一些数据
     */
    abstract protected void initData();
    /**
     * 获取标题名称
     */
    public abstract String getTitle();

    /**
     * 获取右边View显示的类型
     */
    public abstract RightViewType getRightViewType();
    /**
     * 获取当前Fragment的资源id
     */
    abstract protected int getLayoutId();

    /**
     * The unchecked cast lets callers assign to any view type; a mismatch fails as a
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T> T findViewById(int id) {
        return (T) view.findViewById(id);
    }
    /**
     * 构建登录方式
     */
    public List<FooterItem> buildFooterItems(ChannelEntry entry, boolean isFristRegiste) {
        // Builds the list in order: the pass item first when isFristRegiste is true, then server
        // channels matched against the configured names; e.g. with no configured lists and server
        // channels qq then weibo, the result is pass, qq, weibo.
        List<FooterItem> footerItems = new ArrayList<FooterItem>();
        if (isFristRegiste) {
            footerItems.add(new FooterItem(getString(R.string.login_footer_item_name_pass), R.drawable.login_pass_icon));
        }
        if (entry.getChannels() == null) return footerItems;
        // The built-in four names apply only when both configured lists are null; if both lists
        // are set, main items come before other items and a channel named in both appears twice.
        if (LoginRequestUtil.mainChannels == null && LoginRequestUtil.otherChannels == null)
            addFooterItems(footerItems, entry.getChannels(), new String[]{"qq", "weibo", "yiqianbao", "haoyisheng"}, FooterItem.LoginType.OTHER);
        if (LoginRequestUtil.mainChannels != null)
            addFooterItems(footerItems, entry.getChannels(), LoginRequestUtil.mainChannels, FooterItem.LoginType.MAIN);
        if (LoginRequestUtil.otherChannels != null)
            addFooterItems(footerItems, entry.getChannels(), LoginRequestUtil.otherChannels, FooterItem.LoginType.OTHER);
        return footerItems;
    }
    /**
     * 加载serverinfo
     */
    public void loadServerInfo(String sid) {
        // A successful reply hands the ssoKey to the host; any other code shows a failure toast,
        // and a network error only logs. The loading indicator is hidden in all three cases.
        LoginRequestUtil.requestServerInfo(sid, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ServerInfoEntry entry = new Gson().fromJson(s, ServerInfoEntry.class);
                // Constant-first equals keeps a null code from throwing; only 0000 counts as
                // success.
                if ("0000".equals(entry.getCode())) {
                    activity.onSsoKeyReceived(entry.getConfigs().getSsoKey());
                } else {
                    ToastUtil.show(getActivity(), "登录失败");
                }
                activity.showLoading(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.log("VolleyError=" + volleyError.getMessage());
                activity.showLoading(false);
            }
        });
    }
    /**
     * Adds one item for every matching channel and name pair, so results follow the order of the
     * channels array and a name listed twice yields two items. The type picks the URL builder and
     * is copied onto the item.
     */
    public void addFooterItems(List<FooterItem> footerItems, ChannelEntry.Channel[] channels, String[] footerItemNames, FooterItem.LoginType type) {
        for (ChannelEntry.Channel channel : channels) {
            for (String footerItemName : footerItemNames) {
                if (footerItemName.equalsIgnoreCase(channel.getChannel())) {
                    FooterItem footerItem = new FooterItem();
                    footerItem.setName(channel.getName());
                    switch (type) {
                        case MAIN:
                            footerItem.setUrl(LoginRequestUtil.getMainLoginUrl(channel.getChannel()));
                            footerItem.setLoginType(FooterItem.LoginType.MAIN);
                            break;
                        case OTHER:
                            footerItem.setUrl(LoginRequestUtil.getOtherLoginUrl(channel.getChannel()));
                            footerItem.setLoginType(FooterItem.LoginType.OTHER);
                            break;
                    }
                    footerItem.setImgUrl(channel.getPath());
                    footerItems.add(footerItem);
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, which lets every later use of activity rely on this cast.
        if (!(context instanceof NativeLoginActivity))
            throw new RuntimeException("BaseLoginFragment can only be added to the NativeLoginActivity");
        activity = (NativeLoginActivity) context;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        // Runs on every view creation, so the host header reflects whichever fragment last built
        // its view.
        activity.setLoginTitle(getTitle());
        switch (getRightViewType()) {
            case TEXT:
                activity.setRightTextVisible(true);
                activity.setRightButtonVisible(false);
                break;
            case BUTTON:
                activity.setRightTextVisible(false);
                activity.setRightButtonVisible(true);
                break;
            case NONE:
                activity.setRightTextVisible(false);
                activity.setRightButtonVisible(false);
                break;
        }
        // initViews must run first: subclasses bind their view fields there, and initData then
        // uses them.
        initViews();
        initData();
        return view;
    }
}
